// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.event;

/** An event the server fires; the server leaves undone what a handler cancels. */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
