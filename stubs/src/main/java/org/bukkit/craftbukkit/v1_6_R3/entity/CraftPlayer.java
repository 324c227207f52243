// Stand-in for the Minecraft server's internals (v1_6_R3), kept to what the plugin calls: not the real ones.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import net.minecraft.server.v1_6_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** The player of a v1_6_R3 server. */
public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, Location location) { super(name, location); }

	public EntityPlayer getHandle() { return handle; }
}
