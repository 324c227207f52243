/*
 * Plugin entry point holding state the other classes share: the players file plugin.Players,
 * loaded from plugins/JumpBattle/players.yml when the object is created, and the list of names in
 * the game. onEnable registers listeners and the command executor and sets the static JBMethods
 * plugin field; onDisable sends everyone still playing back through leave.
 */
package de.bralemex.jumpbattle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    public File file = new File("plugins/JumpBattle", "players.yml");
	public FileConfiguration Players = YamlConfiguration.loadConfiguration(file);
    public HashMap<String, Integer> kills = new HashMap<String, Integer>();
    
    public ArrayList<String> list = new ArrayList<String>();
   
    @Override
    public void onEnable()
    {
    	list.clear();
    	
	    new JBListeners(this);
	    new JBCommands(this);
	    new JBMethods(this);
	    
		System.out.println("[JumpBattle]  Enabled!");
		
		loadConfig();
		
		getCommand("jumpbattle").setExecutor(new JBCommands(this)); // Register the executor for /jumpbattle.
	
    }
    
    @Override
    public void onDisable()
    {
    	// Backwards, since leave() removes the player from the list.
    	for(int i=list.size()-1; i>=0; i--) { 
    		JBMethods.leave(Bukkit.getPlayerExact(list.get(i)));
    		}
    	System.out.println("[JumpBattle]  Disabled!");
    }
    
    public void loadConfig() {
	 	FileConfiguration cfg = getConfig();
	 	// Keys missing from config.yml are filled from the default config.yml in the plugin jar,
	 	// and saveConfig writes the result out.
	 	cfg.options().copyDefaults(true);
	 	saveConfig();
    }
    
}
