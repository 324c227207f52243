/*
 * Plugin entry point that owns the state the other classes share: the players.yml configuration, a
 * kills map and the list of active player names. onEnable wires up the event listener, the command
 * executor and JBMethods, then writes default values into config.yml.
 */
package de.bralemex.jumpbattle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * The path is relative to the server's working directory, not to the plugin's data folder.
	 */
	public File file = new File("plugins/JumpBattle", "players.yml");
	/**
	 * Loaded when the object is constructed, before onEnable; a missing file yields an empty
	 * configuration.
	 */
	public FileConfiguration Players = YamlConfiguration.loadConfiguration(file);
	
	public HashMap<String, Integer> kills = new HashMap<String, Integer>();
	
	/**
	 * Names of players currently in JumpBattle; the membership test used by most listeners and
	 * commands.
	 */
	public ArrayList<String> list = new ArrayList<String>();

	
	public void onEnable() {
		list.clear();                                       
		
		new JBListeners(this);
		new JBCommands(this);
		new JBMethods(this);

		
		System.out.println("[JumpBattle]  Enabled!");
		loadConfig();
		
		getCommand("jumpbattle").setExecutor(new JBCommands(this));
		
	}
	
	public void onDisable() {
		System.out.println("[JumpBattle]  Disabled!");
	}
	
	public void loadConfig() {
		FileConfiguration cfg = this.getConfig();
		// copyDefaults followed by save writes any bundled default keys missing from config.yml to
		// disk.
		cfg.options().copyDefaults(true);
		saveConfig();
	}
	
}
