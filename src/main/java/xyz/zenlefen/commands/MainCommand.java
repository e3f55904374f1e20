/*
 * Handles the admin command. A permitted player or the console can reload config.yml with the
 * reload argument, or get a fixed help listing by giving no arguments. Players without the admin
 * permission get the configured no-permission text with placeholders applied. The console path
 * checks no permission.
 */
package xyz.zenlefen.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import xyz.zenlefen.Main;

public class MainCommand implements CommandExecutor {
	private Main plugin;
	
	public MainCommand(Main plugin) {
		this.plugin = plugin;
	}
	
    /**
     * Returns true on every path, so Bukkit never prints the usage text. An unknown first argument
     * gets no reply at all.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	// Taken before any reload, so it holds the old settings; only the no-permission branch
    	// reads from it.
    	FileConfiguration config = plugin.getConfig();
    	
    	if(sender instanceof Player) {
    		Player player = (Player) sender;
        	if(player.hasPermission("contentannouncer.admin")) {
            	if (args.length > 0) {
                    if(args[0].equalsIgnoreCase("reload")) {
    	                plugin.reloadConfig();
    	                // Calls getConfig again instead of using config, so the confirmation text
    	                // comes from the freshly loaded file.
    	                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.reloaded")));
    	            } 
                } else {
                	// The version shown is fixed text and does not follow the plugin description.
                	player.sendMessage(ChatColor.LIGHT_PURPLE + "ContentAnnouncer - " + ChatColor.WHITE + "Commands " + ChatColor.GOLD + "(v3.3)");
                	player.sendMessage(ChatColor.BLUE + "----------------------------------------------------------------");
                	player.sendMessage(ChatColor.GREEN + "/coan reload" + ChatColor.WHITE + " - Reload the config");
                	player.sendMessage(ChatColor.GREEN + "/video" + ChatColor.WHITE + " - Announce a youtube video");
                	player.sendMessage(ChatColor.GREEN + "/stream" + ChatColor.WHITE + " - Announce a live streaming");
                }
            } else {
            	player.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission"))));
            }
    	} else {
    		/*
    		 * 
    		 * 
    		 * Console
    		 * 
    		 * 
    		 */
    		if (args.length > 0) {
                // Matches case-insensitively, so RELOAD works as well.
                if(args[0].equalsIgnoreCase("reload")) {
	                plugin.reloadConfig();
	                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.reloaded")));
	            } 
            } else {
            	Bukkit.getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + "ContentAnnouncer - " + ChatColor.WHITE + "Commands " + ChatColor.GOLD + "(v3.3)");
            	Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "----------------------------------------------------------------");
            	Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "/coan reload" + ChatColor.WHITE + " - Reload the config");
            	Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "/video" + ChatColor.WHITE + " - Announce a youtube video");
            	Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "/stream" + ChatColor.WHITE + " - Announce a live streaming");
            }
        return true;
    	}
        return true;
    }
}
