// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }
	public static Player getPlayerExact(String name) { return server.players.get(name); }
	public static World getWorld(String name) { return server.worlds.get(name); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }
	public static OfflinePlayer getOfflinePlayer(String name) { return new OfflinePlayer(name); }
}
