/*
 * Drives the plugin through a scripted server whose exec takes typed lines (players' commands,
 * moves, clicks, damage, waits in ticks) and returns a transcript, each input echoed as "> line"
 * and each message prefixed by its receiver in brackets. Every test starts from an emptied plugins
 * folder: operator Alex sets the lobby at 50,64,50 and arena red's join point at 100,64,100, a
 * join sign for red stands at 5,64,5, and Steve, holding jb.join only, picks up one arrow at
 * 1,64,2. Assertions read the transcript and the YAML files the plugin writes, so exact colour
 * codes and spellings are what is tested.
 */
package de.bralemex.jumpbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Part 001 on the stand-in server (v1_7_R1), from an empty server folder, through typed lines. */
public class JumpBattleTest {
	private Server server;

	@Before
	public void start() throws Exception {
		// Reverse order deletes the deepest paths first, so each folder is empty before it is
		// deleted and no config.yml or players.yml from an earlier test survives.
		if (new File("plugins").exists()) Files.walk(Path.of("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		// The built plugin is located through the plugin.dir system property; if it is not set,
		// new File(null) throws NullPointerException.
		server = new Server("v1_7_R1", new File(System.getProperty("plugin.dir")));
		// The lobby is set before the arena, and sign lines are split on '|', with the arena name
		// on the fourth line.
		server.exec("join Alex op", "move Alex world 50 64 50", "Alex /jb setlobby", "move Alex world 100 64 100", "Alex /jb setjoin red",
				"sign Alex 5 64 5 [JumpBattle]|Click to|join!|red", "join Steve", "perm Steve jb.join", "pickup Steve", "move Steve world 1 64 2");
	}

	private static String file(String name) throws Exception { return Files.readString(Path.of("plugins/JumpBattle", name)); }

	/**
	 * The second line of the hint reaches the transcript as its own message, so it carries Alex's
	 * prefix.
	 */
	private static final String HINT = "Type §3/jb help §2for a list with all commands! For more informations see:\n[Alex] §ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/";
	/**
	 * Matches the kit that lobby() hands out; armour is listed boots first.
	 */
	private static final String KIT = "inventory [STONE_SWORD x1, BOW x1, COOKED_BEEF x32, ARROW x64]\n"
			+ "armour (boots, leggings, chestplate, helmet) [IRON_BOOTS x1, IRON_LEGGINGS x1, IRON_CHESTPLATE x1, IRON_HELMET x1]";
	/**
	 * The state that heal() and the kit leave: survival, 20 health, no fire, no effects.
	 */
	private static final String IN_LOBBY = "in world 50.0 64.0 50.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\n" + KIT;
	/**
	 * Steve's state before joining, which leaving, kicking, banning, quitting and dying must bring
	 * back.
	 */
	private static final String RESTORED = "Steve in world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\ninventory [ARROW x1]";

	@Test
	public void hintUsageAndHelp() {
		// No arguments, an unknown word and three arguments all fall through to the same hint.
		assertTrue(server.exec("Alex /jb").contains(HINT));
		assertTrue(server.exec("Alex /jb dance").contains(HINT));
		assertTrue(server.exec("Alex /jb a b c").contains(HINT));
		assertTrue(server.exec("Alex /jb setjoin").contains("Type §3/jb setjoin <arena> §2to set the Join-Point for an arena!"));
		assertTrue(server.exec("Alex /jb remove").contains("Type §3/jb remove <arena> §2to remove an arena!"));
		String help = server.exec("Alex /jb help");
		assertTrue(help.contains("Here comes a list with all Commands:") && help.contains("/jb listarenas"));
		// The help list is sent without the hint appended.
		assertFalse(help.contains("Type §3/jb help"));
	}

	@Test
	public void setupCommands() throws Exception {
		assertTrue(file("config.yml").contains("lobby:\n  world: world\n  x: 50.0") && file("config.yml").contains("AllArenas:\n- red"));
		// Running setjoin on red again overwrites its point with 7,65,9 and adds no second red, so
		// listarenas keeps creation order [red, blue].
		server.exec("move Alex world 7 65 9", "Alex /jb setjoin blue");
		assertTrue(server.exec("Alex /jb setjoin red").contains("A new Join point for the arena §3red §2was set seccessfull."));
		assertTrue(file("config.yml").contains("red:\n    join:\n      world: world\n      x: 7.0\n      y: 65.0\n      z: 9.0"));
		assertTrue(server.exec("Alex /jb listarenas").contains("Arenas: §r§7[red, blue]"));
		// The file is edited on disk; only reload makes the plugin read the new message, which
		// Steve then sees because he lacks permission for banlist.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace("You do not have permission to do that!", "Nope"));
		assertTrue(server.exec("Alex /jb reload").contains("Reload complete."));
		assertTrue(server.exec("Steve /jb banlist").contains("§r§cNope"));
	}

	@Test
	public void joinTakesToTheLobby() throws Exception {
		// Damage of 5 leaves Steve at 15, which is stored as HealthOnJoin, while the lobby heals
		// him to 20.
		server.exec("damage Steve entity_attack 5");
		assertTrue(server.exec("Steve /jb join").contains("You joined JumpBattle. Select an arena now!"));
		assertTrue(server.exec("show Steve").contains("Steve " + IN_LOBBY));
		assertTrue(file("players.yml").contains("Steve:\n  Inventory:\n    Contens:\n    - !item '262 1'"));
		assertTrue(file("players.yml").contains("  HealthOnJoin: 15.0\n  Gamemode: SURVIVAL\n  playing: true"));
		// The ten ticks give the delayed arena entry time to be written before the second join is
		// tried.
		server.exec("click Steve 5 64 5", "wait 10");
		assertTrue(server.exec("Steve /jb join").contains("You are already playing in an arena!"));
		server.exec("Alex /jb ban Alex");
		assertTrue(server.exec("Alex /jb join").contains("You are banned from JumpBattle!"));
		// With (?s) the dot crosses newlines, and the reluctant match stops at the first
		// AllArenas, so only the lobby section is cut out.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replaceAll("(?s)lobby:.*?AllArenas", "AllArenas"));
		server.exec("Alex /jb reload", "Alex /jb unban Alex");
		assertTrue(server.exec("Alex /jb join").contains("No Lobby was set!"));
	}

	@Test
	public void signsJoinArenas() throws Exception {
		// The sign at 6 reads "Click" instead of "Click to" and so is invalid; the one at 7 names
		// an arena that was never created.
		server.exec("sign Alex 6 64 5 [JumpBattle]|Click|join!|red", "sign Alex 7 64 5 [JumpBattle]|Click to|join!|blue");
		// Before /jb join a click on a valid sign produces no message at all.
		assertEquals("> click Steve 5 64 5\n", server.exec("click Steve 5 64 5"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("click Steve 6 64 5").contains("That is an invalid Join-Sign!\n[Steve] §21. Line: §3[JumpBattle]"));
		// Both a plain and a left click are sent; the message has to appear at least once.
		assertTrue(server.exec("click Steve 7 64 5", "click Steve 7 64 5 left").contains("The arena §4blue §cdoes not exist!"));
		server.exec("click Steve 5 64 5");
		// The arena's player list in config.yml is updated at once, while players.yml gets "arena:
		// red" only after ten ticks.
		assertTrue(file("config.yml").contains("players:\n    - Steve"));
		// Join point plus the effects from join(): SPEED amplifier 3 and JUMP amplifier 5, each
		// for 99999 ticks.
		assertTrue(server.exec("show Steve").contains("Steve in world 100.0 64.0 100.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\n"
				+ "effects [SPEED amplifier 3 for 99999 ticks, JUMP amplifier 5 for 99999 ticks]"));
		assertFalse(file("players.yml").contains("arena: red"));
		assertTrue(server.exec("wait 10").contains("[Steve] §7[JumpBattle]  §r§3You joined the arena §5red§3!"));
		assertTrue(file("players.yml").contains("arena: red"));
		assertTrue(server.exec("click Steve 5 64 5").contains("You are already playing!"));
	}

	@Test
	public void listAndLeave() {
		assertTrue(server.exec("Alex /jb list").contains("You must be playing JumpBattle in an arena"));
		assertTrue(server.exec("Steve /jb leave").contains("You are not playing!"));
		server.exec("Steve /jb join", "Alex /jb join", "click Steve 5 64 5", "click Alex 5 64 5", "wait 10");
		// Players are listed in the order in which they clicked the sign.
		assertTrue(server.exec("Alex /jb list").contains("All players in arena red:\n[Alex] §3[Steve, Alex]"));
		assertTrue(server.exec("Steve /jb leave").contains("You left JumpBattle."));
		assertTrue(server.exec("show Steve").contains(RESTORED));
		// Steve's leave removed him from red's player list, so Alex is listed alone.
		assertTrue(server.exec("Alex /jb list").contains("[Alex] §3[Alex]"));
	}

	@Test
	public void bansAndKicks() throws Exception {
		assertTrue(server.exec("Alex /jb banlist").contains("There are no players banned!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb ban Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were banned from JumpBattle!"));
		assertTrue(server.exec("show Steve").contains(RESTORED));
		// The count and the names are sent as two messages.
		assertTrue(server.exec("Alex /jb banlist").contains("There are §31 §2Players banned:\n[Alex] §6[Steve]"));
		server.exec("Alex /jb unban Steve");
		assertTrue(file("config.yml").contains("bannedPlayers: []"));
		// kick needs the target to be in the game, so an unbanned Steve who has not rejoined is
		// refused.
		assertTrue(server.exec("Alex /jb kick Steve").contains("is not playing JumpBattle now!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb kick Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were kicked from JumpBattle!"));
		assertTrue(server.exec("show Steve").contains(RESTORED));
	}

	@Test
	public void removeSendsEveryPlayerToTheLobby() throws Exception {
		server.exec("Steve /jb join", "Alex /jb join", "click Steve 5 64 5", "click Alex 5 64 5", "wait 10");
		assertTrue(server.exec("Alex /jb remove red").contains("Arena §1red §2removed!"));
		assertTrue(server.exec("show Steve").contains("Steve " + IN_LOBBY));
		assertTrue(server.exec("show Alex").contains("Alex " + IN_LOBBY));
		// Removing the arena clears every player's arena entry, and both players are put back in
		// the lobby with the kit.
		assertFalse(file("players.yml").contains("arena:"));
		assertTrue(file("config.yml").contains("AllArenas: []\narenas: {}"));
		assertTrue(server.exec("Alex /jb remove red").contains("This arena does not exist!"));
	}

	@Test
	public void rulesWhilePlaying() throws Exception {
		server.exec("Steve /jb join", "click Steve 5 64 5", "wait 10");
		// Teleports from outside are refused while Steve plays.
		assertTrue(server.exec("tp Steve world 0 0 0").contains("Someone want`s to teleport you!"));
		assertTrue(server.exec("Steve /spawn").contains("You can not use that command in JumpBattle!"));
		assertTrue(server.exec("drop Steve").contains("You can not drop items in JumpBattle!"));
		// The pickup is cancelled, and fall damage of 4 is ignored.
		assertTrue(server.exec("pickup Steve", "damage Steve fall 4").contains("[server] cancelled\n> damage Steve fall 4\n[server] no damage"));
		assertTrue(server.exec("break Steve 5 64 5").contains("You are not allowed to break blocks in JumpBattle!"));
		// Being kicked by the server and rejoining, or quitting and rejoining, both bring back the
		// saved state.
		server.exec("kick Steve", "join Steve");
		assertTrue(server.exec("show Steve").contains(RESTORED));
		server.exec("Steve /jb join", "quit Steve", "join Steve");
		assertTrue(server.exec("show Steve").contains(RESTORED));
		server.exec("Steve /jb join", "click Steve 5 64 5", "wait 10");
		server.stop();
		// A new server on the same folder reads players.yml from disk, so leave() receives the
		// saved inventory as a list rather than an array.
		server = new Server("v1_7_R1", new File(System.getProperty("plugin.dir")));
		server.exec("join Steve");
		assertTrue(server.exec("show Steve").contains("world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\ninventory [ARROW x1]"));
		// After the restart red's player list is empty, though Steve was in the arena when the
		// server stopped.
		assertTrue(file("config.yml").contains("players: []"));
	}

	@Test
	public void deathSendsBackToTheLobby() {
		// Damage of 30 kills Steve; after nine more ticks he is still dead, and the tenth tick
		// respawns him.
		server.exec("Steve /jb join", "Alex /jb join", "click Steve 5 64 5", "click Alex 5 64 5", "wait 10", "damage Steve entity_attack 30", "wait 9");
		assertTrue(server.exec("show Steve").contains(", dead"));
		String later = server.exec("wait 1");
		assertTrue(later.contains("Steve respawned") && later.contains("[Alex] §7[JumpBattle]  §1Steve §5died!"));
		assertTrue(server.exec("show Steve").contains("Steve " + IN_LOBBY));
		assertTrue(server.exec("Alex /jb list").contains("[Alex] §3[Alex]"));
	}

	@Test
	public void permissionAndConsole() {
		// Steve holds only jb.join, so every other subcommand is refused; the command is passed as
		// the assertion message to show which one failed.
		for (String c : new String[] { "help", "reload", "setlobby", "list", "listarenas", "banlist", "ban Alex", "unban Alex", "kick Alex", "setjoin x", "remove red" })
			assertTrue(c, server.exec("Steve /jb " + c).contains("You do not have permission to do that!"));
		// The console is refused because only a player can use the command.
		assertTrue(server.exec("console jb help").contains("[console] §4ERROR: §cYou must be in the game."));
	}
}
