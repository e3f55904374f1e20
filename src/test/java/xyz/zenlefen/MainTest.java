/*
 * Runs the announcer plug-in end to end: clean() deletes the config and both logs, and start
 * builds a new Server and enables a new Main. Each test then joins players with chosen
 * permissions, runs console lines such as "as Alex video URL", and compares each sender's exact
 * chat lines and the log files. The static URL handler answers https requests from the reply
 * field, so start(updateReply) fixes what the update check reads. Settings are changed by editing
 * config.yml on disk and then running coan reload.
 */
package xyz.zenlefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in on the stand-in server of stubs/, in target/server, as a console would. */
class MainTest {
	static final String YOUTUBE = "contentannouncer.contentcreator.youtube";
	/**
	 * Relative to the working directory and equal to the data folder that JavaPlugin builds from
	 * the plug-in's name, so the tests read the files the plug-in writes.
	 */
	static final Path FOLDER = Path.of("plugins", "ContentAnnouncer");
	/** The first line the update host answers; null makes the check fail. */
	static String reply;

	static {
		// The factory can be set only once per JVM, which is why it sits in a static block;
		// returning null for other protocols leaves them on their default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL url) {
				return new HttpURLConnection(url) {
					public InputStream getInputStream() throws IOException {
						if (reply == null) {
							throw new IOException("unreachable");
						}
						return new ByteArrayInputStream(reply.getBytes());
					}

					public void connect() {
					}

					public void disconnect() {
					}

					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}

	Server server;

	@BeforeEach
	void clean() throws IOException {
		// Deleting these before every test makes enabling write a fresh default config and keeps
		// one test's announces out of the next test's logs.
		for (String file : List.of("config.yml", "youtubelog.yml", "twitchlog.yml")) {
			Files.deleteIfExists(FOLDER.resolve(file));
		}
		// A null reply makes the update check fail, so each test begins with that error line on
		// the console.
		start(null);
	}

	void start(String updateReply) {
		// This is set before enabling, because the update check already reads it during
		// enablePlugin, as the update test's console assertions show.
		reply = updateReply;
		server = new Server();
		server.getPluginManager().enablePlugin(new Main());
	}

	/**
	 * A plain text replace: when from is absent, the file stays as it was and the test fails at a
	 * later assertion, not here.
	 */
	void edit(String from, String to) throws IOException {
		Path config = FOLDER.resolve("config.yml");
		Files.writeString(config, Files.readString(config).replace(from, to));
	}

	List<String> log(String file) throws IOException {
		return Files.exists(FOLDER.resolve(file)) ? Files.readAllLines(FOLDER.resolve(file)) : List.of();
	}

	@Test
	void enablingWritesTheDefaultConfigAndKeepsAnExistingOne() throws IOException {
		Path config = FOLDER.resolve("config.yml");
		// The two are compared as parsed YAML, since the saved file is dumped afresh and its
		// layout and header need not match the shipped resource.
		Map<String, Object> shipped = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		assertEquals(shipped, new Yaml().load(Files.readString(config)));
		Files.writeString(config, "messages:\n  reloaded: kept\n");
		// Enabling again must leave an existing config alone, even one missing nearly every
		// default key, so the file comes back character for character.
		start(null);
		assertEquals("messages:\n  reloaded: kept\n", Files.readString(config));
	}

	@Test
	void coanListsTheCommandsReloadsAndRefusesOthers() throws IOException {
		Player admin = server.join("Admin", "contentannouncer.admin");
		Player guest = server.join("Guest");
		server.run("as Admin coan");
		assertEquals(5, admin.messages.size());
		assertEquals("§dContentAnnouncer - §fCommands §6(v3.3)", admin.messages.get(0));
		server.consoleMessages.clear();
		server.run("coan");
		assertEquals(admin.messages, server.consoleMessages);

		edit("do not have permission to do that", "may not");
		// The guest is refused after the reload and sees the edited text, so the refusal is read
		// from the reloaded config.
		server.run("as Admin coan reload");
		assertEquals("§aConfig reloaded", admin.messages.get(5));
		server.run("as Guest coan");
		assertEquals(List.of("§cYou may not"), guest.messages);
	}

	void assertAnnounces(String line, List<String> expected, String log, String logged) throws IOException {
		// Alex holds only YOUTUBE and Bob holds nothing, yet both must get the same lines, and the
		// named log must hold exactly one entry.
		Player creator = server.join("Alex", YOUTUBE);
		Player viewer = server.join("Bob");
		server.run("as Alex " + line);
		assertEquals(expected, creator.messages);
		assertEquals(expected, viewer.messages);
		assertEquals(List.of(logged), log(log));
	}

	@Test
	void videoGoesToEveryPlayerAndIntoTheLog() throws IOException {
		assertAnnounces("video https://youtube.com/watch?v=1", List.of("§c§lYouTube §fAlex uploaded a new video!", "§bhttps://youtube.com/watch?v=1"), "youtubelog.yml", "Alex announced https://youtube.com/watch?v=1");
	}

	@Test
	void streamGoesToEveryPlayerAndIntoTheLog() throws IOException {
		assertAnnounces("stream https://twitch.tv/alex", List.of("§5§lTwitch §fAlex is live now!", "§bhttps://twitch.tv/alex"), "twitchlog.yml", "Alex announced https://twitch.tv/alex");
	}

	@Test
	void consoleAnnouncesWithItsOwnFormatsOrGetsHelp() throws IOException {
		// The console has no player name, so its announces use other formats. Links to the wrong
		// site get the usage line and, as the last assertion shows, no log entry.
		Player viewer = server.join("Bob");
		server.run("video https://youtube.com/x");
		server.run("stream https://twitch.tv/x");
		assertEquals(List.of("§c§lYouTube §fNew video: §bhttps://youtube.com/x", "§5§lTwitch §fLive now: §bhttps://twitch.tv/x"), viewer.messages);
		server.consoleMessages.clear();
		server.run("video https://example.com/x");
		server.run("stream https://example.com/x");
		assertEquals(List.of("§eUsage: /video <youtube.com link>", "§eUsage: /stream <twitch.tv link>"), server.consoleMessages);
		assertEquals(List.of(), log("youtubelog.yml"));
	}

	@Test
	void aCreatorJoiningAlertsTheStaffOnlyWithPlaceholdersIfThatPluginIsOn() {
		// Only Staff holds the alert permission and only Alex and Dan hold the creator one, so
		// Staff gets two alerts and Bob gets none. Alex joins before any plug-in named
		// PlaceholderAPI is enabled, so his alert keeps %player_name% raw; Dan's alert is filled
		// in.
		Player staff = server.join("Staff", "contentannouncer.staff.alert");
		Player viewer = server.join("Bob");
		server.join("Alex", "contentannouncer.contentcreator");
		server.join("Carl");
		// Any plug-in whose description names it PlaceholderAPI will do, since isPluginEnabled
		// matches by name and enabled state only.
		server.getPluginManager().enablePlugin(new JavaPlugin() {
			public PluginDescriptionFile getDescription() {
				return new PluginDescriptionFile(new ByteArrayInputStream("name: PlaceholderAPI".getBytes()));
			}
		});
		server.join("Dan", "contentannouncer.contentcreator");
		assertEquals(List.of("§6Content creator %player_name% joined the server", "§6Content creator Dan joined the server"), staff.messages);
		assertEquals(List.of(), viewer.messages);
	}

	@Test
	void theUpdateCheckTellsTheConsoleAndAdminsOnJoin() {
		// The failed check from clean() logs exactly one error line, and an admin who joins gets
		// no notice.
		assertEquals(1, server.consoleMessages.stream().filter(line -> line.endsWith(" - Error checking update")).count());
		assertTrue(server.join("Admin", "contentannouncer.admin").messages.isEmpty());

		start("3.4");
		List<String> notice = List.of("§dContentAnnouncer§6 - There's a new version available, please consider updating", "§ahttps://www.spigotmc.org/resources/contentannouncer.107851/");
		// The notice follows the console's first two lines and matches what a joining admin gets;
		// Bob, who lacks contentannouncer.admin, gets nothing.
		assertEquals(notice, server.consoleMessages.subList(2, 4));
		assertEquals(notice, server.join("Admin", "contentannouncer.admin").messages);
		assertTrue(server.join("Bob").messages.isEmpty());

		start("3.3");
		assertEquals(2, server.consoleMessages.size());
		assertTrue(server.join("Admin", "contentannouncer.admin").messages.isEmpty());
	}

	@Test
	void theCooldownHoldsBackASecondAnnounceUnlessBypassedOrZero() throws IOException {
		Player creator = server.join("Alex", YOUTUBE);
		Player vip = server.join("Vip", YOUTUBE, "contentannouncer.cooldown.bypass");
		// In each pass Alex announces once, then Vip twice. Vip's bypass lets both of his
		// announces out, and each announce has one line naming him, so 2 × 2 commands = 4.
		for (String command : List.of("video https://youtube.com/1", "stream https://twitch.tv/1")) {
			server.run("as Alex " + command);
			server.run("as Vip " + command);
			server.run("as Vip " + command);
		}
		assertEquals(4, vip.messages.stream().filter(line -> line.contains("Vip")).count());
		creator.messages.clear();
		// These fall inside youtube-cooldown: 60 and twitch-cooldown: 300, so Alex is refused both
		// times and no one sees the /2 links.
		server.run("as Alex video https://youtube.com/2");
		server.run("as Alex stream https://twitch.tv/2");
		assertEquals(List.of("§cWait before you announce another video", "§cWait before you announce another stream"), creator.messages);
		assertFalse(vip.messages.stream().anyMatch(line -> line.contains("/2")));

		edit("youtube-cooldown: 60", "youtube-cooldown: 0");
		edit("twitch-cooldown: 300", "twitch-cooldown: 0");
		server.run("coan reload");
		server.run("as Alex video https://youtube.com/3");
		server.run("as Alex stream https://twitch.tv/3");
		assertEquals(2, vip.messages.stream().filter(line -> line.endsWith("/3")).count());
		// The YouTube log holds Alex /1, Vip /1 twice and Alex /3, which makes 4, and refused
		// announces are not logged; the Twitch log counts the same way.
		assertEquals(4, log("youtubelog.yml").size());
		assertEquals(4, log("twitchlog.yml").size());
	}

	@Test
	void aWrongLinkNoLinkOrNoPermissionGetsTheirMessage() {
		Player creator = server.join("Alex", YOUTUBE);
		Player guest = server.join("Guest");
		// A link to the other site and no link at all both give the command's usage line, while a
		// guest is refused even with a valid link.
		server.run("as Alex video https://twitch.tv/1");
		server.run("as Alex video");
		server.run("as Alex stream https://youtube.com/1");
		server.run("as Alex stream");
		server.run("as Guest video https://youtube.com/1");
		assertEquals(List.of("§eUsage: /video <youtube.com link>", "§eUsage: /video <youtube.com link>", "§eUsage: /stream <twitch.tv link>", "§eUsage: /stream <twitch.tv link>"), creator.messages);
		assertEquals(List.of("§cYou do not have permission to do that"), guest.messages);
	}

	@Test
	void nothingIsLoggedUnlessTheSettingIsTrue() throws IOException {
		server.join("Alex", YOUTUBE);
		// Setting false and setting no both turn logging off, since SnakeYAML reads the bare word
		// no as boolean false.
		edit("register-youtube-on-file: true", "register-youtube-on-file: false");
		edit("register-twitch-on-file: true", "register-twitch-on-file: no");
		server.run("coan reload");
		server.run("as Alex video https://youtube.com/1");
		server.run("as Alex stream https://twitch.tv/1");
		assertEquals(List.of(), log("youtubelog.yml"));
		assertEquals(List.of(), log("twitchlog.yml"));
	}
}
