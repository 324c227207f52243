/*
 * Handles the /jumpbattle command for players only: it branches first on the number of arguments
 * and then on the first argument, checks a per-subcommand permission, and passes the game work to
 * JBMethods. The ban list is kept in config.yml under bannedPlayers. The players in the game are
 * the shared name list plugin.list, which join and leave change through JBMethods and which list,
 * kick, ban and join read. Every path returns true, so Bukkit never prints the command's usage
 * text.
 */
package de.bralemex.jumpbattle;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * 
 * @category : Commands and Methods
 * 
 */


public class JBCommands implements CommandExecutor{

	private Main plugin;

	public JBCommands (Main instance) {
		plugin = instance;

	}
	
	@SuppressWarnings("unused")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//Define important things
	    FileConfiguration cfg = plugin.getConfig();
	    String name = "§7[JumpBattle]  §r";
	  
	    // Console and other non-player senders get the error at the end, because every subcommand
	    // works on the sending player.
	    if (sender instanceof Player){
	    	Player p = (Player) sender;
	    	Location l = p.getLocation();
	    	if (cmd.getName().equalsIgnoreCase("jumpbattle")) { 
	    		if (args.length == 0){ JBMethods.sendHelp(p); } // /jb
	    		else if (args.length == 1){ 
	    			if (args[0].equalsIgnoreCase("reload")){ // /jb reload
	    				if (! p.hasPermission("jb.reload")){ JBMethods.noPermission(p); return true;}
	    				
	    				// Rereads config.yml so edited message texts or MaxPlayers take effect;
	    				// plugin.list is untouched, so players in the game stay in it.
	    				plugin.reloadConfig();
	    				p.sendMessage(name + "§2Reload complete."); 
	    			}
	    			else if (args[0].equalsIgnoreCase("list")){ // /jb list
	    				if (!p.hasPermission("jb.list")){ JBMethods.noPermission(p); return true; }
	    				
	    				p.sendMessage(name + "§2All Players:");
	    				if (plugin.list.isEmpty()){ p.sendMessage("§3There are no Players!"); return true; }
	    				// ArrayList.toString gives the names in join order, as in "[a, b]".
	    				String all = plugin.list.toString(); // Send all Players.
	    				 p.sendMessage("§3" + all);
	    			}else if (args[0].equalsIgnoreCase("leave")){ // /jb leave
	    				// JBMethods.leave teleports to the position saved at join, so only names
	    				// in plugin.list reach it; leaving needs no permission, only membership.
	    				if (!plugin.list.contains(p.getName())){ p.sendMessage(name + "§4You are not playing! §cUse '/jb join' to join JumpBattle."); return true; } 
	    				JBMethods.leave(p); // Call leave method.
	    				p.sendMessage(name + "§2You left JumpBattle.");
	    				
	    			}
	    			else if (args[0].equalsIgnoreCase("setjoin")){ // /jb setjoin
	    				if (!p.hasPermission("jb.setjoin")){ JBMethods.noPermission(p); return true; }
	    				
	    				JBMethods.setJoin(p, l); // Call JBMethods.
	    				p.sendMessage(name + "§2Join point successfull set.");
	    			}
	    			else if (args[0].equalsIgnoreCase("join")){ // /jb join
	    				if (!p.hasPermission("jb.join")){ JBMethods.noPermission(p); return true; }
	    				
	    				// Checks run as ban, then already playing, then join point; the ban lookup
	    				// is an exact, case-sensitive string match. Message texts come from
	    				// config.yml with & colour codes turned into § codes.
	    				if (cfg.getStringList("bannedPlayers").contains(p.getName())){ p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("BannedMessage"))); return true; }
	    				if (plugin.list.contains(p.getName())){ p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("AlreadyPlayingMessage"))); return true; }
	    				// join.world is written only by setjoin, so it marks whether a join point
	    				// exists.
	    				if (!plugin.getConfig().isSet("join.world")){ p.sendMessage(name + "§cYou must set a join point first!"); return true; }
	    				
	    				JBMethods.join(p); // Call JBMethods
	    				p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("JoinMessage"))); 
	    			} else JBMethods.sendHelp(p);
	    		} else if (args.length == 2){
	    			if (args[0].equalsIgnoreCase("ban")){ // /jb ban <Player>
	    				if (!p.hasPermission("jb.ban")){ JBMethods.noPermission(p); return true; }
	    				List<String> banned = cfg.getStringList("bannedPlayers");
	    			    // The name is appended as typed, without a check for an existing entry, so
	    			    // banning a name twice stores it twice; the player need not be online.
	    			    banned.add(args[1]);
	    			    cfg.set("bannedPlayers", banned);
	    			    plugin.saveConfig();
	    			    JBMethods.savePlayers();
	    			    p.sendMessage(name + "§2Banned Player §1" + args[1] + " §2successfull. Unban him with '/jb unban " + args[1] + "'!");
	    			
	    			    // A banned player who is in the game is also taken out of it and told why;
	    			    // otherwise only the name is stored.
	    			    if (plugin.list.contains(args[1])){ // If the banned Player is in JB leave.
		    			    JBMethods.leave(Bukkit.getPlayerExact(args[1]));
		 					Bukkit.getPlayerExact(args[1]).sendMessage(name + "§4Sorry, you were banned from JumpBattle!"); 
	    			    }
	    			}
	    			else if (args[0].equalsIgnoreCase("kick")){
	    				if(!p.hasPermission("jb.kick")){ JBMethods.noPermission(p); return true;  }
	    				// Only names in plugin.list can be kicked; kicking calls leave, which
	    				// restores the saved inventory and position, and does not ban, so the
	    				// player may join again.
	    				if(!plugin.list.contains(args[1])){ p.sendMessage(name + "§4ERROR: §cThe Player " + ChatColor.BOLD + args[1] + " §r§cis not playing JumpBattle now!"); return true; }
	    				JBMethods.leave(Bukkit.getPlayerExact(args[1]));
	    				Bukkit.getPlayerExact(args[1]).sendMessage(name + "§4Sorry, you were kicked from JumpBattle!");
	    			}
	    			else if (args[0].equalsIgnoreCase("unban")){ // /jb unban <Player>
	    				// Unban is guarded by the same jb.ban permission as ban.
	    				if (!p.hasPermission("jb.ban")){ JBMethods.noPermission(p); return true; }
	    				List<String> banned = cfg.getStringList("bannedPlayers");
	    			    // Every entry goes, also those of a name banned twice.
	    			    banned.removeAll(Collections.singleton(args[1]));
	    			    cfg.set("bannedPlayers", banned);
	    			    plugin.saveConfig();
	    			    JBMethods.savePlayers();
	    			    p.sendMessage(name + "§2Unbanned Player §1" + args[1] + " §2successfull.");
	    			}
	    			else JBMethods.sendHelp(p);
	    		}
	    		else JBMethods.sendHelp(p);
	    	}
	    } else sender.sendMessage("§4ERROR: §cYou must be in the game.");
		return true;
	}
	
	
      
}
