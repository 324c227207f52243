// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;

/** What plugin.yml says: name, main class, version and the commands with their aliases. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
		cmds.forEach((name, c) -> commands.put(name, new PluginCommand(name, c == null ? List.of() : (List<String>) c.getOrDefault("aliases", List.of()))));
	}

	public String getName() { return (String) yml.get("name"); }
	public String getMain() { return (String) yml.get("main"); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public Map<String, PluginCommand> getCommands() { return commands; }
}
