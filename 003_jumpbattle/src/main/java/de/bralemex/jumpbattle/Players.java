/*
 * Moves a player between their normal state, a lobby and arenas by reading and writing keys in the
 * plugin's Players configuration. Per-player data lives under players.<name> (playing flag, arena,
 * saved location, health, game mode and inventory), and the shared name lists are "all",
 * "IgnoredPlayers" and arenas.<arena>.players. lobby is the entry point: the first call snapshots
 * the player's state and hands out a fixed kit, and later calls pull the player out of an arena
 * and hand out the kit from config. join moves a lobby player into an arena, and leave restores
 * what lobby saved. Every teleport in this class happens while the player's name is listed in
 * IgnoredPlayers, and most writes are followed by JBMethods.savePlayers().
 */
package de.bralemex.jumpbattle;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Players {

	private static String name = "§7[JumpBattle]  §r";

	/**
	 * Every configuration access in this class goes through this lookup, so the Players section
	 * and getConfig() are always read from the same plugin instance.
	 */
	private static Main plugin() {
		return Main.getInstance();
	}

	/**
	 * A missing key and a stored false both give false; only an explicit true counts as playing.
	 */
	public static boolean isPlaying(Player p) {
		if (plugin().Players.isSet("players." + p.getName() + ".playing")) {

			if (plugin().Players.getBoolean("players." + p.getName() + ".playing") == true) {
				return true;
			}
		}
		return false;
	}

	public static Boolean isInLobby(Player p) {

		// Decided only by whether players.<name>.arena exists, so the result is always the
		// opposite of isInArena(p). join sets that key; leave and the in-game branch of lobby
		// clear it.
		if (plugin().Players.isSet("players." + p.getName() + ".arena")) {
			// ingame

			return false;
		} else {
			// lobby
			return true;
		}
	}

	public static Boolean isInArena(Player p) {

		if (plugin().Players.isSet("players." + p.getName() + ".arena")) {
			// ingame

			return true;
		} else {
			// lobby
			return false;
		}
	}

	/**
	 * Reads the arena's own name list instead of the player's arena key. join, leave and lobby
	 * update the two records in separate steps, so this overload and isInArena(p) are separate
	 * checks.
	 */
	public static Boolean isInArena(Player p, String arena) {

		if (plugin().Players.getStringList("arenas." + arena + ".players").contains(p.getName())) {
			// ingame

			return true;
		} else {
			// lobby
			return false;
		}
	}

	/**
	 * Keeps the playing flag and the "all" list together. true appends the name and false removes
	 * one occurrence, and both cases end with a single save.
	 */
	public static void setPlaying(Player p, Boolean b) {

		plugin().Players.set("players." + p.getName() + ".playing", b);

		if ((b)) {

			if (plugin().Players.isSet("all")) {
				List<String> list = plugin().Players.getStringList("all");
				list.add(p.getName());
				plugin().Players.set("all", list);
			} else {
				// The first player to be marked playing starts a new "all" list.
				List<String> list = new ArrayList<String>();
				list.add(p.getName());
				plugin().Players.set("all", list);
			}

		} else {

			if (plugin().Players.isSet("all")) {
				List<String> list = plugin().Players.getStringList("all");
				if (list.contains(p.getName())) {
					list.remove(p.getName());
					plugin().Players.set("all", list);
				}
			}
		}

		JBMethods.savePlayers();

	}

	public static void join(Player p, String arena) {

		// Resets this player's entry in the shared kill map to 0 for the new round.
		Main.kills.put(p.getName(), 0);

		List<String> ignore = plugin().Players.getStringList("IgnoredPlayers");
		ignore.remove(p.getName());
		plugin().Players.set("IgnoredPlayers", ignore);
		JBMethods.savePlayers();

		ignore.add(p.getName());
		plugin().Players.set("IgnoredPlayers", ignore);
		JBMethods.savePlayers();
		
		// The arena's join point is stored as separate keys; yaw and pitch come back as doubles
		// and are cast to float for Location.
		final String worldName = plugin().Players.getString("arenas." + arena + ".join.world");
		final double locX = plugin().Players.getDouble("arenas." + arena + ".join.x");
		final double locY = plugin().Players.getDouble("arenas." + arena + ".join.y");
		final double locZ = plugin().Players.getDouble("arenas." + arena + ".join.z");
		final double locYaw = plugin().Players.getDouble("arenas." + arena + ".join.yaw");
		final double locPitch = plugin().Players.getDouble("arenas." + arena + ".join.pitch");
		final Location l = new Location(Bukkit.getWorld(worldName), locX, locY, locZ);
		l.setPitch((float) locPitch);
		l.setYaw((float) locYaw);
		p.teleport(l);
		
		ignore.remove(p.getName());
		plugin().Players.set("IgnoredPlayers", ignore);
		JBMethods.savePlayers();

		p.setGameMode(GameMode.SURVIVAL);
		p.setMaxHealth(20);
		p.setHealth(20);
		p.setFireTicks(0);
		for (PotionEffect effect : p.getActivePotionEffects())
			p.removePotionEffect(effect.getType());

		int speedLevel = plugin().getConfig().getInt("effects.speed.level");
		int jumpLevel = plugin().getConfig().getInt("effects.jump.level");

		// Bukkit durations are in ticks, so 99999 lasts about 83 minutes at 20 ticks per second.
		// The config level is passed as the amplifier, where 0 means level I, so a configured 1
		// gives Speed II.
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 99999, speedLevel));
		p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 99999, jumpLevel));

		// The player's arena key and the arena's player list are both written here, after the
		// teleport and effects. From here on isInArena(p) is true and isInLobby(p) is false.
		plugin().Players.set("players." + p.getName() + ".arena", arena);
		JBMethods.savePlayers();

		List<String> all = plugin().Players.getStringList("arenas." + arena + ".players");
		all.add(p.getName());
		plugin().Players.set("arenas." + arena + ".players", all);
		JBMethods.savePlayers();
		
		// When scoreboards are off, the method ends with the player's current scoreboard left
		// untouched.
		if (plugin().getConfig().getBoolean("scoreboard.enabled") == false) {
			
			return;
		}

		ScoreboardManager manager = Bukkit.getScoreboardManager();
		// Each joining player gets a fresh scoreboard of their own, so no other player's sidebar
		// is affected.
		Scoreboard board = manager.getNewScoreboard();
		Objective obj = board.registerNewObjective("test", "hihi");
		// The sidebar line is keyed by an offline-player entry with the "Kills:" text, and it
		// starts at 0.
		Score score = obj.getScore(Bukkit.getOfflinePlayer("§2Kills:"));
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName("§1== §6JumpBattle§1 ==");

		score.setScore(0);

		p.setScoreboard(board);
	}

	/**
	 * Undoes lobby: the player leaves the arena lists, their playing state is cleared, and the
	 * saved location, inventory, health and game mode are restored. The teleport and inventory
	 * restore run 6 ticks later; the rest runs at once.
	 */
	public static void leave(final Player p) {

		// The arena name is read from players.<name>.arena before that key is cleared below; done
		// the other way round, the key would be built from null.
		// A player in the lobby has no arena, and so no arena list to leave.
		if (isInArena(p)) {
			List<String> all = plugin().Players
					.getStringList("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players");
			if (all.contains(p.getName()))
				all.remove(p.getName());
			plugin().Players.set("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players", all);
		}
		JBMethods.savePlayers();

		plugin().Players.set("players." + p.getName() + ".playing", false);

		List<String> list = plugin().Players.getStringList("all");
		list.remove(p.getName());
		plugin().Players.set("all", list);

		if (plugin().Players.isSet("players." + p.getName() + ".arena")) {
			plugin().Players.set("players." + p.getName() + ".arena", null);
		}
		JBMethods.savePlayers();

		// The name stays in IgnoredPlayers until the delayed task below has teleported the player.
		List<String> ignore = plugin().Players.getStringList("IgnoredPlayers");
		ignore.add(p.getName());
		plugin().Players.set("IgnoredPlayers", ignore);
		JBMethods.savePlayers();

		// These keys are the location lobby recorded when the player first entered.
		String worldName = plugin().Players.getString("players." + p.getName() + ".joinpoint.world");
		double locX = plugin().Players.getDouble("players." + p.getName() + ".joinpoint.x");
		double locY = plugin().Players.getDouble("players." + p.getName() + ".joinpoint.y");
		double locZ = plugin().Players.getDouble("players." + p.getName() + ".joinpoint.z");
		double locYaw = plugin().Players.getDouble("players." + p.getName() + ".joinpoint.yaw");
		double locPitch = plugin().Players.getDouble("players." + p.getName() + ".joinpoint.pitch");
		final Location l = new Location(Bukkit.getWorld(worldName), locX, locY, locZ);
		l.setPitch((float) locPitch);
		l.setYaw((float) locYaw);
				
		// The task runs on the main server thread after 6 ticks, about 0.3 seconds. p and l are
		// final because the anonymous Runnable captures them.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin(), new Runnable() {
			
			public void run() {
		
				p.teleport(l);

				List<String> ignore = plugin().Players.getStringList("IgnoredPlayers");
				ignore.remove(p.getName());
				plugin().Players.set("IgnoredPlayers", ignore);
				JBMethods.savePlayers();

				Object contentsObj = plugin().Players.get("players." + p.getName() + ".Inventory.Contens");
				Object armorObj = plugin().Players.get("players." + p.getName() + ".Inventory.Armor");
	
				ItemStack[] inventory = null;
				ItemStack[] armor = null;
				
				// The stored value is accepted either as an ItemStack array or as a List, and each
				// is turned into an array. Any other value leaves the variable null.
				if(contentsObj instanceof ItemStack[]){
					inventory = (ItemStack[]) contentsObj;
				}else if(contentsObj instanceof List){
					List contentsList = (List)contentsObj;
					inventory = (ItemStack[]) contentsList.toArray(new ItemStack[0]);
				}
				
				if(armorObj instanceof ItemStack[]){
					armor = (ItemStack[]) armorObj;
				}else if(armorObj instanceof List){
					List armorList = (List)armorObj;
					armor = (ItemStack[]) armorList.toArray(new ItemStack[0]);
				}
				

				p.getInventory().setContents(inventory);
				p.getInventory().setArmorContents(armor);
	
				List<String> all = plugin().Players
						.getStringList("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players");
				if (all.contains(p.getName())) {
					all.remove(p.getName());
					plugin().Players.set(
							"arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players", all);
					JBMethods.savePlayers();
				}
			}
		}, 6L);

		// Effects, health and game mode are restored right away, before the delayed teleport and
		// inventory restore.
		for (PotionEffect effect : p.getActivePotionEffects())
			p.removePotionEffect(effect.getType());
		
		p.setHealth(plugin().Players.getDouble("players." + p.getName() + ".HealthOnJoin"));
		
		// Maps the text lobby stored back to a GameMode; any other text leaves the current mode
		// unchanged.
		if(plugin().Players.getString("players." + p.getName() + ".Gamemode").equals("Survival")){
			p.setGameMode(GameMode.SURVIVAL);
		}else if(plugin().Players.getString("players." + p.getName() + ".Gamemode").equals("Creative")){
			p.setGameMode(GameMode.CREATIVE);
		}else if(plugin().Players.getString("players." + p.getName() + ".Gamemode").equals("Adventure")){
			p.setGameMode(GameMode.ADVENTURE);
		}
		
		// Drops the player's kill entry that join set up.
		Main.kills.remove(p.getName());
		
		if (plugin().getConfig().getBoolean("scoreboard.enabled") == false) {
			
			return;
		}

		ScoreboardManager manager = Bukkit.getScoreboardManager();
		// Replaces the per-player board join created with an empty one, which clears the sidebar.
		p.setScoreboard(manager.getNewScoreboard());
	}

	/**
	 * The first call, while the player is not playing, saves their state and gives a fixed kit. A
	 * call while playing takes them out of any arena and gives the kit from config. Both branches
	 * end at the lobby location from the plugin config.
	 */
	public static void lobby(final Player p) {

		if (!plugin().Players.getStringList("all").contains(p.getName())) {

			List<String> all = plugin().Players.getStringList("all");
			if (!all.contains(p.getName()))
				all.add(p.getName());
			if (!all.contains(p.getName()))
				plugin().Players.set("all", all);
			if (!all.contains(p.getName()))
				JBMethods.savePlayers();
		}

		String n = p.getLocation().getWorld().getName();
		double x = p.getLocation().getX();
		double y = p.getLocation().getY();
		double z = p.getLocation().getZ();
		double yaw = p.getLocation().getYaw();
		double pitch = p.getLocation().getPitch();

		if (!isPlaying(p)) {
			// nicht ingame -> sonst

			if (plugin().Players.isSet("arenas."+ plugin().Players.getString("players." + p.getName() + ".arena") + ".players")) {

				List<String> all = plugin().Players
						.getStringList("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players");
				if (all.contains(p.getName())) {
					all.remove(p.getName());
					plugin().Players.set(
							"arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players", all);
					JBMethods.savePlayers();
				}
			}

			List<String> ignore = plugin().Players.getStringList("IgnoredPlayers");
						ignore.add(p.getName());
						plugin().Players.set("IgnoredPlayers", ignore);
						JBMethods.savePlayers();

			// The kill map keeps a key for this player with a null value until join puts 0.
			Main.kills.put(p.getName(), null);

			ScoreboardManager manager = Bukkit.getScoreboardManager();
			p.setScoreboard(manager.getNewScoreboard());

			plugin().Players.set("players." + p.getName() + ".Inventory.Contens", p.getInventory().getContents());
			plugin().Players.set("players." + p.getName() + ".Inventory.Armor", p.getInventory().getArmorContents());

			JBMethods.savePlayers();
			
			plugin().Players.set("players." + p.getName() + ".playing", true);
			
			if (plugin().Players.isSet("all")) {
				List<String> list = plugin().Players.getStringList("all");
				list.add(p.getName());
				plugin().Players.set("all", list);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(p.getName());
				plugin().Players.set("all", list);
			}
			
			plugin().Players.set("players." + p.getName() + ".joinpoint.world", n);
			plugin().Players.set("players." + p.getName() + ".joinpoint.x", x);
			plugin().Players.set("players." + p.getName() + ".joinpoint.y", y);
			plugin().Players.set("players." + p.getName() + ".joinpoint.z", z);
			plugin().Players.set("players." + p.getName() + ".joinpoint.yaw", yaw);
			plugin().Players.set("players." + p.getName() + ".joinpoint.pitch", pitch);
			JBMethods.savePlayers();
			
			// Health is read through the server's CraftPlayer class and stored so that leave can
			// restore it with setHealth.
			plugin().Players.set("players." + p.getName() + ".HealthOnJoin", ((CraftPlayer) p).getHealth());
			// The mode is stored as text; any other mode writes no Gamemode key.
			if(p.getGameMode().equals(GameMode.SURVIVAL)){
				plugin().Players.set("players." + p.getName() + ".Gamemode", "Survival");
			}else if(p.getGameMode().equals(GameMode.CREATIVE)){
				plugin().Players.set("players." + p.getName() + ".Gamemode", "Creative");
			}else if(p.getGameMode().equals(GameMode.ADVENTURE)){
				plugin().Players.set("players." + p.getName() + ".Gamemode", "Adventure");
			}
			JBMethods.savePlayers();

			// The lobby location comes from the plugin config, while arena join points come from
			// the Players configuration.
			String lobbyWorld = plugin().getConfig().getString("lobby.world");
			double lobbyX = plugin().getConfig().getDouble("lobby.x");
			double lobbyY = plugin().getConfig().getDouble("lobby.y");
			double lobbyZ = plugin().getConfig().getDouble("lobby.z");
			double lobbyYaw = plugin().getConfig().getDouble("lobby.yaw");
			double lobbyPitch = plugin().getConfig().getDouble("lobby.pitch");
			Location l = new Location(Bukkit.getWorld(lobbyWorld), lobbyX, lobbyY, lobbyZ);
			l.setPitch((float) lobbyPitch);
			l.setYaw((float) lobbyYaw);

			p.setGameMode(GameMode.SURVIVAL);
			p.setHealth(20);
			p.setFireTicks(0);
			for (PotionEffect effect : p.getActivePotionEffects())
				p.removePotionEffect(effect.getType());

			p.teleport(l);
			p.getInventory().clear();

			// This first-entry kit is fixed in code; the in-game branch builds its kit from the
			// Kit section of the config.
			p.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
			p.getInventory().addItem(new ItemStack(Material.BOW));
			p.getInventory().addItem(new ItemStack(Material.COOKED_BEEF, 32));
			p.getInventory().addItem(new ItemStack(Material.ARROW, 64));
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
			p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
			p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));

			ignore.remove(p.getName());
			plugin().Players.set("IgnoredPlayers", ignore);
			JBMethods.savePlayers();

			return;

		} else {
			// ingame -> lobby

			List<String> ignore = plugin().Players.getStringList("IgnoredPlayers");
			ignore.add(p.getName());
			plugin().Players.set("IgnoredPlayers", ignore);
			JBMethods.savePlayers();

			if (isInArena(p)) {
				List<String> all = plugin().Players
						.getStringList("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players");
				all.remove(p.getName());
				plugin().Players.set("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players",
						all);
			}
			JBMethods.savePlayers();

			// Removing the arena key makes isInLobby(p) true again, while the playing flag stays
			// true.
			plugin().Players.set("players." + p.getName() + ".arena", null);
			JBMethods.savePlayers();

			String lobbyWorld = plugin().getConfig().getString("lobby.world");
			double lobbyX = plugin().getConfig().getDouble("lobby.x");
			double lobbyY = plugin().getConfig().getDouble("lobby.y");
			double lobbyZ = plugin().getConfig().getDouble("lobby.z");
			double lobbyYaw = plugin().getConfig().getDouble("lobby.yaw");
			double lobbyPitch = plugin().getConfig().getDouble("lobby.pitch");
			Location l = new Location(Bukkit.getWorld(lobbyWorld), lobbyX, lobbyY, lobbyZ);
			l.setPitch((float) lobbyPitch);
			l.setYaw((float) lobbyYaw);

			p.teleport(l);
			p.setGameMode(GameMode.SURVIVAL);
			p.setHealth(20);
			p.setFireTicks(0);
			for (PotionEffect effect : p.getActivePotionEffects())
				p.removePotionEffect(effect.getType());

			p.getInventory().clear();

			// The kit is built from numeric item IDs and amounts under Kit.item-1 to Kit.item-8,
			// using the key spelling "ammount" as it stands. The armour pieces are single items by
			// ID.
			int item1Id = plugin().getConfig().getInt("Kit.item-1.ID");
			int item2Id = plugin().getConfig().getInt("Kit.item-2.ID");
			int item3Id = plugin().getConfig().getInt("Kit.item-3.ID");
			int item4Id = plugin().getConfig().getInt("Kit.item-4.ID");
			int item5Id = plugin().getConfig().getInt("Kit.item-5.ID");
			int item6Id = plugin().getConfig().getInt("Kit.item-6.ID");
			int item7Id = plugin().getConfig().getInt("Kit.item-7.ID");
			int item8Id = plugin().getConfig().getInt("Kit.item-8.ID");
			int helmetId = plugin().getConfig().getInt("Kit.helmet");
			int chestplateId = plugin().getConfig().getInt("Kit.chestplate");
			int leggingsId = plugin().getConfig().getInt("Kit.leggings");
			int bootsId = plugin().getConfig().getInt("Kit.boots");

			int item1Amount = plugin().getConfig().getInt("Kit.item-1.ammount");
			int item2Amount = plugin().getConfig().getInt("Kit.item-2.ammount");
			int item3Amount = plugin().getConfig().getInt("Kit.item-3.ammount");
			int item4Amount = plugin().getConfig().getInt("Kit.item-4.ammount");
			int item5Amount = plugin().getConfig().getInt("Kit.item-5.ammount");
			int item6Amount = plugin().getConfig().getInt("Kit.item-6.ammount");
			int item7Amount = plugin().getConfig().getInt("Kit.item-7.ammount");
			int item8Amount = plugin().getConfig().getInt("Kit.item-8.ammount");

			p.getInventory().addItem(new ItemStack(item1Id, item1Amount));
			p.getInventory().addItem(new ItemStack(item2Id, item2Amount));
			p.getInventory().addItem(new ItemStack(item3Id, item3Amount));
			p.getInventory().addItem(new ItemStack(item4Id, item4Amount));
			p.getInventory().addItem(new ItemStack(item5Id, item5Amount));
			p.getInventory().addItem(new ItemStack(item6Id, item6Amount));
			p.getInventory().addItem(new ItemStack(item7Id, item7Amount));
			p.getInventory().addItem(new ItemStack(item8Id, item8Amount));

			p.getInventory().setHelmet(new ItemStack(helmetId));
			p.getInventory().setChestplate(new ItemStack(chestplateId));
			p.getInventory().setLeggings(new ItemStack(leggingsId));
			p.getInventory().setBoots(new ItemStack(bootsId));

			ignore.remove(p.getName());
			plugin().Players.set("IgnoredPlayers", ignore);
			JBMethods.savePlayers();

			// Runs 6 ticks later on the main server thread, repeating the removal from the arena's
			// player list.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin(), new Runnable() {

				public void run() {
					List<String> all = plugin().Players
							.getStringList("arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players");
					if (all.contains(p.getName())) {
						all.remove(p.getName());
						plugin().Players.set(
								"arenas." + plugin().Players.getString("players." + p.getName() + ".arena") + ".players", all);
						JBMethods.savePlayers();
					}
				}
			}, 6L);
		}
	}

}
