/*
 * Runs the plugin on a v1_6_R3 server through typed lines, from an emptied plugins folder, with no
 * lobby and no arenas. Alex sets one join point at 10,70,20 with a bare setjoin, and /jb join
 * takes a player straight there with the kit and the speed and jump effects. Steve holds jb.join
 * only and one picked-up arrow at 1,64,2, and every way of leaving (leave, ban, kick, quit, death,
 * server stop) must bring back that state.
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

/** Part 002 on the stand-in server (v1_6_R3), from an empty server folder, through typed lines. */
public class JumpBattleTest {
	private Server server;

	@Before
	public void start() throws Exception {
		if (new File("plugins").exists()) Files.walk(Path.of("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		server = new Server("v1_6_R3", new File(System.getProperty("plugin.dir")));
		// setjoin takes no arena name here; the point is Alex's position, 10,70,20.
		server.exec("join Alex op", "move Alex world 10 70 20", "Alex /jb setjoin", "join Steve", "perm Steve jb.join", "pickup Steve", "move Steve world 1 64 2");
	}

	private static String file(String name) throws Exception { return Files.readString(Path.of("plugins/JumpBattle", name)); }

	/**
	 * Steve's state before joining; each exit path is checked against it.
	 */
	private static final String RESTORED = "Steve in world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\ninventory [ARROW x1]";

	@Test
	public void helpForNoUnknownOrWrongCount() {
		// No arguments, an unknown word, three arguments, and the /jumpbattle alias with a bare
		// ban all print the full help.
		for (String c : new String[] { "/jb", "/jb dance", "/jb join now please", "/jumpbattle ban" })
			assertTrue(c, server.exec("Alex " + c).contains("Here comes a list with all Commands:"));
	}

	@Test
	public void reloadRereadsTheFile() throws Exception {
		// The join message is read from config.yml, so the edit shows only after reload.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace("You joined JumpBattle!", "Go!"));
		assertTrue(server.exec("Alex /jb reload").contains("Reload complete."));
		assertTrue(server.exec("Steve /jb join").contains("[Steve] §7[JumpBattle]  §r§2Go!"));
	}

	@Test
	public void joinSavesStateAndEquips() throws Exception {
		// Damage of 4 leaves 16, which is stored as HealthOnJoin, while joining heals Steve to 20.
		server.exec("damage Steve entity_attack 4");
		assertTrue(server.exec("Steve /jb join").contains("You joined JumpBattle!"));
		assertTrue(server.exec("show Steve").contains("Steve in world 10.0 70.0 20.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\n"
				+ "effects [SPEED amplifier 3 for 99999 ticks, JUMP amplifier 5 for 99999 ticks]\ninventory [STONE_SWORD x1, BOW x1, COOKED_BEEF x32, ARROW x64]\n"
				+ "armour (boots, leggings, chestplate, helmet) [IRON_BOOTS x1, IRON_LEGGINGS x1, IRON_CHESTPLATE x1, IRON_HELMET x1]"));
		String saved = file("players.yml");
		// Empty inventory slots are saved as null after the arrow, and the game mode is saved as
		// "Survival".
		assertTrue(saved, saved.contains("Contens:\n    - !item '262 1'\n    - null") && saved.contains("HealthOnJoin: 16.0\n  Gamemode: Survival\n  joinpoint:\n    world: world\n    x: 1.0"));
	}

	@Test
	public void joinRefusals() throws Exception {
		server.exec("Steve /jb join");
		assertTrue(server.exec("Steve /jb join").contains("You are already playing JumpBattle!"));
		server.exec("Alex /jb ban Alex");
		assertTrue(server.exec("Alex /jb join").contains("You are banned from JumpBattle!"));
		server.exec("Alex /jb unban Alex");
		// With MaxPlayers set to 1 and Steve already playing, Alex's join is refused as full.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace("MaxPlayers: 10", "MaxPlayers: 1"));
		server.exec("Alex /jb reload");
		assertTrue(server.exec("Alex /jb join").contains("JumpBattle is full!"));
		server.exec("Steve /jb leave");
		// The regex removes everything from "join:" to the end of the file, so after reload the
		// join point is gone and joining is refused.
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replaceAll("(?s)join:.*", ""));
		server.exec("Alex /jb reload");
		assertTrue(server.exec("Steve /jb join").contains("You must set a join point first!"));
	}

	@Test
	public void listAndLeave() {
		// With nobody in the game, list reports that there are no players.
		assertTrue(server.exec("Alex /jb list").contains("There are no Players!"));
		assertTrue(server.exec("Steve /jb leave").contains("You are not playing!"));
		server.exec("Steve /jb join", "Alex /jb join");
		assertTrue(server.exec("Alex /jb list").contains("[Alex] §3[Steve, Alex]"));
		assertTrue(server.exec("Steve /jb leave").contains("You left JumpBattle."));
		assertTrue(server.exec("show Steve").contains(RESTORED));
	}

	@Test
	public void banUnbanAndKick() throws Exception {
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb ban Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were banned from JumpBattle!"));
		assertTrue(file("config.yml").contains("bannedPlayers:\n- Steve"));
		assertTrue(server.exec("show Steve").contains(RESTORED));
		server.exec("Alex /jb unban Steve");
		// unban takes Steve out of the bannedPlayers list in config.yml.
		assertFalse(file("config.yml").contains("- Steve"));
		assertTrue(server.exec("Alex /jb kick Steve").contains("is not playing JumpBattle now!"));
		server.exec("Steve /jb join");
		assertTrue(server.exec("Alex /jb kick Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were kicked from JumpBattle!"));
		assertTrue(server.exec("show Steve").contains(RESTORED));
	}

	@Test
	public void permissionAndConsole() {
		// Steve holds only jb.join, so these subcommands are refused; the command names the
		// failing case.
		for (String c : new String[] { "reload", "list", "setjoin", "ban Alex", "unban Alex", "kick Alex" })
			assertTrue(c, server.exec("Steve /jb " + c).contains("You do not have permission to do that!"));
		// The console is refused because the command needs a player.
		assertTrue(server.exec("console jb list").contains("[console] §4ERROR: §cYou must be in the game."));
	}

	@Test
	public void rulesWhilePlaying() {
		server.exec("Steve /jb join");
		// While playing, an outside teleport is refused with a message.
		assertTrue(server.exec("tp Steve world 0 0 0").contains("You must leave JumpBattle first!"));
		assertTrue(server.exec("Steve /spawn").contains("You can not use that command in JumpBattle!"));
		// The alias typed in capitals is still handled as the plugin's command and refused because
		// Steve is already playing.
		assertTrue(server.exec("Steve /JBATTLE join").contains("You are already playing JumpBattle!"));
		assertTrue(server.exec("drop Steve").contains("You can not drop items in JumpBattle!"));
		assertTrue(server.exec("pickup Steve").contains("[server] cancelled"));
		// Fall damage is cancelled, but lava counts: 20 - 5 = 15.
		assertTrue(server.exec("damage Steve fall 5").contains("no damage"));
		assertTrue(server.exec("damage Steve lava 5").contains("health 15.0"));
		server.exec("quit Steve", "join Steve");
		assertTrue(server.exec("show Steve").contains(RESTORED));
		// After a server kick and a rejoin the drop rule no longer applies, because Steve is out
		// of the game.
		server.exec("Steve /jb join", "kick Steve", "join Steve");
		assertTrue(server.exec("show Steve").contains(RESTORED));
		assertTrue(server.exec("drop Steve").contains("dropped ARROW x1"));
	}

	@Test
	public void deathRespawnsAndLeaves() {
		// Damage of 30 kills Steve; he stays dead for nine ticks and respawns on the tenth,
		// restored as on leaving.
		server.exec("Steve /jb join", "damage Steve entity_attack 30", "wait 9");
		assertTrue(server.exec("show Steve").contains(", dead"));
		assertTrue(server.exec("wait 1").contains("Steve respawned"));
		assertTrue(server.exec("show Steve").contains(RESTORED));
	}

	@Test
	public void stopRestoresEveryone() {
		server.exec("Steve /jb join", "Alex /jb join");
		// Stopping the server restores every player in the game.
		server.stop();
		assertTrue(server.exec("show Steve").contains(RESTORED));
		// The regex keeps only the bracketed effects list, which must be empty for Alex as well.
		assertEquals("[]", server.exec("show Alex").replaceAll("(?s).*effects (\\[.*?\\]).*", "$1"));
	}
}
