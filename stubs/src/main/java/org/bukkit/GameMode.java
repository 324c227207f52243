// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE }
