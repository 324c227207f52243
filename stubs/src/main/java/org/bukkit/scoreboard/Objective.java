// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final Map<String, Score> scores = new LinkedHashMap<>();
	private DisplaySlot slot;
	private String displayName;

	public Score getScore(OfflinePlayer player) { return scores.computeIfAbsent(player.getName(), n -> new Score()); }
	public DisplaySlot getDisplaySlot() { return slot; }
	public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	@Override
	public String toString() { return displayName + " " + scores; }
}
