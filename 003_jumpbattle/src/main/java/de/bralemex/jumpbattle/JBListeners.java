/*
 * Enforces JumpBattle game rules through Bukkit event handlers that read shared state from the
 * plugin's data.yml configuration (plugin.Players) and from config.yml. The per-player keys
 * players.<name>.playing and players.<name>.arena, and the per-arena list arenas.<arena>.players,
 * decide whether teleports, drops, pickups, commands, damage and block breaks are cancelled. Kick
 * and quit update these keys and then call JBMethods.savePlayers to write them to disk. onPlace
 * writes join signs in a fixed four-line layout and onClick parses that layout back, so both must
 * agree on the exact colored text.
 */
package de.bralemex.jumpbattle;

import java.util.List;

import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.EnumClientCommand;
import net.minecraft.server.v1_7_R1.PacketPlayInClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class JBListeners implements Listener
{
	private Main plugin;
	/**
	 * Chat prefix: §7 is gray and §r resets formatting, so the text that follows starts unstyled.
	 */
	private String name = "§7[JumpBattle]  §r";
	public JBListeners(Main instance)
	{
		this.plugin = instance;
		// Because the constructor registers the listener, constructing the object is enough to
		// make every handler live.
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e) {
        Player p = e.getPlayer();
        String pn = p.getName();
        // A missing key reads as false, so only players flagged as playing are held in place, and
        // names in the IgnoredPlayers list may still be teleported. Every teleport cause is
        // blocked, including teleports issued by other plugins.
        if (this.plugin.Players.getBoolean("players." + pn + ".playing") && !this.plugin.Players.getStringList("IgnoredPlayers").contains(p.getName())) {
            e.setCancelled(true);
        }
    }
	
	@EventHandler
	public void onKick(PlayerKickEvent e)
	{
		Player p = e.getPlayer();
		if(Players.isPlaying(p))
		{
			// The arena name is read from players.<name>.arena for the read and the write of the
			// list. Both reads must come before that key is cleared below.
			if(Players.isInArena(p))
			{
				List<String> all = this.plugin.Players.getStringList("arenas." + this.plugin.Players.getString("players." + p.getName() + ".arena") + ".players");
		        all.remove(p.getName());
		        this.plugin.Players.set("arenas." + this.plugin.Players.getString("players." + p.getName() + ".arena") + ".players", all);
			}
	        // Both keys are cleared and saved at once, so data.yml no longer lists the kicked
	        // player as playing or as in an arena.
	        this.plugin.Players.set("players." + p.getName() + ".playing", false);
	        this.plugin.Players.set("players." + p.getName() + ".arena", null);
	        JBMethods.savePlayers();
	        
		}
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();
		// Unlike onKick, this clears only arena membership and leaves players.<name>.playing as it
		// was. onJoin calls Players.leave for anyone still reported as playing when they return.
		if(Players.isInArena(p))
		{
			// The arena key is read twice here, so it must still be set. It is nulled only after
			// the reduced list has been written back.
			List<String> all = this.plugin.Players.getStringList("arenas." + this.plugin.Players.getString("players." + p.getName() + ".arena") + ".players");
	        all.remove(p.getName());
	        this.plugin.Players.set("arenas." + this.plugin.Players.getString("players." + p.getName() + ".arena") + ".players", all);
	        this.plugin.Players.set("players." + p.getName() + ".arena", null);
	        JBMethods.savePlayers();
	        
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		if(Players.isPlaying(e.getPlayer()))
		{
			Players.leave(e.getPlayer());
		}
	}
	@EventHandler
	public void onDrop(PlayerDropItemEvent e)
	{
		// Both conditions must hold: with DisableItemDrop false, players in the game drop items
		// normally.
		if(this.plugin.getConfig().getBoolean("DisableItemDrop") && Players.isPlaying(e.getPlayer()))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage("§7[JumpBattle]  §r§cYou can not drop items in JumpBattle!");
		}
	}
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e)
	{
		if(this.plugin.getConfig().getBoolean("DisablePickupItems") && Players.isPlaying(e.getPlayer()))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e)
	{
		Player p = e.getPlayer();
		// For "/jb leave" the split gives ["/jb", "leave"], and substring(1) strips the slash to
		// leave "jb". That is then compared, ignoring case, against the three plugin aliases.
		String[] split = e.getMessage().split("\\s+");
	    String command = split[0].substring(1);
		// Only players in the game are restricted, and any other command they type is cancelled
		// before it reaches its executor.
		if(Players.isPlaying(p))
		{
			if(command.equalsIgnoreCase("jb") || (command.equalsIgnoreCase("jumpbattle") || (command.equalsIgnoreCase("jbattle"))))
			{
				// the plugin's own commands stay allowed
			}
			else
			{
				e.setCancelled(true);
				p.sendMessage("§7[JumpBattle]  §cYou can not use that command in JumpBattle! §4Use '/jb leave' to leave!");
			}
			
		}
		
	}
	@EventHandler
	public void onDamage(EntityDamageEvent e)
	{
		if(e.getEntity().getType() == EntityType.PLAYER)
		{
			Player p = (Player) e.getEntity();
			if(Players.isPlaying(p))
			{
				// Each cause has its own config switch, and a cancelled event returns at once.
				// Causes not listed here, and listed causes whose switch is false, leave the
				// damage unchanged.
				if(e.getCause() == DamageCause.FALL && this.plugin.getConfig().getBoolean("DisableFallDamage"))
				{
					e.setCancelled(true);
					return;
				}
				else if(e.getCause() == DamageCause.SUFFOCATION)
				{
					if(this.plugin.getConfig().getBoolean("DisableSufocation"))
					{
						e.setCancelled(true);
						return;
					}
				}
				else if(e.getCause() == DamageCause.LIGHTNING)
				{
					if(this.plugin.getConfig().getBoolean("DisableLightningDamage"))
					{
						e.setCancelled(true);
						return;
					}
				}
				else if(e.getCause() == DamageCause.LAVA)
				{
					if(this.plugin.getConfig().getBoolean("DisableLavaDamage"))
					{
						e.setCancelled(true);
						return;
					}
				}
				else if((e.getCause() == DamageCause.FIRE || e.getCause() == DamageCause.FIRE_TICK))
				{
					if(this.plugin.getConfig().getBoolean("DisableFireDamage"))
					{
						e.setCancelled(true);
						return;
					}
				}
				else if(e.getCause() == DamageCause.THORNS)
				{
					if(this.plugin.getConfig().getBoolean("DisableThornsDamage"))
					{
						e.setCancelled(true);
						return;
					}
				}
			}
		}
		
	}
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e)
    {
        if(Players.isPlaying(e.getEntity()))
        {
        	// A null death message suppresses the death broadcast for deaths inside the game.
        	e.setDeathMessage(null);
            final Player player = e.getEntity();
            // Clearing the drop list leaves no items on the ground where the player died.
            e.getDrops().clear();
            for(int i = 0; i < e.getDrops().size(); i++) {
            	e.getDrops().remove(i);
            }
            // The respawn runs 10 ticks later, about half a second at the normal 20 ticks per
            // second, after the death event has finished.
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            	
                @Override
                public void run() {
                    // The isDead check skips players who respawned on their own during the delay.
                    if(player.isDead()) {
                        // A PERFORM_RESPAWN client command is built as if the client had pressed
                        // respawn, then passed to the player's server-side connection from the
                        // v1_7_R1 internals.
                        PacketPlayInClientCommand in = new PacketPlayInClientCommand(EnumClientCommand.PERFORM_RESPAWN);
                        EntityPlayer cPlayer = ((CraftPlayer)player).getHandle();
                        cPlayer.playerConnection.a(in);
                        Players.lobby(player);
                        player.sendMessage(name + "§9You died! §2Pick an arena or leave with §3/jb leave§2." );
                    }
                }
            }, 10L);
        }
    }
	@EventHandler
	public void onClick(PlayerInteractEvent e)
	{
		if(e.getAction() == Action.LEFT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			Block b = e.getClickedBlock();
			BlockState bs = b.getState();
			if(bs instanceof Sign)
			{
				Sign s = (Sign) bs;
				final Player p = e.getPlayer();
				
				// The first sign line is compared ignoring case, while the next two must match
				// exactly the colored text that onPlace writes. Only players already reported as
				// playing get a response, so other players clicking the sign see nothing.
				if(s.getLine(0).equalsIgnoreCase("§1JumpBattle") && Players.isPlaying(p))
				{
					if(s.getLine(1).equals("§3Click to") && s.getLine(2).equals("§3join!") && !s.getLine(3).isEmpty())
					{
						final String arena = s.getLine(3);
						if(Arenas.exists(arena))
						{
							if(!Players.isInArena(p))
							{
								// The arena is full when its list holds MaxPlayers names or more:
								// with MaxPlayers 8 and eight names listed, 8 >= 8 rejects the
								// click. getInt gives 0 for an absent key that has no default,
								// which would make every arena full.
								if(this.plugin.Players.getStringList("arenas." + arena + ".players").size() >= this.plugin.getConfig().getInt("MaxPlayers"))
								{
									p.sendMessage(name + "§4This arena is full! Select another arena or wait until a player leaves!");
									return;
								}
								// The confirmation is delayed 10 ticks while Players.join runs
								// immediately, so the message arrives after the join.
								Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
									
									@Override
									public void run() {
										p.sendMessage(name + "§3You joined the arena §5" + arena + "§3!");
									}
								}, 10);
								Players.join(p, arena);
							}
							else
							{
								p.sendMessage(name + "§cYou are already playing! §3Use /jb leave to leave!");
							}
							// Both branches end here, so the invalid-sign messages below are
							// reached only when the layout check fails.
							return;
						}
						p.sendMessage(name + "§cThe arena §4" + arena + " §cdoes not exist!");
						return;
					}
					// Players allowed to place signs also receive instructions for the
					// [jumpbattle] layout that onPlace accepts.
					if(p.hasPermission("jb.sign.place"))
					{
						p.sendMessage(name + "§4That is an invalid Join-Sign!");
						p.sendMessage("§9Create a Join-Sign like this:");
						p.sendMessage("§21. Line:    §3[jumpbattle]");
						p.sendMessage("§22. Line:       §3arena  <-- §2Put the name of your arena here.");
						return;
					}
					p.sendMessage(name + "§4That is an invalid Join-Sign!");
				}
			}
		}
	}
	@EventHandler
	public void onPlace(SignChangeEvent e)
	{
		// The trigger is matched ignoring case, so [JumpBattle] is accepted too.
		if(e.getLine(0).equalsIgnoreCase("[jumpbattle]"))
		{
			// The arena name typed on the second line is moved to the fourth, where onClick reads
			// it.
			String s = e.getLine(1);
			if(e.getPlayer().hasPermission("jb.sign.place"))
			{
				if(e.getLine(1).isEmpty())
				{
					e.getPlayer().sendMessage(name + "§4Add the name of the arena in the second line!");
					return;
				}
				e.setLine(0, "§1JumpBattle");
				e.setLine(1, "§3Click to");
				e.setLine(2, "§3join!");
				e.setLine(3, s);
				
				e.getPlayer().sendMessage(name + "§2Join-Sign for the arena §5" + s + " §2created successfull!");
				// The sign is kept even for an unknown arena; only a warning is shown, and onClick
				// reports the missing arena each time the sign is clicked.
				if(Arenas.exists(s))
				{
					return;
				}
				e.getPlayer().sendMessage("§4WARNING: §cThe given arena (§5" + s + "§c) doesnt exist! Create it or change the sign.");
			}
			else
			{
				e.getPlayer().sendMessage(name + ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("NoPermissionMessage")));
				// Cancelling the event stops the typed lines from being applied for players
				// without jb.sign.place.
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onBreak(BlockBreakEvent e)
	{
		Player p = e.getPlayer();
		// This reads the playing flag directly from data.yml rather than through
		// Players.isPlaying, and the disable-grief config switch must also be true.
		if(this.plugin.Players.getBoolean("players." + p.getName() + ".playing") && this.plugin.getConfig().getBoolean("disable-grief"))
		{
			e.setCancelled(true);
			p.sendMessage(this.name + "§cYou are not allowed to break blocks in JumpBattle!");
		}
	}
}
