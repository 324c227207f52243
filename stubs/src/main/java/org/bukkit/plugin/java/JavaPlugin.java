// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class. Its folder is plugins/NAME/ under the working directory, the server folder. */
public abstract class JavaPlugin {
	private final PluginLoader loader = PluginLoader.loading;
	private final Server server = Bukkit.getServer();
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return loader.description; }
	public PluginCommand getCommand(String name) { return loader.description.getCommands().get(name); }

	private File configFile() { return new File("plugins/" + loader.description.getName(), "config.yml"); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml again, over the defaults in the jar's config.yml. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile());
		URL defaults = loader.findResource("config.yml");
		if (defaults == null) return;
		try (Reader r = new InputStreamReader(defaults.openStream(), StandardCharsets.UTF_8)) {
			config.setDefaults(YamlConfiguration.loadConfiguration(r));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
