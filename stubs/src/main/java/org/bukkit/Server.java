// Stand-in for the Bukkit server: it does the host's part of running plug-ins and no more. It loads
// each jar in ./plugins, enables it, then reads console lines: "join NAME [PERMISSION ...]",
// "as NAME COMMAND [ARG ...]", "COMMAND [ARG ...]" and "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	/** Every message sent to the console, in order. */
	public final List<String> consoleMessages = new ArrayList<String>();
	private final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> {
		consoleMessages.add(message);
		System.out.println(ChatColor.stripColor(message));
	};

	public Server() {
		Bukkit.server = this;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	/** A player holding these permissions joins, and the join event goes to the listeners. */
	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** Carries out one console line. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join") && words.length > 1) {
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("as") && words.length > 2) {
			for (Player player : players) {
				if (player.getName().equals(words[1])) {
					dispatch(player, Arrays.copyOfRange(words, 2, words.length));
					return;
				}
			}
			System.out.println("No player named " + words[1] + " is online");
		} else if (!words[0].isEmpty()) {
			dispatch(console, words);
		}
	}

	/** Hands /COMMAND to the executor that an enabled plug-in set on its plugin.yml command. */
	private void dispatch(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Command command = plugin.getCommand(words[0]);
			if (command != null && plugin.isEnabled()) {
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		System.out.println("Unknown command: " + words[0]);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
			String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
			server.pluginManager.enablePlugin((JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance());
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.pluginManager.disablePlugins();
		System.exit(0);
	}
}
