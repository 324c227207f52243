// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration in a YAML file. An ItemStack is written as "!item ID AMOUNT" and read back as an
 * ItemStack; an array of them reads back as a list.
 */
public class YamlConfiguration extends FileConfiguration {
	private static final Tag ITEM = new Tag("!item");

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Representer representer = new Representer(options) {
			{
				representers.put(ItemStack.class, o -> representScalar(ITEM, ((ItemStack) o).getTypeId() + " " + ((ItemStack) o).getAmount()));
			}
		};
		SafeConstructor constructor = new SafeConstructor(new LoaderOptions()) {
			{
				yamlConstructors.put(ITEM, new AbstractConstruct() {
					@Override
					public Object construct(Node node) {
						String[] s = ((ScalarNode) node).getValue().split(" ");
						return new ItemStack(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
					}
				});
			}
		};
		return new Yaml(constructor, representer, options);
	}

	@Override
	protected String saveToString() { return yaml().dump(values); }

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration c = new YamlConfiguration();
		Map<String, Object> loaded = yaml().load(reader);
		if (loaded != null) c.values = loaded;
		return c;
	}

	/** A file that does not exist gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.exists()) return new YamlConfiguration();
		try (Reader r = Files.newBufferedReader(file.toPath())) {
			return loadConfiguration(r);
		} catch (IOException e) {
			e.printStackTrace();
			return new YamlConfiguration();
		}
	}
}
