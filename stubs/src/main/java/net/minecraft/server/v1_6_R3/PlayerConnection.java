// Stand-in for the Minecraft server's internals (v1_6_R3), kept to what the plugin calls: not the real ones.
package net.minecraft.server.v1_6_R3;

import org.bukkit.entity.Player;

/** The packets a client sends, as the server takes them. */
public class PlayerConnection {
	private final Player player;

	PlayerConnection(Player player) { this.player = player; }

	/** Client command 1 asks for a respawn. */
	public void a(Packet205ClientCommand packet) {
		if (packet.a == 1) player.respawn();
	}
}
