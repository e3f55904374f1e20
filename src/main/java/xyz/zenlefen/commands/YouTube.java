/*
 * Lets a permitted player announce a link containing youtube.com to every online player through
 * the configured format lines. It can also append an entry to youtubelog.yml. Senders without the
 * bypass permission are held to a cooldown measured from their last counted announcement. Console
 * announcements skip permissions, cooldown and logging, and use a separate format list.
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

public class YouTube implements CommandExecutor {
	/**
	 * Last counted announcement time in milliseconds per player UUID, kept only in memory. It is
	 * written on a player's first announcement and whenever their cooldown has passed.
	 */
	private HashMap<UUID, Long> ytcooldown = new HashMap<UUID, Long>();
	private Main plugin;
	
	public YouTube(Main plugin) {
		this.plugin = plugin;
	}
	
    /**
     * Player outcomes return true only after a broadcast; help, permission and cooldown replies
     * return false, so Bukkit adds the usage text. The console path always returns true.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	FileConfiguration config = plugin.getConfig();

    	if(sender instanceof Player) {
	    	Player player = (Player)sender;
		    if(player.hasPermission("contentannouncer.contentcreator.youtube")) {
		    	if (args.length > 0) {
		    		// Any first argument that merely contains youtube.com is accepted; other links
		    		// get the help message.
		    		if(args[0].contains("youtube.com")) {
			    		if (player.hasPermission("contentannouncer.cooldown.bypass")) {     
			    			for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
								// Every online player receives every line of youtube-format, after
								// the placeholders are replaced and & codes become colours.
								for (int i = 0; i < plugin.getConfig().getList("formats.youtube-format").size(); i++) {
									onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.youtube-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
								}
							}
    						
							// Logging happens only when this key reads exactly true as a string.
							if (config.getString("register-youtube-on-file").equals("true")) {
								try {
									FileWriter register = new FileWriter(plugin.getDataFolder() + "/youtubelog.yml", true);
									register.write(config.getString("logs.youtube-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
									register.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
    						return true;
			    		} else {
			    			// With no stored time the player has never announced in this session,
			    			// so the first announcement is free.
			    			if (!ytcooldown.containsKey(player.getUniqueId())) {
								ytcooldown.put(player.getUniqueId(), System.currentTimeMillis());
								    
								for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
									for (int i = 0; i < plugin.getConfig().getList("formats.youtube-format").size(); i++) {
										onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.youtube-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
									}
								}
								
								if (config.getString("register-youtube-on-file").equals("true")) {
									try {
										FileWriter register = new FileWriter(plugin.getDataFolder() + "/youtubelog.yml", true);
										register.write(config.getString("logs.youtube-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
										register.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								return true;
							} else {
								long timeElapsed = System.currentTimeMillis() - ytcooldown.get(player.getUniqueId());
								
							    // Seconds from the config are turned into milliseconds. Example:
							    // with 300, a player who announced at t may announce again from
							    // t+300000 ms; a success stores the new time, so the wait
							    // restarts.
							    if (timeElapsed >= config.getInt("cooldowns.youtube-cooldown") * 1000) {
							    	ytcooldown.put(player.getUniqueId(), System.currentTimeMillis());
									for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
										for (int i = 0; i < plugin.getConfig().getList("formats.youtube-format").size(); i++) {
											onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.youtube-format").get(i).toString().replace("%announcer%", player.getName()).replace("%link%", args[0])));
										}
									}
									if (config.getString("register-youtube-on-file").equals("true")) {
										try {
											FileWriter register = new FileWriter(plugin.getDataFolder() + "/youtubelog.yml", true);
											register.write(config.getString("logs.youtube-log").replace("%announcer%", player.getName()).replace("%link%", args[0]) + System.lineSeparator());
											register.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									return true;
							    } else {
									// Sent while the cooldown runs; the stored time is not
									// refreshed, so retrying does not lengthen the wait.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.youtube-not-elapsed")));
								}
			    			}
				    	}
		    		} else {
		    			player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.youtube-help"))));
			    	}
			    } else {
				    player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.youtube-help"))));
		    	}
		    } else {
		    	player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission"))));
		    }
    	return false;
    	} else {
    		if (args.length > 0) {
    			// The console has no announcer name, so console-youtube lines substitute only
    			// %link%. An empty argument list produces no output.
    			if(args[0].contains("youtube.com")) {
					for (Player onlineplayers : Bukkit.getOnlinePlayers()) {	
						for (int i = 0; i < plugin.getConfig().getList("formats.console-youtube").size(); i++) {
							onlineplayers.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getList("formats.console-youtube").get(i).toString().replace("%link%", args[0])));
						}
					}
    			} else {
    				Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.youtube-help")));
    			}
    		}
    		return true;
    	}
    }
}
