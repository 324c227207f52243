// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.block;

public class Block {
	private final BlockState state;

	public Block(BlockState state) { this.state = state; }

	public BlockState getState() { return state; }
}
