// Stand-in for PlaceholderAPI: fills in %player_name%, the one placeholder the plug-in's messages use.
// Like the real class, it is missing unless a plug-in named PlaceholderAPI is enabled.
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderAPI {
	public static String setPlaceholders(Player player, String text) {
		if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			throw new NoClassDefFoundError("me/clip/placeholderapi/PlaceholderAPI");
		}
		return text.replace("%player_name%", player.getName());
	}
}
