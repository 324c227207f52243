/*
 * Enforces JumpBattle rules through Bukkit events. The constructor registers the listener, so
 * creating the object is enough. Drop, pickup, command, fall-damage and block-break restrictions
 * apply to names in plugin.list; all except the command filter are switched by config flags that
 * are read on each event. Teleports are refused for anyone with an arena entry in plugin.Players.
 * Kick, quit and join all call JBMethods.leave on leftover state. A death triggers a delayed
 * forced respawn and a return to the lobby, and clicking a sign puts a lobby player into an arena.
 */
package de.bralemex.jumpbattle;

import java.util.List;

import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.EnumClientCommand;
import net.minecraft.server.v1_7_R1.PacketPlayInClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class JBListeners implements Listener{
	private String name =  "§7[JumpBattle]  §r";

	private Main plugin;

	public JBListeners(Main instance) {
		plugin = instance;
		// Registering in the constructor means each instance receives events; Main creates exactly
		// one.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onTeleport(PlayerTeleportEvent e){
		Player p = e.getPlayer();
		String pn = p.getName();

		// Any teleport of a player with an arena entry is cancelled, whatever caused it, because
		// the event cause is never checked.
		if(plugin.Players.isSet(pn + ".arena")){
			e.setCancelled(true);
			p.sendMessage("§7[JumpBattle]  §cSomeone want`s to teleport you! §4Say him that you are playing!");
		}
	}

	@EventHandler
	public void onKick(PlayerKickEvent e) { //Remove Player from JB, when he was kicked
		Player p = e.getPlayer();

		// getBoolean returns false when the key is missing, so this matches either an arena entry
		// or an explicit playing flag.
		if(plugin.Players.isSet(p.getName() + ".arena") || plugin.Players.getBoolean(p.getName()+".playing")){
			JBMethods.leave(p);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) { //Remove Player from JB, when he leave the server
		Player p = e.getPlayer();

		if(plugin.Players.isSet(p.getName() + ".arena") || plugin.Players.getBoolean(p.getName()+".playing")){
			JBMethods.leave(p);
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {	//Remove Player from JB, when he joins the server
		Player p = e.getPlayer();

		// Running the same check on join clears state left over from an earlier session, for
		// example after a crash.
		if(plugin.Players.isSet(p.getName() + ".arena") || plugin.Players.getBoolean(p.getName()+".playing")){
			JBMethods.leave(p);
		}
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e){
		// The flag is read from config on each event, so a /jb reload takes effect immediately.
		if(plugin.getConfig().getBoolean("DisableItemDrop")){
			if(plugin.list.contains(e.getPlayer().getName())){
				e.setCancelled(true);
				e.getPlayer().sendMessage("§7[JumpBattle]  §r§cYou can not drop items in JumpBattle!");
			}
		}
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e){
		if(plugin.getConfig().getBoolean("DisablePickupItems")){
			if(plugin.list.contains(e.getPlayer().getName())){
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		Player p = e.getPlayer();
		// The message is split on whitespace and the leading slash is stripped, so "/jb leave"
		// yields "jb".
		String[] split = e.getMessage().split("\\s+");
		String command = split[0].substring(1);

		if(plugin.list.contains(e.getPlayer().getName())){
			// Only the jb, jumpbattle and jbattle labels pass; every other command from an active
			// player is cancelled.
			if(!(command.equalsIgnoreCase("jb") || command.equalsIgnoreCase("jumpbattle") || command.equalsIgnoreCase("jbattle"))){
				e.setCancelled(true);
				p.sendMessage("§7[JumpBattle]  §cYou can not use that command in JumpBattle! §4Use '/jb leave' to leave!");
			}
		}
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e){
		// The type is checked before the cast, because this event also fires for non-player
		// entities.
		if(e.getEntity().getType() == EntityType.PLAYER){
			Player p = (Player) e.getEntity();

			if(plugin.list.contains(p.getName())){
				if(plugin.getConfig().getBoolean("DisableFallDamage")){
					if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
						e.setCancelled(true);
					}
				}
			}
		}
	}


	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) { //Respawn the player automatically and send him back to the lobby
		if (plugin.list.contains(e.getEntity().getName())){
			final Player player = e.getEntity();
			// A null death message suppresses the server-wide death broadcast.
			e.setDeathMessage(null);

			// The work runs 10 ticks later and only if the player is still dead, so a player who
			// has already respawned is left alone.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){

				public void run(){
					if (player.isDead()){

						// Builds a PERFORM_RESPAWN client command and hands it to the server-side
						// connection through CraftPlayer. This ties the code to the v1_7_R1 server
						// classes.
						PacketPlayInClientCommand in = new PacketPlayInClientCommand(EnumClientCommand.PERFORM_RESPAWN);
						EntityPlayer cPlayer = ((CraftPlayer) player).getHandle();
						cPlayer.playerConnection.a(in);

						// The arena comes from the dead player's Players entry, and its players
						// list is re-read each pass. Every name in it, possibly the dead player
						// too, is told about the death before the move to the lobby.
						for(int i = 0; i < plugin.getConfig().getStringList("arenas." + plugin.Players.getString(player.getName()+".arena") + ".players").size(); i++) {
							Player ps = Bukkit.getPlayerExact(plugin.getConfig().getStringList("arenas." + plugin.Players.getString(player.getName()+".arena") + ".players").get(i));
							ps.sendMessage("§7[JumpBattle]  §1" + player.getName() + " §5died!");
						}

						JBMethods.lobby(player);
					}
				}
			}, 10L);
		}
	}


	@EventHandler
	public void onClick(PlayerInteractEvent e) { //Joining an arena by clicking a sign
		// Both left and right clicks on a block count as sign clicks.
		if(e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_BLOCK) {

			Block b = e.getClickedBlock();
			BlockState bs = b.getState();

			if(bs instanceof Sign) {

				Sign s = (Sign) bs;
				final Player p = e.getPlayer();

				if(s.getLine(0).equalsIgnoreCase("[JumpBattle]")) {
					// Only players already in plugin.list, that is sent to the lobby by /jb join,
					// can use join signs.
					if(plugin.list.contains(p.getName())) {

						// Lines two and three must match exactly and case-sensitively, and line
						// four holds the arena name. Any mismatch prints the expected layout.
						if(!s.getLine(1).equals("Click to") || !s.getLine(2).equals("join!") || s.getLine(3).isEmpty()) {
							p.sendMessage(name + "§4That is an invalid Join-Sign!");
							p.sendMessage("§21. Line: §3[JumpBattle]");
							p.sendMessage("§22. Line:    §3Click to");
							p.sendMessage("§23. Line:     §3join!");
							p.sendMessage("§24. Line:    §3Arena §1<-- Here you must write the name of your"
									+ "         arena!");
							return;
						}

						final String arena = s.getLine(3);


						// An arena counts as existing once its join.world key is set.
						if(plugin.getConfig().isSet("arenas." + arena + ".join.world")) {

							if(plugin.Players.isSet(p.getName()+".arena")) {
								p.sendMessage(name + "§cYou are already playing! §3Use /jb leave to leave!");
								return;
							}


							// The name is added only if absent, so clicking twice does not
							// duplicate it in the arena's players list.
							if(!(plugin.getConfig().getStringList("arenas." + arena + ".players").contains(p.getName()))) {
								List<String> all = plugin.getConfig().getStringList("arenas." + arena + ".players");
								all.add(p.getName());
								plugin.getConfig().set("arenas." + arena + ".players", all);
								plugin.saveConfig();
							}



							// The arena entry is written 10 ticks after join is called. Until then
							// the player has no arena entry, so onTeleport does not cancel
							// teleports in that window, including any that join itself makes.
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								@Override
								public void run() {
									plugin.Players.set(p.getName()+".arena", arena);
									JBMethods.savePlayers();

									p.sendMessage(name + "§3You joined the arena §5" + arena + "§3!");
								}
							}, 10L);

							JBMethods.join(p, arena);


						} else {
							p.sendMessage(name + "§cThe arena §4" + arena + " §cdoes not exist!");
							return;
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent e){
		Player p = e.getPlayer();

		if(plugin.list.contains(p.getName())){
			// Block breaking is blocked for active players only while disable-grief is true.
			if(plugin.getConfig().getBoolean("disable-grief")){
				e.setCancelled(true);
				p.sendMessage(name + "§cYou are not allowed to break blocks in JumpBattle!");
			}
		}
	}
}
