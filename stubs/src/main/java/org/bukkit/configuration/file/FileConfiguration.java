// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values under dotted paths ("arenas.a.join.x"), kept as nested maps. A value that is not set is
 * looked up in the defaults.
 */
public abstract class FileConfiguration {
	protected Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;
	private boolean copyDefaults;

	public FileConfiguration options() { return this; }

	/** With true, save() first copies every default that is not set into the values. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

	public Object get(String path) {
		Object o = values;
		for (String key : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		return o == null && defaults != null ? defaults.get(path) : o;
	}

	public boolean isSet(String path) { return get(path) != null; }

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	/** A new list each call, so callers may change it and set it back. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> l) for (Object o : l) if (o != null) list.add(o.toString());
		return list;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

	public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }

	/** A null value removes the path and everything under it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(m.get(keys[i]) instanceof Map)) {
				if (value == null) return;
				m.put(keys[i], new LinkedHashMap<String, Object>());
			}
			m = (Map<String, Object>) m.get(keys[i]);
		}
		if (value == null) m.remove(keys[keys.length - 1]);
		else m.put(keys[keys.length - 1], value);
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) copy(defaults.values, values);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object mine = to.get(e.getKey());
			if (!(e.getValue() instanceof Map)) to.putIfAbsent(e.getKey(), e.getValue());
			else if (mine == null || mine instanceof Map) {
				if (mine == null) to.put(e.getKey(), mine = new LinkedHashMap<String, Object>());
				copy((Map<String, Object>) e.getValue(), (Map<String, Object>) mine);
			}
		}
	}

	protected abstract String saveToString();
}
