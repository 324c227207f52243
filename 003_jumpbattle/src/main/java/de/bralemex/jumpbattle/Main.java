/*
 * Plugin entry point that owns the shared state. data.yml is loaded into the Players configuration
 * when the plugin object is built, and onEnable publishes a static instance for the static
 * helpers. Enabling also registers the listeners and the jumpbattle command executor, writes
 * default config values, and registers this class so operators hear about updates when they join.
 */
package de.bralemex.jumpbattle;

import java.io.File;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	protected UpdateChecker uChecker;
	/**
	 * The path is relative to the server's working directory, and the file is read at
	 * construction, before onEnable.
	 */
	public File file = new File("plugins/JumpBattle", "data.yml");
	public FileConfiguration Players = YamlConfiguration.loadConfiguration(this.file);
	public static HashMap<String, Integer> kills = new HashMap<String, Integer>();
	private static Main INSTANCE;
	public static Main getInstance()
	{
		return INSTANCE;
	}
	public void onEnable()
	{
		// The instance is set first so JBMethods.plugin() resolves before any listener or command
		// can run.
		INSTANCE = this;
		new JBListeners(this);
		new JBCommands(this);
		System.out.println("[JumpBattle]  Enabled!");
		loadConfig();
		getCommand("jumpbattle").setExecutor(new JBCommands(this));
		getServer().getPluginManager().registerEvents(this, this);
	}
	public void onDisable()
	{
		System.out.println("[JumpBattle]  Disabled!");
	}
	
	public void loadConfig()
	{
		FileConfiguration cfg = this.getConfig();
		// copyDefaults together with saveConfig writes any default values missing from config.yml
		// to disk.
		cfg.options().copyDefaults(true);
		this.saveConfig();
	}
	
	@EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Only operators are checked for and told about available updates.
        if (p.isOp()) {
            UpdateChecker uc = new UpdateChecker();
            if (uc.updateNeeded()) {
                p.sendMessage("§7[JumpBattle]  §6There is an update to version §d" + uc.getVersion() + "§6 available!");
                p.sendMessage("§6Download it here:");
                p.sendMessage("§e" + uc.getLink());
                p.sendMessage("§7-----------------------------------------------------");
            }
        }
    }
}
