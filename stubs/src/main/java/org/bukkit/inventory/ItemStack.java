// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Items by numeric id; id 0 is air, nothing. */
public class ItemStack {
	private final int type;
	private final int amount;

	public ItemStack(Material type) { this(type.getId(), 1); }
	public ItemStack(Material type, int amount) { this(type.getId(), amount); }
	public ItemStack(int type) { this(type, 1); }

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public int getTypeId() { return type; }
	public int getAmount() { return amount; }

	@Override
	public String toString() {
		Material m = Material.getMaterial(type);
		return (m == null ? "#" + type : m.name()) + " x" + amount;
	}
}
