// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Time passes only in tick(); a task runs when its tick comes. */
public class BukkitScheduler {
	private record Task(long due, Runnable run) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long now;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(now + delay, task));
		return tasks.size();
	}

	public void tick(long ticks) {
		for (long end = now + ticks; now < end;) {
			now++;
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).due() > now) continue;
				try {
					tasks.remove(i--).run().run();
				} catch (RuntimeException e) {
					Bukkit.getServer().print("[server] a task failed: " + e);
					e.printStackTrace();
				}
			}
		}
	}
}
