// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 36 slots, and the armour as boots, leggings, chestplate, helmet. */
public class PlayerInventory {
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() { return contents.clone(); }
	public ItemStack[] getArmorContents() { return armor.clone(); }
	public void setContents(ItemStack[] items) { contents = Arrays.copyOf(items, 36); }
	public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }
	public void setBoots(ItemStack item) { armor[0] = item; }
	public void setLeggings(ItemStack item) { armor[1] = item; }
	public void setChestplate(ItemStack item) { armor[2] = item; }
	public void setHelmet(ItemStack item) { armor[3] = item; }

	public void clear() {
		Arrays.fill(contents, null);
		Arrays.fill(armor, null);
	}

	/** Puts each item into the first empty slot; air is left out. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			if (item.getTypeId() == 0 || item.getAmount() <= 0) continue;
			int free = Arrays.asList(contents).indexOf(null);
			if (free >= 0) contents[free] = item;
		}
	}

	@Override
	public String toString() {
		List<ItemStack> items = new ArrayList<>(Arrays.asList(contents));
		items.removeIf(i -> i == null);
		return "inventory " + items + "\narmour (boots, leggings, chestplate, helmet) " + Arrays.toString(armor);
	}
}
