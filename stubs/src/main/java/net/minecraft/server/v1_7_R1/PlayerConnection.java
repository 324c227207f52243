// Stand-in for the Minecraft server's internals (v1_7_R1), kept to what the plugin calls: not the real ones.
package net.minecraft.server.v1_7_R1;

import org.bukkit.entity.Player;

/** The packets a client sends, as the server takes them. */
public class PlayerConnection {
	private final Player player;

	PlayerConnection(Player player) { this.player = player; }

	public void a(PacketPlayInClientCommand packet) {
		if (packet.command == EnumClientCommand.PERFORM_RESPAWN) player.respawn();
	}
}
