// Stand-in for the Minecraft server's internals (v1_6_R3), kept to what the plugin calls: not the real ones.
package net.minecraft.server.v1_6_R3;

public class Packet205ClientCommand {
	public int a;
}
