// Stand-in for the Minecraft server (Bukkit API), kept to what the plugin calls: not a Minecraft
// server. A console that starts one plugin jar and plays its players from typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server of one internals version (v1_6_R3 or v1_7_R1) with one plugin; the working directory
 * is the server folder. Every line of the console goes through exec, which the tests call too.
 */
public class Server {
	final Map<String, World> worlds = new HashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Player> known = new HashMap<>();
	private final Map<String, Sign> signs = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final StringBuilder out = new StringBuilder();
	private final CommandSender console = m -> print("[console] " + m);
	private final Constructor<?> craftPlayer;
	private final JavaPlugin plugin;
	private boolean stopped;

	public Server(String version, File plugin) throws Exception {
		Bukkit.server = this;
		craftPlayer = Class.forName("org.bukkit.craftbukkit." + version + ".entity.CraftPlayer").getConstructor(String.class, Location.class);
		this.plugin = PluginLoader.load(plugin);
		this.plugin.onEnable();
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public void print(String line) { out.append(line).append('\n'); }
	public Location spawn() { return new Location(world("world"), 0, 64, 0); }

	private World world(String name) { return worlds.computeIfAbsent(name, World::new); }

	private Player player(String name) {
		if (!players.containsKey(name)) throw new IllegalArgumentException(name + " is not online");
		return players.get(name);
	}

	private Location location(String[] w, int i) {
		Location l = new Location(world(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]), Double.parseDouble(w[i + 3]));
		if (w.length > i + 5) {
			l.setYaw(Float.parseFloat(w[i + 4]));
			l.setPitch(Float.parseFloat(w[i + 5]));
		}
		return l;
	}

	private String block(Player p, String[] w) { return p.getWorld().getName() + " " + w[2] + " " + w[3] + " " + w[4]; }

	private boolean fire(Event e) {
		pluginManager.callEvent(e);
		if (e.isCancelled()) print("[server] cancelled");
		return !e.isCancelled();
	}

	/** Runs console lines; gives back what was printed since the last call, each line echoed first. */
	public String exec(String... lines) {
		for (String line : lines) run(line);
		String printed = out.toString();
		out.setLength(0);
		return printed;
	}

	private void run(String line) {
		print("> " + line);
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
			case "console" -> dispatch(console, line.trim().split("\\s+", 2)[1]);
			case "perm" -> player(w[1]).permissions.add(w[2]);
			// Moving fires no PlayerMoveEvent in this stub, while Bukkit fires one when a player
			// moves.
			case "move" -> player(w[1]).walk(location(w, 2));
			case "tp" -> print(player(w[1]).teleport(location(w, 2)) ? "[server] teleported" : "[server] teleport cancelled");
			case "sign" -> {
				String[] lines = Arrays.copyOf((line.trim().split("\\s+", 6)[5] + "|||").split("\\|", -1), 4);
				SignChangeEvent e = new SignChangeEvent(player(w[1]), lines);
				if (fire(e)) {
					signs.put(block(player(w[1]), w), new Sign(e.getLines()));
					print("[server] sign placed: " + String.join("|", e.getLines()));
				}
			}
			case "click" -> {
				Sign sign = signs.get(block(player(w[1]), w));
				Action a = w.length > 5 && w[5].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
				fire(new PlayerInteractEvent(player(w[1]), a, new Block(sign != null ? sign : new BlockState())));
			}
			case "break" -> {
				if (fire(new BlockBreakEvent(player(w[1])))) print("[server] broken" + (signs.remove(block(player(w[1]), w)) != null ? ": a sign" : ""));
			}
			case "drop" -> {
				ItemStack[] items = player(w[1]).getInventory().getContents();
				int slot = 0;
				while (slot < items.length && items[slot] == null) slot++;
				if (slot == items.length) print("[server] nothing to drop");
				else if (fire(new PlayerDropItemEvent(player(w[1])))) {
					print("[server] dropped " + items[slot]);
					items[slot] = null;
					player(w[1]).getInventory().setContents(items);
				}
			}
			case "pickup" -> {
				if (fire(new PlayerPickupItemEvent(player(w[1])))) {
					player(w[1]).getInventory().addItem(new ItemStack(Material.ARROW));
					print("[server] picked up " + new ItemStack(Material.ARROW));
				}
			}
			case "damage" -> {
				if (player(w[1]).damage(DamageCause.valueOf(w[2].toUpperCase()), Double.parseDouble(w[3]))) print("[server] health " + player(w[1]).getHealth());
				else print("[server] no damage");
			}
			case "respawn" -> player(w[1]).respawn();
			case "kick" -> {
				// The player quits even if a handler cancels PlayerKickEvent, while in Bukkit a
				// cancelled kick leaves the player online.
				pluginManager.callEvent(new PlayerKickEvent(player(w[1])));
				quit(w[1]);
			}
			case "quit" -> quit(w[1]);
			case "wait" -> scheduler.tick(Long.parseLong(w[1]));
			case "show" -> print("[show] " + player(w[1]));
			case "stop" -> stop();
			default -> {
				String text = line.trim().split("\\s+", 2)[1];
				// Chat fires no AsyncPlayerChatEvent in this stub, so handlers cannot see or
				// cancel it as they can in Bukkit.
				if (!text.startsWith("/")) print("<" + w[0] + "> " + text);
				else if (fire(new PlayerCommandPreprocessEvent(player(w[0]), text))) dispatch(player(w[0]), text.substring(1));
			}
			}
		} catch (Exception e) {
			print("[server] error: " + e);
		}
	}

	private void join(String name, boolean op) throws Exception {
		if (players.containsKey(name)) throw new IllegalArgumentException(name + " is online already");
		if (!known.containsKey(name)) known.put(name, (Player) craftPlayer.newInstance(name, spawn()));
		Player p = known.get(name);
		p.op = op;
		players.put(name, p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
	}

	private void quit(String name) {
		pluginManager.callEvent(new PlayerQuitEvent(player(name)));
		players.remove(name);
	}

	/** Runs a command by its name or an alias; an exception is reported to the sender and printed. */
	private void dispatch(CommandSender sender, String text) {
		String[] w = text.trim().split("\\s+");
		for (PluginCommand c : plugin.getDescription().getCommands().values()) {
			if (!c.getName().equalsIgnoreCase(w[0]) && c.getAliases().stream().noneMatch(w[0]::equalsIgnoreCase)) continue;
			try {
				// The boolean that onCommand returns is ignored, and no command permission is
				// checked. Bukkit checks the permission first and sends the usage text from
				// plugin.yml when onCommand returns false.
				c.getExecutor().onCommand(sender, c, w[0], Arrays.copyOfRange(w, 1, w.length));
			} catch (RuntimeException e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace();
			}
			return;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** Disables the plugin while the players are still online. */
	public void stop() {
		if (stopped) return;
		stopped = true;
		plugin.onDisable();
		print("[server] stopped");
	}

	/** java -jar server.jar VERSION PLUGIN.jar, in the server folder; reads lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		PrintStream o = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		System.setOut(o);
		if (args.length != 2) {
			o.println("usage: java -jar server.jar v1_6_R3|v1_7_R1 PLUGIN.jar");
			System.exit(2);
		}
		Server s = new Server(args[0], new File(args[1]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !s.stopped && (line = in.readLine()) != null;) if (!line.isBlank()) o.print(s.exec(line));
		if (!s.stopped) o.print(s.exec("stop"));
	}
}
