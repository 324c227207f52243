package de.bralemex.jumpbattle;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Lobby, arena join points and bans live in config.yml; a player's saved state, arena and playing
 * flag in players.yml under "<name>."; plugin.list holds who is in the game.
 */
public class JBMethods {

	private static String name = "§7[JumpBattle]  §r";
	public static Main plugin;

	public JBMethods(Main instance) {
		plugin = instance;
	}

	public static void sendHelp(Player p){ // /jb help Method
		p.sendMessage(name + "§5Here comes a list with all Commands:");
		p.sendMessage("§1/jb setlobby  §2Set the Lobby-spawn.");
		p.sendMessage("§1/jb setjoin <arena>  §2Create a new arena and set the join point for it.");
		p.sendMessage("§1/jb remove <arena>  §2Remove an arena.");
		p.sendMessage("§1/jb join  §2Join JumpBattle. (Teleport to the Lobby)");
		p.sendMessage("§1/jb leave  §2Leave JumpBattle.");
		p.sendMessage("§1/jb ban <Player>  §2Ban a Player from JumpBattle.");
		p.sendMessage("§1/jb unban <Player>  §2Unban a Player from JumpBattle.");
		p.sendMessage("§1/jb banlist  §2List all banned Players.");
		p.sendMessage("§1/jb kick <Player>  §2kick a Player from JumpBattle.");
		p.sendMessage("§1/jb reload  §2Reload the config.yml.");
		p.sendMessage("§1/jb listarenas  §2List all arenas.");
		p.sendMessage("§1/jb list  §2List all players in your arena.");
		p.sendMessage("§1/jb help  §2Show this list with all commands.");
	}

	/**
	 * Writes the whole players.yml. An IOException is only printed.
	 */
	public static void savePlayers(){
		try {
			plugin.Players.save(plugin.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void noPermission(Player p){
		// The message may use '&' color codes; for example, "&cNo" becomes red.
		p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("NoPermissionMessage")));
	}

	public static void setLobby(Player p, Location l){
		setPoint(plugin.getConfig(), "lobby", l);
		plugin.saveConfig();
	}

	/**
	 * The join point goes under arenas.<arena>.join in config.yml, where the sign listener looks
	 * for it.
	 */
	public static void setJoin(Player p, Location l, String arena){
		setPoint(plugin.getConfig(), "arenas." + arena + ".join", l);
		plugin.saveConfig();
	}

	/**
	 * A player new to the game has inventory, armour, position, health and game mode saved first.
	 * One already in the game (back from an arena) leaves the arena, and loses the arena entry
	 * before the teleport, which JBListeners.onTeleport would otherwise cancel.
	 */
	public static void lobby(Player p){
		String n = p.getName();
		if (!plugin.list.contains(n)){
			plugin.Players.set(n + ".Inventory.Contens", p.getInventory().getContents());
			plugin.Players.set(n + ".Inventory.Armor", p.getInventory().getArmorContents());
			setPoint(plugin.Players, n + ".joinpoint", p.getLocation());
			plugin.Players.set(n + ".HealthOnJoin", ((CraftPlayer) p).getHealth());
			plugin.Players.set(n + ".Gamemode", p.getGameMode().name());
			plugin.Players.set(n + ".playing", true);
			savePlayers();
			plugin.list.add(n);
		} else leaveArena(n);

		p.teleport(point(plugin.getConfig(), "lobby"));
		heal(p);
		p.getInventory().clear();
		p.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
		p.getInventory().addItem(new ItemStack(Material.BOW));
		p.getInventory().addItem(new ItemStack(Material.COOKED_BEEF, 32));
		p.getInventory().addItem(new ItemStack(Material.ARROW, 64));
		p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
		p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
		p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
	}

	public static void join(Player p, String arena){
		p.teleport(point(plugin.getConfig(), "arenas." + arena + ".join"));
		heal(p);
		// Speed and Jump
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 99999, 3));
		p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 99999, 5));
	}

	/**
	 * Also for a player not in plugin.list, who logs in after a restart. The saved inventory is an
	 * ItemStack[] while it is in memory, and a list once players.yml has been read again.
	 */
	public static void leave(Player p){
		String n = p.getName();
		plugin.list.remove(n);
		leaveArena(n);
		plugin.Players.set(n + ".playing", false);
		savePlayers();

		p.teleport(point(plugin.Players, n + ".joinpoint"));
		for (PotionEffect effect : p.getActivePotionEffects()) { // Remove Speed and Jump.
			p.removePotionEffect(effect.getType());
		}
		p.setHealth(plugin.Players.getDouble(n + ".HealthOnJoin"));
		p.setGameMode(GameMode.valueOf(plugin.Players.getString(n + ".Gamemode")));
		p.getInventory().setContents(items(plugin.Players.get(n + ".Inventory.Contens")));
		p.getInventory().setArmorContents(items(plugin.Players.get(n + ".Inventory.Armor")));
	}

	private static ItemStack[] items(Object saved){
		return saved instanceof List ? ((List<?>) saved).toArray(new ItemStack[0]) : (ItemStack[]) saved;
	}

	/** Takes the player off the arena's player list in config.yml and clears the arena in players.yml. */
	private static void leaveArena(String n){
		if (!plugin.Players.isSet(n + ".arena")) return;
		String path = "arenas." + plugin.Players.getString(n + ".arena") + ".players";
		List<String> all = plugin.getConfig().getStringList(path);
		all.remove(n);
		plugin.getConfig().set(path, all);
		plugin.saveConfig();
		plugin.Players.set(n + ".arena", null);
		savePlayers();
	}

	private static void heal(Player p){
		p.setGameMode(GameMode.SURVIVAL);
		p.setHealth(20);
		p.setFireTicks(0);
		for (PotionEffect effect : p.getActivePotionEffects()) {
			p.removePotionEffect(effect.getType());
		}
	}

	private static void setPoint(FileConfiguration c, String path, Location l){
		c.set(path + ".world", l.getWorld().getName());
		c.set(path + ".x", l.getX());
		c.set(path + ".y", l.getY());
		c.set(path + ".z", l.getZ());
		c.set(path + ".yaw", (double) l.getYaw());
		c.set(path + ".pitch", (double) l.getPitch());
	}

	private static Location point(FileConfiguration c, String path){
		Location l = new Location(Bukkit.getWorld(c.getString(path + ".world")), c.getDouble(path + ".x"), c.getDouble(path + ".y"), c.getDouble(path + ".z"));
		l.setYaw((float) c.getDouble(path + ".yaw"));
		l.setPitch((float) c.getDouble(path + ".pitch"));
		return l;
	}
}
