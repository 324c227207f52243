// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.block;

/** The state of a plain block; a Sign is the state of a sign. */
public class BlockState {
}
