/*
 * Lets a permitted player broadcast a link containing twitch.tv to everyone online, using the
 * lines of a configured format list. It can also append a log line to twitchlog.yml in the data
 * folder. Players without the bypass permission are limited by a per-player cooldown kept in
 * memory. The console announces without cooldown or logging, through its own format list.
 */
package xyz.zenlefen.commands;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import xyz.zenlefen.Main;

public class Twitch implements CommandExecutor {
	/**
	 * Maps a player's UUID to the currentTimeMillis of their last counted announcement. It lives
	 * only as long as this executor, so a restart clears every cooldown. Bypass announcements
	 * never read or update it.
	 */
	private HashMap<UUID, Long> twitchcooldown = new HashMap<UUID, Long>();
	private Main plugin;
	
	public Twitch(Main plugin) {
		this.plugin = plugin;
	}
	
    /**
     * For players, returns true only when an announcement was sent. Every other player outcome
     * returns false, which makes Bukkit also show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	FileConfiguration config = plugin.getConfig();
    	
    	if(sender instanceof Player) {
    		Player player = (Player)sender;
    		if(player.hasPermission("contentannouncer.contentcreator.youtube")) {
    			if (args.length > 0) {
    				// A plain substring test: any argument containing twitch.tv anywhere passes.
    				// Only the first argument is used as the link.
    				if(args[0].contains("twitch.tv")) {
    					if (player.hasPermission("contentannouncer.cooldown.bypass")) {
    						for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
								// Each list entry becomes one chat line, with %announcer% and
								// %link% replaced before & colour codes are translated. The list
								// is fetched again on every pass.
								for (int i = 0; i < plugin.getConfig().getList("formats.twitch-format").size(); i++) {
									onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.twitch-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
								}
							}
    						
							// Compared as text, so only the exact value true turns logging on.
							if (config.getString("register-twitch-on-file").equals("true")) {
								try {
									// Opened in append mode and closed after each write, so the
									// log grows by one line per announcement.
									FileWriter register = new FileWriter(plugin.getDataFolder() + "/twitchlog.yml", true);
									register.write(config.getString("logs.twitch-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
									register.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
    						return true;
    					} else {
    						// A first use has no stored timestamp, so it is recorded and announced
    						// at once with no wait.
    						if (!twitchcooldown.containsKey(player.getUniqueId())) {
								twitchcooldown.put(player.getUniqueId(), System.currentTimeMillis());
								    
								for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
									for (int i = 0; i < plugin.getConfig().getList("formats.twitch-format").size(); i++) {
										onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.twitch-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
									}
								}
								
								if (config.getString("register-twitch-on-file").equals("true")) {
									try {
										FileWriter register = new FileWriter(plugin.getDataFolder() + "/twitchlog.yml", true);
										register.write(config.getString("logs.twitch-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
										register.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								return true;
							} else {
								long timeElapsed = System.currentTimeMillis() - twitchcooldown.get(player.getUniqueId());
								
							    // The cooldown is configured in seconds. Example: with 60, an
							    // announcement at time t allows the next one from t+60000 ms. A
							    // try at t+45000 gets the not-elapsed message and leaves the
							    // stored time unchanged.
							    if (timeElapsed >= config.getInt("cooldowns.twitch-cooldown") * 1000) {
							    	twitchcooldown.put(player.getUniqueId(), System.currentTimeMillis());
									for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
										for (int i = 0; i < plugin.getConfig().getList("formats.twitch-format").size(); i++) {
											onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.twitch-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
										}
									}
									if (config.getString("register-twitch-on-file").equals("true")) {
										try {
											FileWriter register = new FileWriter(plugin.getDataFolder() + "/twitchlog.yml", true);
											register.write(config.getString("logs.twitch-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
											register.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									return true;
							    } else {
									// This reply gets colour codes but no placeholder
									// substitution, unlike the help and permission messages.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.twitch-not-elapsed")));
								}
							}
    					}
		    		} else {
		    			player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.twitch-help"))));	
		    		}
		    	} else {
		    		player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.twitch-help"))));
		    	}
		    } else {
		    	player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission"))));
		    }
    		return false;
    	} else {
    		/*
    		 * 
    		 * 
    		 * 				Console
    		 * 
    		 * 
    		 */
    		if (args.length > 0) {
    			if(args[0].contains("twitch.tv")) {
					// Console lines come from console-twitch and replace only %link%, since there
					// is no announcer. With no arguments nothing is sent.
					for (Player onlineplayers : Bukkit.getOnlinePlayers()) {
						for (int i = 0; i < plugin.getConfig().getList("formats.console-twitch").size(); i++) {
							onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.console-twitch").get(i).toString().replace("%link%", args[0])));
						}
					}
    			} else {
    				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.twitch-help")));
    			}
    		}
        return true;
    	}
    }
}
