/*
 * Sends an update notice to admins as they join, by comparing the version string held on Main with
 * the plug-in's own version. The constructor must get the running Main so that its field can be
 * read.
 */
package xyz.zenlefen.events;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import xyz.zenlefen.Main;

public class JoinReminder implements Listener {

    private Main plugin;

    public JoinReminder(Main plugin){
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();
        String latest = plugin.latestversion;

        // Reminds admins of what updateChecker found at start, with its rule for a version: no
        // network call is made here.
        if(player.hasPermission("contentannouncer.admin") && latest != null && latest.length() <= 7 && !latest.equals(plugin.getDescription().getVersion())){

            // For example, a stored 3.4 against a running 3.3 sends both lines, while a stored 3.3
            // sends neither.
            player.sendMessage(ChatColor.LIGHT_PURPLE + plugin.getDescription().getName() + ChatColor.GOLD + " - There's a new version available, please consider updating");
            player.sendMessage(ChatColor.GREEN + "https://www.spigotmc.org/resources/contentannouncer.107851/");

        }

    }

}
