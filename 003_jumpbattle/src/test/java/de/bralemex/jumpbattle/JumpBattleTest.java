/*
 * Runs the plugin on a v1_7_R1 server through typed lines, from a plugins folder that holds only a
 * config.yml pointing update-feed at a local HTTP server. Settings live in config.yml, while
 * arenas and player data are kept in data.yml. A join gives the fixed kit, but a return to the
 * lobby by /jb lobby, death or arena removal gives a kit taken from config, and the arena adds a
 * Kills sidebar. The feed answers with an RSS item titled with the static field newest, so a test
 * changes what UpdateChecker sees by changing that field.
 */
package de.bralemex.jumpbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Part 003 on the stand-in server (v1_7_R1), from an empty server folder, through typed lines; the
 * plugin page's feed is served here on 127.0.0.1.
 */
public class JumpBattleTest {
	/**
	 * Static so that one HTTP server serves every test; newest is read on each request, and null
	 * makes the reply a 404.
	 */
	private static HttpServer feed;
	private static String newest;
	private Server server;

	@BeforeClass
	public static void serveFeed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when config.yml is written.
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/files.rss", x -> {
			// The body holds a single item whose title is the version and whose link is built from
			// it, which is what UpdateChecker reads.
			byte[] b = ("<rss><channel><item><title>" + newest + "</title><link>http://127.0.0.1/" + newest + "</link></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			// With newest null the status is 404, so reading the response stream throws in
			// updateNeeded and it returns false.
			x.sendResponseHeaders(newest == null ? 404 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		feed.start();
	}

	@Before
	public void start() throws Exception {
		if (new File("plugins").exists()) Files.walk(Path.of("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Files.createDirectories(Path.of("plugins/JumpBattle"));
		// The only setting written before start is update-feed; later tests edit keys such as
		// MaxPlayers, level and DisableFallDamage that must appear in this file after start.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), "update-feed: http://127.0.0.1:" + feed.getAddress().getPort() + "/files.rss\n");
		// Reset in each test because the field is static and a test may have changed it.
		newest = "1.2";
		server = new Server("v1_7_R1", new File(System.getProperty("plugin.dir")));
		// The sign is typed with a lower-case header and the arena on the second line; placing it
		// rewrites it into the full join sign.
		server.exec("join Alex op", "move Alex world 50 64 50", "Alex /jb setlobby", "move Alex world 100 64 100", "Alex /jb setjoin red",
				"sign Alex 5 64 5 [jumpbattle]|red", "join Steve", "perm Steve jb.join", "pickup Steve", "move Steve world 1 64 2");
	}

	private static String file(String name) throws Exception { return Files.readString(Path.of("plugins/JumpBattle", name)); }

	private static void config(String from, String to) throws Exception {
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace(from, to));
	}

	private static final String HINT = "Type §3/jb help §2for a list with all commands! For more informations see:";
	private static final String LOBBY = "in world 50.0 64.0 50.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\n";
	private static final String ARMOUR = "\narmour (boots, leggings, chestplate, helmet) [IRON_BOOTS x1, IRON_LEGGINGS x1, IRON_CHESTPLATE x1, IRON_HELMET x1]";
	private static final String FIXED_KIT = "inventory [STONE_SWORD x1, BOW x1, COOKED_BEEF x32, ARROW x64]" + ARMOUR;
	private static final String CONFIGURED_KIT = "inventory [STONE_SWORD x1, BOW x1, COOKED_BEEF x16, ARROW x32]" + ARMOUR;
	/**
	 * A restored player also has no armour and no sidebar.
	 */
	private static final String RESTORED = "Steve in world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\n"
			+ "effects []\ninventory [ARROW x1]\narmour (boots, leggings, chestplate, helmet) [null, null, null, null]\nsidebar none";

	@Test
	public void hintHelpAndUsage() {
		// Splitting with limit -1 keeps the trailing piece, so three hints give four pieces.
		assertTrue(server.exec("Alex /jb", "Alex /jb dance", "Alex /jb a b c").split(HINT, -1).length == 4);
		assertTrue(server.exec("Alex /jb help").contains("§1/jb lobby  §2Go back to lobby when you are playing."));
		// The first word alone, for example "kick", must print the usage line for "kick <player>".
		for (String c : new String[] { "setjoin <arena>", "kick <player>", "ban <player>", "unban <player>", "remove <arena>" })
			assertTrue(c, server.exec("Alex /jb " + c.split(" ")[0]).contains("Type §3/jb " + c + " §2to "));
	}

	@Test
	public void lobbyAndArenas() throws Exception {
		assertTrue(file("config.yml").contains("lobby:\n  world: world\n  x: 50.0"));
		server.exec("move Alex world 7 65 9", "Alex /jb setjoin blue");
		assertTrue(server.exec("Alex /jb setjoin red").contains("A new Join point for the arena §3red §2was set seccessfull."));
		// Arena join points are stored in data.yml, one level deeper than the top of the file.
		assertTrue(file("data.yml").contains("red:\n    join:\n      world: world\n      x: 7.0\n      y: 65.0\n      z: 9.0"));
		assertTrue(server.exec("Alex /jb listarenas").contains("Arenas: §r§7[red, blue]"));
	}

	@Test
	public void joinTakesToTheLobby() throws Exception {
		server.exec("damage Steve entity_attack 5");
		assertTrue(server.exec("Steve /jb join").contains("You joined JumpBattle. Select an arena now!"));
		assertTrue(server.exec("show Steve").contains("Steve " + LOBBY + FIXED_KIT));
		// Player data sits one level under a parent key in data.yml.
		assertTrue(file("data.yml").contains("Steve:\n    Inventory:\n      Contens:\n      - !item '262 1'"));
		assertTrue(file("data.yml").contains("HealthOnJoin: 15.0\n    Gamemode: Survival"));
		server.exec("click Steve 5 64 5");
		assertTrue(server.exec("Steve /jb join").contains("You are already playing in an arena!"));
		server.exec("Alex /jb ban Alex");
		assertTrue(server.exec("Alex /jb join").contains("You are banned from JumpBattle!"));
		// The match runs from "lobby:" to the first newline followed by a word character, the next
		// unindented key; the captured character is put back, so only the lobby section is
		// removed.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replaceAll("(?s)lobby:.*?\n(\\w)", "$1"));
		server.exec("Alex /jb reload", "Alex /jb unban Alex");
		assertTrue(server.exec("Alex /jb join").contains("No Lobby was set!"));
	}

	@Test
	public void placingSigns() {
		// A header typed in mixed case is also accepted, and the sign is rewritten with colours
		// and the texts "Click to" and "join!".
		assertTrue(server.exec("sign Alex 6 64 5 [JumpBattle]|red").contains("created successfull!\n[server] sign placed: §1JumpBattle|§3Click to|§3join!|red"));
		// An unknown arena only produces a warning.
		assertTrue(server.exec("sign Alex 6 64 5 [jumpbattle]|blue").contains("WARNING: §cThe given arena (§5blue§c) doesnt exist!"));
		assertTrue(server.exec("sign Alex 6 64 5 [jumpbattle]").contains("Add the name of the arena in the second line!"));
		// Without jb.sign.place the placement is refused and the event cancelled.
		assertTrue(server.exec("sign Steve 6 64 5 [jumpbattle]|red").contains("You do not have permission to do that!\n[server] cancelled"));
		server.exec("perm Steve jb.sign.place");
		assertTrue(server.exec("sign Steve 6 64 5 [jumpbattle]|red").contains("sign placed: §1JumpBattle"));
	}

	@Test
	public void clickingSigns() throws Exception {
		// Lowering level from 3 to 1 gives SPEED amplifier 1 on joining the arena, as shown below.
		config("level: 3", "level: 1");
		// The sign at 6 is typed as finished, but its lines lack the colours that placement
		// writes, so clicking it is rejected.
		server.exec("Alex /jb reload", "sign Alex 6 64 5 §1JumpBattle|Click to|join!|red", "sign Alex 7 64 5 [jumpbattle]|blue", "Steve /jb join");
		assertTrue(server.exec("click Steve 6 64 5").endsWith("That is an invalid Join-Sign!\n"));
		assertTrue(server.exec("click Steve 7 64 5").contains("The arena §4blue §cdoes not exist!"));
		// A valid click prints nothing at once, but the teleport, the kit and the sidebar with 0
		// kills follow immediately; the welcome message comes after ten ticks.
		assertEquals("> click Steve 5 64 5\n", server.exec("click Steve 5 64 5"));
		assertTrue(server.exec("show Steve").contains("Steve in world 100.0 64.0 100.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\n"
				+ "effects [SPEED amplifier 1 for 99999 ticks, JUMP amplifier 5 for 99999 ticks]\n" + FIXED_KIT + "\nsidebar §1== §6JumpBattle§1 == {§2Kills:=0}"));
		assertTrue(file("data.yml").contains("players:\n    - Steve"));
		assertTrue(server.exec("wait 10").contains("[Steve] §7[JumpBattle]  §r§3You joined the arena §5red§3!"));
		assertTrue(server.exec("click Steve 5 64 5").contains("You are already playing!"));
		// With MaxPlayers at 1 and Steve already in red, Alex's click is refused.
		config("MaxPlayers: 8", "MaxPlayers: 1");
		server.exec("Alex /jb reload", "Alex /jb join");
		assertTrue(server.exec("click Alex 5 64 5").contains("This arena is full!"));
	}

	@Test
	public void listLobbyAndLeave() {
		assertTrue(server.exec("Steve /jb lobby").contains("Use §3/jb join §cto join JumpBattle!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Steve /jb lobby").contains("You are already in the lobby!"));
		server.exec("Alex /jb join", "click Steve 5 64 5", "click Alex 5 64 5");
		assertTrue(server.exec("Alex /jb list").contains("All players in arena red:\n[Alex] §3[Steve, Alex]"));
		// After "wait 3 seconds" Steve is still away from the lobby at tick 59, and the 60th tick
		// (3 seconds at 20 ticks each) brings him back with the configured kit.
		assertTrue(server.exec("Steve /jb lobby", "wait 59").contains("wait 3 seconds!"));
		assertFalse(server.exec("show Steve").contains(LOBBY));
		assertTrue(server.exec("wait 1").contains("Welcome back!"));
		assertTrue(server.exec("show Steve").contains("Steve " + LOBBY + CONFIGURED_KIT));
		// The restore after leaving is delayed, so each check waits six ticks first.
		assertTrue(server.exec("wait 6", "Steve /jb leave").contains("You left JumpBattle."));
		assertTrue(server.exec("wait 6", "show Steve").contains(RESTORED));
		assertTrue(server.exec("Steve /jb leave").contains("You are not playing!"));
	}

	@Test
	public void bansKicksAndReload() throws Exception {
		assertTrue(server.exec("Alex /jb banlist").contains("There are no players banned!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb ban Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were banned from JumpBattle!"));
		assertTrue(server.exec("wait 6", "show Steve").contains(RESTORED));
		// A player who never joined can be banned, and only Alex gets a message.
		assertEquals("> Alex /jb ban Bob\n[Alex] §7[JumpBattle]  §r§2Banned Player §1Bob §2successfull. Unban him with '/jb unban Bob'!\n", server.exec("Alex /jb ban Bob"));
		assertTrue(server.exec("Alex /jb banlist").contains("There are §32 §2Players banned:\n[Alex] §6[Steve, Bob]"));
		server.exec("Alex /jb unban Steve", "Alex /jb unban Bob");
		assertTrue(file("config.yml").contains("bannedPlayers: []"));
		assertTrue(server.exec("Alex /jb kick Bob").contains("The Player §lBob §r§cis not playing JumpBattle now!"));
		assertTrue(server.exec("Alex /jb kick Steve").contains("is not playing JumpBattle now!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb kick Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were kicked from JumpBattle!"));
		// reload keeps the edited file rather than writing defaults over it.
		config("You do not have permission to do that!", "Nope");
		assertTrue(server.exec("Alex /jb reload").contains("Reload complete."));
		assertTrue(file("config.yml").contains("Nope"));
		assertTrue(server.exec("Steve /jb banlist").contains("§r§cNope"));
	}

	@Test
	public void removeSendsEveryPlayerToTheLobby() throws Exception {
		server.exec("Steve /jb join", "Alex /jb join", "click Steve 5 64 5", "click Alex 5 64 5", "wait 10");
		String out = server.exec("Alex /jb remove red");
		assertTrue(out.contains("[Steve] §7[JumpBattle]  §r§5The arena you were playing in was removed") && out.contains("Arena §1red §2removed!"));
		assertTrue(server.exec("show Steve").contains("Steve " + LOBBY + CONFIGURED_KIT));
		assertTrue(server.exec("show Alex").contains("Alex " + LOBBY + CONFIGURED_KIT));
		// Removing the last arena leaves empty AllArenas and arenas at the top of data.yml.
		assertTrue(file("data.yml").startsWith("AllArenas: []\narenas: {}"));
		assertTrue(server.exec("Alex /jb remove red").contains("This arena does not exist!"));
	}

	@Test
	public void rulesWhilePlaying() throws Exception {
		server.exec("Steve /jb join", "click Steve 5 64 5");
		assertTrue(server.exec("tp Steve world 0 0 0").contains("teleport cancelled"));
		assertTrue(server.exec("Steve /spawn").contains("You can not use that command in JumpBattle!"));
		assertTrue(server.exec("drop Steve").contains("You can not drop items in JumpBattle!"));
		assertTrue(server.exec("pickup Steve").contains("[server] cancelled"));
		assertTrue(server.exec("break Steve 5 64 5").contains("You are not allowed to break blocks in JumpBattle!"));
		// These four causes are ignored, while lava and fire count: 20 - 3 - 3 = 14.
		for (String cause : new String[] { "fall", "suffocation", "lightning", "thorns" })
			assertTrue(cause, server.exec("damage Steve " + cause + " 3").contains("no damage"));
		assertTrue(server.exec("damage Steve lava 3", "damage Steve fire 3").contains("health 14.0"));
		// With DisableFallDamage false a fall of 3 takes Steve from 14 to 11, while lightning is
		// still ignored.
		config("DisableFallDamage: true", "DisableFallDamage: false");
		String out = server.exec("Alex /jb reload", "damage Steve lightning 3", "damage Steve fall 3");
		assertTrue(out.contains("> damage Steve lightning 3\n[server] no damage") && out.contains("health 11.0"));
		// Quitting empties the arena's player list, but the playing flag stays true, which is what
		// restores Steve when he joins again.
		server.exec("quit Steve");
		assertTrue(file("data.yml").contains("players: []") && file("data.yml").contains("playing: true"));
		server.exec("join Steve", "wait 6");
		assertTrue(server.exec("show Steve").contains(RESTORED));
		server.exec("Steve /jb join");
		server.stop();
		// A new server on the same folder must restore Steve from data.yml alone.
		server = new Server("v1_7_R1", new File(System.getProperty("plugin.dir")));
		server.exec("join Steve", "wait 6");
		assertTrue(server.exec("show Steve").contains("in world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\ninventory [ARROW x1]"));
		server.exec("Steve /jb join", "click Steve 5 64 5", "kick Steve");
		// A server kick from the arena clears the arena, the player list and the playing flag.
		assertTrue(file("data.yml").contains("players: []") && file("data.yml").contains("playing: false") && !file("data.yml").contains("arena: red"));
	}

	@Test
	public void deathSendsBackToTheLobby() {
		server.exec("Steve /jb join", "click Steve 5 64 5", "wait 10");
		// Dying in the arena drops no items.
		assertTrue(server.exec("damage Steve entity_attack 30").contains("Steve died, 0 items dropped\n[server] health 0.0"));
		assertTrue(server.exec("wait 9", "show Steve").contains(", dead"));
		assertTrue(server.exec("wait 1").contains("Steve respawned\n[Steve] §7[JumpBattle]  §r§9You died!"));
		assertTrue(server.exec("show Steve").contains("Steve " + LOBBY + CONFIGURED_KIT));
	}

	@Test
	public void updateNoticeForOperators() {
		// With newest at 1.2 an operator who joins gets no notice.
		assertEquals("> join Bob op\n", server.exec("join Bob op"));
		newest = "1.3";
		// A player who is not an operator gets no notice even when the feed names 1.3.
		assertEquals("> join Eve\n", server.exec("join Eve"));
		// The notice carries the feed item's title and link.
		assertTrue(server.exec("join Ann op").contains("[Ann] §7[JumpBattle]  §6There is an update to version §d1.3§6 available!\n"
				+ "[Ann] §6Download it here:\n[Ann] §ehttp://127.0.0.1/1.3\n"));
		// A 404 from the feed means no notice.
		newest = null;
		assertEquals("> join Max op\n", server.exec("join Max op"));
	}

	@Test
	public void permissionAndConsole() {
		// Steve holds only jb.join, so each of these subcommands is refused.
		for (String c : new String[] { "help", "reload", "setlobby", "list", "listarenas", "banlist", "ban Alex", "unban Alex", "kick Alex", "setjoin x", "remove red" })
			assertTrue(c, server.exec("Steve /jb " + c).contains("You do not have permission to do that!"));
		// The console is refused because the command needs a player.
		assertTrue(server.exec("console jb help").contains("[console] §4ERROR: §cYou must be in the game."));
	}
}
