// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.scoreboard;

public class Score {
	private int score;

	public void setScore(int score) { this.score = score; }

	@Override
	public String toString() { return String.valueOf(score); }
}
