// Stand-in for the Minecraft server's internals (v1_7_R1), kept to what the plugin calls: not the real ones.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import net.minecraft.server.v1_7_R1.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** The player of a v1_7_R1 server. */
public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, Location location) { super(name, location); }

	public EntityPlayer getHandle() { return handle; }
}
