// Stand-in for the Minecraft server's internals (v1_6_R3), kept to what the plugin calls: not the real ones.
package net.minecraft.server.v1_6_R3;

import org.bukkit.entity.Player;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(Player player) { playerConnection = new PlayerConnection(player); }
}
