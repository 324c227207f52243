// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
	private final List<Objective> objectives = new ArrayList<>();

	public Objective registerNewObjective(String name, String criteria) {
		Objective o = new Objective();
		objectives.add(o);
		return o;
	}

	/** The sidebar: its objective's display name and scores. */
	@Override
	public String toString() {
		for (Objective o : objectives) if (o.getDisplaySlot() == DisplaySlot.SIDEBAR) return o.toString();
		return "none";
	}
}
