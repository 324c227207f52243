// Stand-in for the Minecraft server's internals (v1_7_R1), kept to what the plugin calls: not the real ones.
package net.minecraft.server.v1_7_R1;

public class PacketPlayInClientCommand {
	final EnumClientCommand command;

	public PacketPlayInClientCommand(EnumClientCommand command) { this.command = command; }
}
