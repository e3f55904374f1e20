// Stand-in for the Bukkit API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/** Runs each task at once on the calling thread. */
	public static BukkitScheduler getScheduler() {
		return (plugin, task) -> {
			task.run();
			return new BukkitTask() {};
		};
	}

	public static String getName() {
		return "StandIn";
	}

	public static String getVersion() {
		return "1.0";
	}

	/** Players are known by name alone, as on a server in offline mode. */
	public static boolean getOnlineMode() {
		return false;
	}
}
