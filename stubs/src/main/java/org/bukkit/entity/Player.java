// Stand-in for the Minecraft server's API (Bukkit), kept to what the plugin calls: not the real one.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/** A player on the server; a server build's CraftPlayer of its internals version extends it. */
public class Player implements CommandSender, Entity {
	private final String name;
	/** Host side: the op flag and the permission nodes granted on the console. */
	public boolean op;
	public final Set<String> permissions = new HashSet<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20, maxHealth = 20;
	private int fireTicks;
	private boolean dead;
	private Scoreboard scoreboard;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() { return name; }
	public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }
	public boolean hasPermission(String node) { return op || permissions.contains(node); }
	public boolean isOp() { return op; }
	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }
	public PlayerInventory getInventory() { return inventory; }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public double getHealth() { return health; }
	public void setHealth(double health) { this.health = Math.min(health, maxHealth); }
	public void setFireTicks(int ticks) { fireTicks = ticks; }
	public boolean isDead() { return dead; }
	public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
	public EntityType getType() { return EntityType.PLAYER; }

	public void setMaxHealth(double max) {
		maxHealth = max;
		health = Math.min(health, max);
	}

	/** Fires PlayerTeleportEvent; a cancelled teleport does not move the player. */
	public boolean teleport(Location to) {
		PlayerTeleportEvent e = new PlayerTeleportEvent(this);
		Bukkit.getServer().getPluginManager().callEvent(e);
		if (!e.isCancelled()) location = to.clone();
		return !e.isCancelled();
	}

	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	/** Host side: walks to a place, with no event. */
	public void walk(Location to) { location = to.clone(); }

	/** Host side: damage from the world; false when a handler cancels it. At 0 health the player dies. */
	public boolean damage(DamageCause cause, double amount) {
		EntityDamageEvent e = new EntityDamageEvent(this, cause);
		Bukkit.getServer().getPluginManager().callEvent(e);
		if (e.isCancelled() || dead) return false;
		health = Math.max(0, health - amount);
		if (health == 0) die();
		return true;
	}

	/** Everything carried is dropped; the handlers may change the drops and the death message. */
	private void die() {
		dead = true;
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack[] part : new ItemStack[][] { inventory.getContents(), inventory.getArmorContents() })
			for (ItemStack i : part) if (i != null) drops.add(i);
		inventory.clear();
		effects.clear();
		fireTicks = 0;
		PlayerDeathEvent e = new PlayerDeathEvent(this, drops, name + " died");
		Bukkit.getServer().getPluginManager().callEvent(e);
		Bukkit.getServer().print("[server] " + name + " died, " + drops.size() + " items dropped");
		if (e.getDeathMessage() != null) Bukkit.getServer().print("[server] " + e.getDeathMessage());
	}

	/** Host side: a dead player comes back at the spawn with full health. */
	public void respawn() {
		if (!dead) return;
		dead = false;
		health = maxHealth;
		location = Bukkit.getServer().spawn();
		Bukkit.getServer().print("[server] " + name + " respawned");
	}

	@Override
	public String toString() {
		return name + " in " + location + ", " + gameMode + ", health " + health + "/" + maxHealth + (dead ? ", dead" : ", alive")
				+ ", fire ticks " + fireTicks + "\neffects " + effects.values() + "\n" + inventory + "\nsidebar " + (scoreboard == null ? "none" : scoreboard);
	}
}
