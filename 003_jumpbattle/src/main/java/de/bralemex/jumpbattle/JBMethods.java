/*
 * Static helpers shared across the plugin: a help listing, the no-permission reply, and writers
 * that store a player's position under arenas.<arena>.join in data.yml or under lobby in
 * config.yml. They reach plugin state through Main.getInstance, so they work only after onEnable
 * has set the instance.
 */
package de.bralemex.jumpbattle;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class JBMethods {
	/**
	 * The instance is looked up on every call rather than cached, so each helper sees the instance
	 * set in onEnable.
	 */
	private static Main plugin()
	{
		return Main.getInstance();
	}
	private static String name = "§7[JumpBattle]  §r";
	public static void sendHelp(Player p)
	{
		{
			p.sendMessage(name + "§5Here comes a list with all Commands:");
        	p.sendMessage("§1/jb setjoin <arena>  §2Create a new arena and set the join point for it.");
        	p.sendMessage("§1/jb setlobby  §2Set the Lobby-spawn.");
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
        	p.sendMessage("§1/jb lobby  §2Go back to lobby when you are playing.");
        	p.sendMessage("§1/jb help  §2Show this list with all commands.");
		}
	}
	public static void savePlayers()
	{
		try {
			// A failed write is printed and not rethrown, so callers carry on and the in-memory
			// values stay changed.
			plugin().Players.save(plugin().file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void noPermission(Player p)
	{
		// The text comes from config.yml with & codes turned into § color codes; for example, &c
		// becomes §c.
		p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin().getConfig().getString("NoPermissionMessage")));
	}
	public static void setJoin(Player p, String arena)
	{
		Location l = p.getLocation();
		String n = l.getWorld().getName();
		// Yaw and pitch are floats, widened to double before storage.
		double x = l.getX(),y = l.getY(),z = l.getZ(),yaw = l.getYaw(),pitch = l.getPitch();
		// Setting these keys under a new arena name adds its arenas.<arena> section to data.yml.
		plugin().Players.set("arenas." + arena + ".join.world", n);
		plugin().Players.set("arenas." + arena + ".join.x", x);
		plugin().Players.set("arenas." + arena + ".join.y", y);
		plugin().Players.set("arenas." + arena + ".join.z", z);
		plugin().Players.set("arenas." + arena + ".join.yaw", yaw);
		plugin().Players.set("arenas." + arena + ".join.pitch", pitch);
		savePlayers();
	}
	public static void setLobby(Player p, Location l)
	{
		// The position is read from the player's current location and written to config.yml, not
		// data.yml, then saved.
		String n = p.getWorld().getName();
		double x = p.getLocation().getX(),y = p.getLocation().getY(),z = p.getLocation().getZ(),yaw = p.getLocation().getYaw(),pitch = p.getLocation().getPitch();
		plugin().getConfig().set("lobby.world", n);
		plugin().getConfig().set("lobby.x", x);
		plugin().getConfig().set("lobby.y", y);
		plugin().getConfig().set("lobby.z", z);
		plugin().getConfig().set("lobby.yaw", yaw);
		plugin().getConfig().set("lobby.pitch", pitch);
		plugin().saveConfig();
	}
}
