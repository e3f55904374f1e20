/*
 * Bootstraps the plugin. On enable it reports whether PlaceholderAPI is loaded, binds the three
 * command executors and two listeners, and writes a default config if none exists. It then checks
 * online for a newer release and starts bStats metrics. The commands and listeners each receive
 * this instance and read configuration and placeholder substitution through it on every use.
 */
package xyz.zenlefen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.zenlefen.commands.MainCommand;
import xyz.zenlefen.commands.Twitch;
import xyz.zenlefen.commands.YouTube;
import xyz.zenlefen.events.JoinReminder;
import xyz.zenlefen.events.StaffAlert;

public class Main extends JavaPlugin {
	public String configRoute;
	public String latestversion;
	/**
	 * Read once when the object is built; version feeds both the enable and disable banners and
	 * the update comparison.
	 */
	PluginDescriptionFile desc = this.getDescription();
	String version = desc.getVersion();
	String name = ChatColor.LIGHT_PURPLE + desc.getName();

	public void onEnable() {
		Bukkit.getConsoleSender().sendMessage((this.name) + ChatColor.GREEN + " has been ENABLED " + ChatColor.GOLD + "v" + this.version);
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			Bukkit.getConsoleSender().sendMessage((this.name) + ChatColor.WHITE + " - " + ChatColor.GOLD + "PlaceholderAPI detected, you can now use placeholders in messages");
		} else {
			Bukkit.getConsoleSender().sendMessage((this.name) + ChatColor.WHITE + " - " + ChatColor.RED + "PlaceholderAPI not detected, you will not be available to use placeholders in messages");
		}
		registerCommands();
		registerEvents();
		registerConfig();
		updateChecker();
		// Metrics is constructed only after the update check has returned or failed, so that
		// check's timeouts delay it.
		int pluginId = 17652;
		new Metrics(this, pluginId);
	}

	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage((this.name) + ChatColor.RED + " has been DISABLED " + ChatColor.GOLD + "v" + this.version);
	}

	public void registerCommands() {
		// Each name must be declared in the plugin description, or getCommand returns null and
		// enabling fails here.
		getCommand("coan").setExecutor(new MainCommand(this));
		getCommand("video").setExecutor(new YouTube(this));
		getCommand("stream").setExecutor(new Twitch(this));
	}

	public void registerEvents() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new JoinReminder(this), this);
		pm.registerEvents(new StaffAlert(this), this);
	}

	public void registerConfig() {
		File config = new File(getDataFolder(), "config.yml");
		configRoute = config.getPath();
		// Defaults are written only when the file is absent, so an existing config.yml is left
		// untouched on disk.
		if (!config.exists()) {
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
	}

	public void updateChecker() {
		try {
			URLConnection con = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + 107851).openConnection();
			// The same 1250 ms limit is set separately for connecting and for reading.
			int timeout = 1250;
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();

			// Only a first line of at most seven characters is treated as a version, and a longer
			// reply is ignored silently. Any difference, even an older remote version, is reported
			// as an update. An empty reply gives a null line, which throws here and lands in the
			// catch.
			if (latestversion.length() <= 7) {
				if (!version.equals(latestversion)) {
					Bukkit.getConsoleSender().sendMessage(name + ChatColor.GOLD + " - There's a new version available, please consider updating");
					Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "https://www.spigotmc.org/resources/contentannouncer.107851/");
				}
			}
		} catch (Exception ex) {
			// Timeouts, network failures and unexpected replies all end here, and enabling carries
			// on.
			Bukkit.getConsoleSender().sendMessage(name + ChatColor.RED + " - Error checking update");
		}
	}

	/** PlaceholderAPI is optional: without it the text is sent as it is. */
	public String setPlaceholders(Player player, String text) {
		return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") ? PlaceholderAPI.setPlaceholders(player, text) : text;
	}

}
