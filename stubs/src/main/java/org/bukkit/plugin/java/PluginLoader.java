// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a plugin jar (or classes folder) with its plugin.yml in a class loader of its own, which
 * looks in the plugin before the host, so each load starts with fresh classes.
 */
public class PluginLoader extends URLClassLoader {
	static PluginLoader loading;
	final PluginDescriptionFile description;

	private PluginLoader(File jar) throws IOException {
		super(new URL[] { jar.toURI().toURL() }, PluginLoader.class.getClassLoader());
		try (InputStream in = findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c != null) return c;
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
	}

	/** Builds the main class of plugin.yml; the new plugin takes its description from here. */
	public static JavaPlugin load(File jar) throws Exception {
		loading = new PluginLoader(jar);
		return (JavaPlugin) loading.loadClass(loading.description.getMain()).getDeclaredConstructor().newInstance();
	}
}
