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
		run("join Alex op", "move Alex world 10 70 20", "Alex /jb setjoin", "join Steve", "perm Steve jb.join", "pickup Steve", "move Steve world 1 64 2");
	}

	private String run(String... lines) {
		StringBuilder b = new StringBuilder();
		for (String l : lines) b.append(server.exec(l));
		return b.toString();
	}

	private static String file(String name) throws Exception { return Files.readString(Path.of("plugins/JumpBattle", name)); }

	private static final String RESTORED = "Steve in world 1.0 64.0 2.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\neffects []\ninventory [ARROW x1]";

	@Test
	public void helpForNoUnknownOrWrongCount() {
		for (String c : new String[] { "/jb", "/jb dance", "/jb join now please", "/jumpbattle ban" })
			assertTrue(c, run("Alex " + c).contains("Here comes a list with all Commands:"));
	}

	@Test
	public void reloadRereadsTheFile() throws Exception {
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace("You joined JumpBattle!", "Go!"));
		assertTrue(run("Alex /jb reload").contains("Reload complete."));
		assertTrue(run("Steve /jb join").contains("[Steve] §7[JumpBattle]  §r§2Go!"));
	}

	@Test
	public void joinSavesStateAndEquips() throws Exception {
		run("damage Steve entity_attack 4");
		assertTrue(run("Steve /jb join").contains("You joined JumpBattle!"));
		assertTrue(run("show Steve").contains("Steve in world 10.0 70.0 20.0 (yaw 0.0, pitch 0.0), SURVIVAL, health 20.0/20.0, alive, fire ticks 0\n"
				+ "effects [SPEED amplifier 3 for 99999 ticks, JUMP amplifier 5 for 99999 ticks]\ninventory [STONE_SWORD x1, BOW x1, COOKED_BEEF x32, ARROW x64]\n"
				+ "armour (boots, leggings, chestplate, helmet) [IRON_BOOTS x1, IRON_LEGGINGS x1, IRON_CHESTPLATE x1, IRON_HELMET x1]"));
		String saved = file("players.yml");
		assertTrue(saved, saved.contains("Contens:\n    - !item '262 1'\n    - null") && saved.contains("HealthOnJoin: 16.0\n  Gamemode: Survival\n  joinpoint:\n    world: world\n    x: 1.0"));
	}

	@Test
	public void joinRefusals() throws Exception {
		run("Steve /jb join");
		assertTrue(run("Steve /jb join").contains("You are already playing JumpBattle!"));
		run("Alex /jb ban Alex");
		assertTrue(run("Alex /jb join").contains("You are banned from JumpBattle!"));
		run("Alex /jb unban Alex");
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replace("MaxPlayers: 10", "MaxPlayers: 1"));
		run("Alex /jb reload");
		assertTrue(run("Alex /jb join").contains("JumpBattle is full!"));
		run("Steve /jb leave");
		Files.writeString(Path.of("plugins/JumpBattle/config.yml"), file("config.yml").replaceAll("(?s)join:.*", ""));
		run("Alex /jb reload");
		assertTrue(run("Steve /jb join").contains("You must set a join point first!"));
	}

	@Test
	public void listAndLeave() {
		assertTrue(run("Alex /jb list").contains("There are no Players!"));
		assertTrue(run("Steve /jb leave").contains("You are not playing!"));
		run("Steve /jb join", "Alex /jb join");
		assertTrue(run("Alex /jb list").contains("[Alex] §3[Steve, Alex]"));
		assertTrue(run("Steve /jb leave").contains("You left JumpBattle."));
		assertTrue(run("show Steve").contains(RESTORED));
	}

	@Test
	public void banUnbanAndKick() throws Exception {
		run("Steve /jb join");
		assertTrue(run("Alex /jb ban Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were banned from JumpBattle!"));
		assertTrue(file("config.yml").contains("bannedPlayers:\n- Steve"));
		assertTrue(run("show Steve").contains(RESTORED));
		run("Alex /jb unban Steve");
		assertFalse(file("config.yml").contains("- Steve"));
		assertTrue(run("Alex /jb kick Steve").contains("is not playing JumpBattle now!"));
		run("Steve /jb join");
		assertTrue(run("Alex /jb kick Steve").contains("[Steve] §7[JumpBattle]  §r§4Sorry, you were kicked from JumpBattle!"));
		assertTrue(run("show Steve").contains(RESTORED));
	}

	@Test
	public void permissionAndConsole() {
		for (String c : new String[] { "reload", "list", "setjoin", "ban Alex", "unban Alex", "kick Alex" })
			assertTrue(c, run("Steve /jb " + c).contains("You do not have permission to do that!"));
		assertTrue(run("console jb list").contains("[console] §4ERROR: §cYou must be in the game."));
	}

	@Test
	public void rulesWhilePlaying() {
		run("Steve /jb join");
		assertTrue(run("tp Steve world 0 0 0").contains("You must leave JumpBattle first!"));
		assertTrue(run("Steve /spawn").contains("You can not use that command in JumpBattle!"));
		assertTrue(run("Steve /JBATTLE join").contains("You are already playing JumpBattle!"));
		assertTrue(run("drop Steve").contains("You can not drop items in JumpBattle!"));
		assertTrue(run("pickup Steve").contains("[server] cancelled"));
		assertTrue(run("damage Steve fall 5").contains("no damage"));
		assertTrue(run("damage Steve lava 5").contains("health 15.0"));
		run("quit Steve", "join Steve");
		assertTrue(run("show Steve").contains(RESTORED));
		run("Steve /jb join", "kick Steve", "join Steve");
		assertTrue(run("show Steve").contains(RESTORED));
		assertTrue(run("drop Steve").contains("dropped ARROW x1"));
	}

	@Test
	public void deathRespawnsAndLeaves() {
		run("Steve /jb join", "damage Steve entity_attack 30", "wait 9");
		assertTrue(run("show Steve").contains(", dead"));
		assertTrue(run("wait 1").contains("Steve respawned"));
		assertTrue(run("show Steve").contains(RESTORED));
	}

	@Test
	public void stopRestoresEveryone() {
		run("Steve /jb join", "Alex /jb join");
		server.stop();
		assertTrue(run("show Steve").contains(RESTORED));
		assertEquals("[]", run("show Alex").replaceAll("(?s).*effects (\\[.*?\\]).*", "$1"));
	}
}
