/*
 * Static helpers that move a player into and out of the game. join saves the player's inventory,
 * armour, health, game mode and current position in plugin.Players under a section named after the
 * player, teleports to the join point from config.yml, adds buffs and hands out a fixed kit; leave
 * reads those values back and undoes each step. All methods except sendHelp read the static plugin
 * field, so the constructor must run, as Main.onEnable does, before any of them is called.
 */
package de.bralemex.jumpbattle;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 
 * @category : Commands and Methods
 * 
 */


public class JBMethods {
	
	private static String name = "§7[JumpBattle]  §r";
	public static Main plugin;

	  public JBMethods(Main instance) {
	    plugin = instance;
	  }
	  
	  public static void sendHelp(Player p){ // /jb help Method
		p.sendMessage(name + "§5Here comes a list with all Commands:");
		p.sendMessage("§1/jb setjoin  §2Set the join point.");
		p.sendMessage("§1/jb join  §2Join JumpBattle.");
		p.sendMessage("§1/jb leave  §2Leave JumpBattle.");
		p.sendMessage("§1/jb ban <Player>  §2Ban a Player from JumpBattle.");
		p.sendMessage("§1/jb unban <Player>  §2Unban a Player from JumpBattle.");
		p.sendMessage("§1/jb kick <Player>  §2kick a Player from JumpBattle.");
		p.sendMessage("§1/jb reload  §2Reload the config.yml.");
		p.sendMessage("§1/jb list  §2List all players.");
	   }
	  
	  /**
	   * Writes plugin.Players to plugin.file; an IOException is only printed, so callers carry on
	   * and the values stay in memory.
	   */
	  public static void savePlayers(){
		    try {
		        plugin.Players.save(plugin.file);
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
	  }
	  
	  public static void noPermission(Player p){
		  p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("NoPermissionMessage")));
	  }

	  
	  /**
	   * Stores the player's current world name, coordinates, yaw and pitch under join.* in
	   * config.yml; join reads the same keys to build its teleport target.
	   */
	  public static void setJoin(Player p, Location l){
		  
		  String n = p.getWorld().getName();
		  double x = p.getLocation().getX();
		  double y = p.getLocation().getY();
		  double z = p.getLocation().getZ();
		  double  yaw = p.getLocation().getYaw();
		  double pitch = p.getLocation().getPitch();
			
		  plugin.getConfig().set("join.world", n);
		  plugin.getConfig().set("join.x", x);
		  plugin.getConfig().set("join.y", y);
		  plugin.getConfig().set("join.z", z);
		  plugin.getConfig().set("join.yaw", yaw);
		  plugin.getConfig().set("join.pitch", pitch);
		  plugin.saveConfig();
		  savePlayers();
	  }
	  
	  public static void join(Player p){
		  
		  // The game counts as full when the list size equals MaxPlayers; with MaxPlayers 10 a
		  // player is let in at size 9 and the next one is refused at size 10.
		  if (plugin.list.size() == plugin.getConfig().getInt("MaxPlayers")){ p.sendMessage(name + "§cJumpBattle is full!"); return; }
		  if (plugin.getConfig().isSet("join.world") == false){ p.sendMessage("§7[JumpBattle]  §4No join point set! §cSet it with '/jb setjoin'!"); return; }
		  	 // Save the inventory
			 plugin.Players.set(p.getName() + ".Inventory.Contens", p.getInventory().getContents());
			 plugin.Players.set(p.getName() + ".Inventory.Armor", p.getInventory().getArmorContents());
			 // Inventory and armour are stored before the inventory is cleared further down; leave
			 // reads these same keys.
			 savePlayers();
			 
			 // The position is read before the teleport below, so it is where the player stood
			 // when joining; it is saved under joinpoint.* and leave returns the player there.
			 String n = p.getLocation().getWorld().getName();
			 double x = p.getLocation().getX();
			 double y = p.getLocation().getY();
			 double z = p.getLocation().getZ();
			 double yaw = p.getLocation().getYaw();
			 double pitch = p.getLocation().getPitch();
			
			 // Health and game mode are kept so leave can restore them; only survival, creative
			 // and adventure are recorded.
			 plugin.Players.set(p.getName() + ".HealthOnJoin", ((CraftPlayer)p).getHealth());
			 if (p.getGameMode().equals(GameMode.SURVIVAL)){ plugin.Players.set(p.getName() + ".Gamemode", "Survival"); } else
			 if (p.getGameMode().equals(GameMode.CREATIVE)){ plugin.Players.set(p.getName() + ".Gamemode", "Creative"); } else
			 if (p.getGameMode().equals(GameMode.ADVENTURE)){ plugin.Players.set(p.getName() + ".Gamemode", "Adventure"); }
			 savePlayers();
			 
			 String n1 = plugin.getConfig().getString("join.world");
			 double x1 = plugin.getConfig().getDouble("join.x");
			 double y1 = plugin.getConfig().getDouble("join.y");
			 double z1 = plugin.getConfig().getDouble("join.z");
			 double yaw1 = plugin.getConfig().getDouble("join.yaw");
			 double pitch1 = plugin.getConfig().getDouble("join.pitch");

			 // Yaw and pitch are stored as doubles and cast back to float for Location; the world
			 // is looked up by its name.
			 Location l = new Location(Bukkit.getWorld(n1), x1, y1, z1);
			 l.setPitch((float) pitch1);
			 l.setYaw((float) yaw1);

			 // Teleport the Player on JoinPoint
			 p.teleport(l);
			 p.setGameMode(GameMode.SURVIVAL);

			 p.setHealth(20);
			 p.setFireTicks(0);

			 for (PotionEffect effect : p.getActivePotionEffects()) {
			 p.removePotionEffect(effect.getType());
			 }
			 // Speed and Jump
			 p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 99999, 3));
			 // Durations are in ticks, so 99999 at 20 ticks per second is about 83 minutes;
			 // amplifiers count from 0, so 3 gives Speed IV and 5 gives Jump Boost VI.
			 p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 99999, 5));

			 // The name is added only after the teleport, because the listener's onTeleport
			 // cancels any teleport of a player already in the list.
			 plugin.list.add(p.getName()); // Add the Player in the JB List.
			 // Save the Points
			 plugin.Players.set(p.getName() + ".joinpoint.world", n);
			 plugin.Players.set(p.getName() + ".joinpoint.x", x);
			 plugin.Players.set(p.getName() + ".joinpoint.y", y);
			 plugin.Players.set(p.getName() + ".joinpoint.z", z);
			 plugin.Players.set(p.getName() + ".joinpoint.yaw", yaw);
			 plugin.Players.set(p.getName() + ".joinpoint.pitch", pitch);
			 savePlayers();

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
	  
	  public static void leave(Player p){
		  // Removal comes first for the same reason: onTeleport would cancel the teleport back
		  // while the name is still listed. remove takes out only the first matching name.
		  plugin.list.remove(p.getName());
		  
		  // These are the joinpoint.* values join saved, the player's position before joining, not
		  // the join point from config.yml.
		  String n1 = plugin.Players.getString(p.getName() + ".joinpoint.world");
		  double x1 = plugin.Players.getDouble(p.getName() + ".joinpoint.x");
		  double y1 = plugin.Players.getDouble(p.getName() + ".joinpoint.y");
		  double z1 = plugin.Players.getDouble(p.getName() + ".joinpoint.z");
		  double yaw1 = plugin.Players.getDouble(p.getName() + ".joinpoint.yaw");
		  double pitch1 = plugin.Players.getDouble(p.getName() + ".joinpoint.pitch");

		  Location l = new Location(Bukkit.getWorld(n1), x1, y1, z1);
		  l.setPitch((float) pitch1);
		  l.setYaw((float) yaw1);

		  p.teleport(l);

		  for (PotionEffect effect : p.getActivePotionEffects()) { // Remove Speed and Jump.
		  p.removePotionEffect(effect.getType());
		  }
		  // Health, game mode and inventory come back from the values join stored; a stored mode
		  // other than the three strings leaves the current mode as it is.
		  p.setHealth(plugin.Players.getDouble(p.getName() + ".HealthOnJoin"));
		  if (plugin.Players.getString(p.getName() + ".Gamemode").equals("Survival")){ p.setGameMode(GameMode.SURVIVAL); } else
		  if (plugin.Players.getString(p.getName() + ".Gamemode").equals("Creative")) { p.setGameMode(GameMode.CREATIVE); } else
		  if (plugin.Players.getString(p.getName() + ".Gamemode").equals("Adventure")) { p.setGameMode(GameMode.ADVENTURE); }

		  // The casts expect the ItemStack arrays that join put into plugin.Players.
		  p.getInventory().setContents((ItemStack[]) plugin.Players.get(p.getName() + ".Inventory.Contens"));
		  p.getInventory().setArmorContents((ItemStack[]) plugin.Players.get(p.getName() + ".Inventory.Armor"));
		  
	  }
}
