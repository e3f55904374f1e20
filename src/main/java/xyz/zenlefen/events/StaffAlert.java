/*
 * On each join by a player with the content creator permission, sends the configured staff-alert
 * message to every online player holding the staff alert permission.
 */
package xyz.zenlefen.events;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import xyz.zenlefen.Main;

public class StaffAlert implements Listener {

    private Main plugin;

    public StaffAlert(Main plugin){
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();
        // Read on each join, so a reloaded config applies to later joins.
        FileConfiguration config = plugin.getConfig();

        if(player.hasPermission("contentannouncer.contentcreator")){

            // Notify every online staff member that a content creator joined
            for(Player staff : Bukkit.getOnlinePlayers()){

                if(staff.hasPermission("contentannouncer.staff.alert")){

                    // Placeholders resolve against the joining player, not the recipient, after
                    // '&' colour codes are translated.
                    staff.sendMessage(plugin.setPlaceholders(player, ChatColor.translateAlternateColorCodes('&', config.getString("messages.staff-alert"))));

                }

            }

        }

    }

}
