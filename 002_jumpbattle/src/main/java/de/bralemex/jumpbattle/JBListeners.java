package de.bralemex.jumpbattle;

import net.minecraft.server.v1_6_R3.Packet205ClientCommand;

import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * 
 * @category : Listeners
 * 
 */

public class JBListeners implements Listener{
	
	private Main plugin;

	/**
	 * The constructor registers the listener, so each new instance registers its handlers again.
	 */
	public JBListeners (Main instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e){ // JB Players can't teleport away while playing.
		Player p = e.getPlayer();
		String pn = p.getName();
		// Cancels every teleport for listed players. join() teleports before adding the name, and
		// leave() removes the name before teleporting, so their own teleports go through.
		if (plugin.list.contains(pn)){
			e.setCancelled(true);
			p.sendMessage("§7[JumpBattle]  §cYou must leave JumpBattle first! §4Use '/jb leave' to leave!");
		}		
	}
  
	@EventHandler
	public void onKick(PlayerKickEvent e){ // Even we kick a Player from the Server, he should be leaved of JumpBattle.
		Player p = e.getPlayer();
		// Restores the player's saved state while the player object is still usable.
		if (plugin.list.contains(p.getName())){ JBMethods.leave(p); }
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){ // Even the Player is quit from Server or kick, he should be leaved of JumpBattle.
		Player p = e.getPlayer();
		if (plugin.list.contains(p.getName())){ JBMethods.leave(p); }
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e){ // If the Player is a JB Player and if Config 'DisableItemDrop' is true then cancel it.
		// The config is read on every event, so a /jb reload takes effect at once.
		if (plugin.getConfig().getBoolean("DisableItemDrop") == true){
			if (plugin.list.contains(e.getPlayer().getName())){
				e.setCancelled(true);
				e.getPlayer().sendMessage("§7[JumpBattle]  §r§cYou can not drop items in JumpBattle!");
			}
		}
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e){ // If the Player is a JB Player and if Config 'DisablePickupItems' is true cancel it.
		if (plugin.getConfig().getBoolean("DisablePickupItems") == true){
			if (plugin.list.contains(e.getPlayer().getName())){
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler                                                                      
	public void onCommand(PlayerCommandPreprocessEvent e) 
	{
		Player p = e.getPlayer();
	    String[] split = e.getMessage().split("\\s+");      
	    // split[0] keeps the leading slash, which substring(1) drops. For example, "/JB  leave"
	    // gives "JB", which is allowed because the comparison ignores case.
	    String command = split[0].substring(1);
	    if(plugin.list.contains(e.getPlayer().getName()) && !(command.equalsIgnoreCase("jb") || command.equalsIgnoreCase("jumpbattle") || command.equalsIgnoreCase("jbattle")))
	    {   
	        e.setCancelled(true);
	        p.sendMessage("§7[JumpBattle]  §cYou can not use that command in JumpBattle! §4Use '/jb leave' to leave!");
	    }
	            
	 }
	
	@EventHandler
	public void onDamage(EntityDamageEvent e){  // Cancel fall damage.
		if (e.getEntity().getType() == EntityType.PLAYER){
			Player p = (Player) e.getEntity();
			if (plugin.list.contains(p.getName())){ // Cancel the event only for JB Players.
				if (plugin.getConfig().getBoolean("DisableFallDamage") == true){
					if (e.getCause() == EntityDamageEvent.DamageCause.FALL){ e.setCancelled(true);}
				}
			}
		}
	}
	
	@EventHandler
    public void onPlayerDeath(final PlayerDeathEvent e) {
        if (plugin.list.contains(e.getEntity().getName())){
        final Player player = e.getEntity();
            e.setDeathMessage("§7[JumpBattle]  §1" + player.getName() + " §5wurde getötet!");
            // Runs on the main thread 10 ticks later, about half a second at 20 ticks per second.
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { // Wait 10 ticks to ensure that the player is really dead
                @Override
                public void run() // for the instant respawn.
                {
                    // Checked again because the player may already have respawned during the
                    // delay.
                    if(player.isDead()){
                        // Force an instant respawn.
                        Packet205ClientCommand packet = new Packet205ClientCommand();
                        packet.a = 1;
                        ((CraftPlayer) player).getHandle().playerConnection.a(packet);
                        // Runs after the respawn, so the stored items and position are restored
                        // onto the living player.
                        JBMethods.leave(player);
                    }
                }
            }, 10L);
        }
    }

}
