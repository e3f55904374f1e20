// Stand-in for the Bukkit API: what a plug-in sets on its command to handle it.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
