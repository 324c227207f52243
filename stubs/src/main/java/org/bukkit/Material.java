// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit;

/** The items of the kits, with their numeric item ids. */
public enum Material {
	STONE_SWORD(272), BOW(261), ARROW(262), COOKED_BEEF(364), IRON_HELMET(306), IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}
}
