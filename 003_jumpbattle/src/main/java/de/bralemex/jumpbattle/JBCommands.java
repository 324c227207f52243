/*
 * Handles the jumpbattle command for players by branching first on the number of arguments and
 * then on the first argument's subcommand name. Each branch checks a permission and replies with
 * the shared prefix. Branches read or change two stores: the plugin config (ban list, lobby,
 * messages) and plugin.Players (arena list, each arena's player list, each player's arena). Ban
 * and arena changes are written with saveConfig and then JBMethods.savePlayers. Senders that are
 * not players only get an error.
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

public class JBCommands implements CommandExecutor {

	/**
	 * Plugin given to the constructor; it supplies the config, the Players data and the scheduler
	 * owner for delayed tasks.
	 */
	private Main plugin;

	public JBCommands(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Read once per call; the ban, unban and remove branches change this object and then save
		// it.
		FileConfiguration cfg = plugin.getConfig();
		
		// Prefix for most replies; § codes colour the chat text, with §7 grey and §r resetting it.
		final String n = "§7[JumpBattle]  §r";
		
		//IF SENDER IS PLAYER
		if (sender instanceof Player) {
			final Player p = (Player) sender;
			// The position at the time of the command is what /jb setlobby stores, so the lobby is
			// wherever the admin stands.
			final Location l = p.getLocation();
			// COMMANDS:
			if (cmd.getName().equalsIgnoreCase("jumpbattle")) {
				if (args.length == 0) { //Comand:  /jb
				  p.sendMessage(n + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
				  p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");
				}
				else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("help")) { //Comand:  /jb help
						if (!p.hasPermission("jb.help")) {
							JBMethods.noPermission(p);
							return true;
						} else {
							JBMethods.sendHelp(p);
						}
					} else if (args[0].equalsIgnoreCase("lobby")) { //Comand:  /jb lobby
						if (!p.hasPermission("jb.join")) {
							JBMethods.noPermission(p);
							return true;
						} else if(Players.isPlaying(p)){
							// Only a player inside an arena is sent back; Players.lobby runs 60
							// ticks later, about 3 seconds at 20 ticks a second, on the server
							// thread.
							if (Players.isInArena(p)) {
								p.sendMessage(n + "§2Teleporting back to lobby... wait 3 seconds!");
						
								// p and n are final so this anonymous Runnable can use them.
								Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
									@Override
									public void run() {
										Players.lobby(p);
										p.sendMessage(n + "§2Welcome back! Select an arena or leave with §3/jb leave§2.");
									}
								}, 60L);
								
							} else {
								p.sendMessage(n + "§cYou are already in the lobby!");
								return true;
							}
						} else {
							p.sendMessage(n + "§cUse §3/jb join §cto join JumpBattle!");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("reload")) { //Command: /jb reload
						if (!p.hasPermission("jb.reload")) {
							JBMethods.noPermission(p);
							return true;
						} else {
							// Reads config.yml again, with an admin's edits.
							plugin.reloadConfig();
							p.sendMessage(n + "§2Reload complete.");
						}
					} else if (args[0].equalsIgnoreCase("setlobby")) {	//Command: /jb setlobby
						if (!p.hasPermission("jb.setlobby")) {
							JBMethods.noPermission(p);
							return true;
						} else {
							JBMethods.setLobby(p, l);
							p.sendMessage(n + "§2The lobby was set!");
						}								
					} else if (args[0].equalsIgnoreCase("list")) {	//Command: /jb list
						if(!p.hasPermission("jb.list")) {
							JBMethods.noPermission(p);
							return true;
						} else {
							  if (!Players.isInArena(p)) {
								p.sendMessage(n + "§cYou must be playing JumpBattle in an arena to see who is playing too!");
								return true;
							  }
							  // The player's arena name comes from players.<name>.arena and builds
							  // the path of its list, e.g. arena a1 is read from
							  // arenas.a1.players.
							  if(plugin.Players.getStringList("arenas." + plugin.Players.getString("players." + p.getName() + ".arena") +  ".players").isEmpty()) {
								p.sendMessage("§3There are no Players!");
								return true;
							  }
							  // The stored list is printed as a Java List prints itself, e.g.
							  // [Steve, Alex].
							  String all = plugin.Players.get("arenas." + plugin.Players.getString("players." + p.getName() + ".arena") + ".players").toString();
							  p.sendMessage(n + "§2All players in arena " + plugin.Players.getString("players." + p.getName() + ".arena") + ":");
							  p.sendMessage("§3" + all);
						}
					} else if (args[0].equalsIgnoreCase("listarenas")) { //Command: /jb listarenas
						if(!p.hasPermission("jb.listarenas")) {
							JBMethods.noPermission(p);
							return true;
						} else {
							// AllArenas gains names through /jb setjoin and loses them through /jb
							// remove; with no arenas this prints [].
							List<String> arenaList = plugin.Players.getStringList("AllArenas");
							p.sendMessage(n + "§7§lArenas: §r§7"  + arenaList);
						}
					} else if (args[0].equalsIgnoreCase("leave")) { //Comand:  /jb leave
						// Leaving needs no permission, only that the player is playing.
						if(!Players.isPlaying(p)) {		
							p.sendMessage(n + "§4You are not playing! §cType '/jb join' to join JumpBattle.");
							return true;
						} else {
							Players.leave(p);
							p.sendMessage(n + "§2You left JumpBattle.");
						}
					} else if (args[0].equalsIgnoreCase("join")) { //Comand:  /jb join
						if(!p.hasPermission("jb.join")) {		
							JBMethods.noPermission(p);
							return true;								
						} else if (cfg.getStringList("bannedPlayers").contains(p.getName())) {
							// Message text comes from the config, with & colour codes turned into
							// § codes.
							p.sendMessage(n + ChatColor.translateAlternateColorCodes('&', cfg.getString("BannedMessage")));
							return true;
						} else if (Players.isInArena(p)) {
							p.sendMessage(n + ChatColor.translateAlternateColorCodes('&', cfg.getString("AlreadyPlayingMessage")));
							return true;
						} else if (!plugin.getConfig().isSet("lobby.world")) {
							p.sendMessage(n + "§4ERROR: " + "§cNo Lobby was set!");
							return true;
						} else {
							Players.lobby(p);
							p.sendMessage(n + "§2You joined JumpBattle. Select an arena now!");
						}
					} else if (args[0].equalsIgnoreCase("banlist")) { //Comand  /jb banlist
						if (!p.hasPermission("jb.banlist")) {
							JBMethods.noPermission(p);
							return true;
						} else if (cfg.getStringList("bannedPlayers").isEmpty()) {
							p.sendMessage(n + "§3There are no players banned!");
							return true;
						} else {
							List<String> banned = cfg.getStringList("bannedPlayers");
							
							p.sendMessage(n + "§2There are §3" + banned.size() + " §2Players banned:");
							p.sendMessage(ChatColor.GOLD + banned.toString());
						}
					} else if (args[0].equalsIgnoreCase("setjoin")) {
						p.sendMessage(n + "§2Type §3/jb setjoin <arena> §2to set the Join-Point for an arena!");
					} else if (args[0].equalsIgnoreCase("kick")) {
						p.sendMessage(n + "§2Type §3/jb kick <player> §2to kick a Player from JumpBattle!");
					} else if (args[0].equalsIgnoreCase("ban")) {
						p.sendMessage(n + "§2Type §3/jb ban <player> §2to ban a Player from JumpBattle!");
					} else if (args[0].equalsIgnoreCase("unban")) {
						p.sendMessage(n + "§2Type §3/jb unban <player> §2to unban a Player from JumpBattle!");
					} else if (args[0].equalsIgnoreCase("remove")) {
						p.sendMessage(n + "§2Type §3/jb remove <arena> §2to remove an arena!");
					} else {
						p.sendMessage(n + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
						p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");
						return true;
					}
					} else if (args.length == 2) {
						if (args[0].equalsIgnoreCase("ban")) { //Comand  /jb ban <player>
							if (!p.hasPermission("jb.ban")) {
								JBMethods.noPermission(p);
								return true;
							} else {
								// The name is added exactly as typed, even if already listed or
								// offline; set and saveConfig write the list back to config.yml.
								List<String> banned = cfg.getStringList("bannedPlayers");
								banned.add(args[1]);
								cfg.set("bannedPlayers", banned);
								plugin.saveConfig();
								JBMethods.savePlayers();	
								p.sendMessage(n + "§2Banned Player §1"+ args[1] + " §2successfull. Unban him with '/jb unban " + args[1] + "'!");
								// An online player who is playing is removed at once; an offline
								// name is still blocked at its next /jb join.
								if(Bukkit.getPlayerExact(args[1]) != null && Players.isPlaying(Bukkit.getPlayerExact(args[1]))) {
									Players.leave(Bukkit.getPlayerExact(args[1]));
									Bukkit.getPlayerExact(args[1]).sendMessage(n + "§4Sorry, you were banned from JumpBattle!");
								}
							}
						} else if (args[0].equalsIgnoreCase("kick")) { //Comand  /jb kick <Player>
							if (!p.hasPermission("jb.kick")) {
								JBMethods.noPermission(p);
								return true;
							} else if (Bukkit.getPlayerExact(args[1]) == null || !Players.isPlaying(Bukkit.getPlayerExact(args[1]))) {
								p.sendMessage(n + "§4ERROR: " + "§cThe Player " + ChatColor.BOLD + args[1] + " §r§cis not playing JumpBattle now!");
								return true;
							} else {
								Players.leave(Bukkit.getPlayerExact(args[1]));
								Bukkit.getPlayerExact(args[1]).sendMessage(n + "§4Sorry, you were kicked from JumpBattle!");
							}
						} else if (args[0].equalsIgnoreCase("unban")) { //Comand  /jb unban <Player>
							// Unbanning needs the same jb.ban permission as banning.
							if (!p.hasPermission("jb.ban")) {
								JBMethods.noPermission(p);
								return true;
							} else {
								List<String> banned = cfg.getStringList("bannedPlayers");
								// Removes every entry, also those of a name banned twice.
								banned.removeAll(Collections.singleton(args[1]));
								cfg.set("bannedPlayers", banned);
								plugin.saveConfig();
								JBMethods.savePlayers();	
								p.sendMessage(n + "§2Unbanned Player §1"+ args[1] + " §2successfull.");
							}
						} else if (args[0].equalsIgnoreCase("setjoin")) { //Comand  /jb setjoin <arena>
							if (!p.hasPermission("jb.setjoin")) {						
								JBMethods.noPermission(p);
								return true;
							} else {
								// A new name is added to AllArenas and saved before its join point
								// is set; a name already listed only has its join point set again.
								List<String> arenaList = plugin.Players.getStringList("AllArenas");
								if(!arenaList.contains(args[1])) {
									arenaList.add(args[1]);
									plugin.Players.set("AllArenas", arenaList);
									JBMethods.savePlayers();
									JBMethods.setJoin(p, args[1]);
									p.sendMessage(n + "§2The arena §3" + args[1] + " §2was created and the join point was successfull set.");
								} else {
									JBMethods.setJoin(p, args[1]);
									p.sendMessage(n + "§2A new Join point for the arena §3" + args[1] + " §2was set seccessfull.");
								}
							}								
						} else if (args[0].equalsIgnoreCase("remove")) { //Comand  /jb remove <arena>
							if (!p.hasPermission("jb.remove")) {
								JBMethods.noPermission(p);
								return true;
							} else if (Arenas.exists(args[1])) {
								// Every listed player is sent to the lobby before the arena's data
								// is deleted. Players.lobby takes each off the list, so it is read once.
								List<String> inArena = plugin.Players.getStringList("arenas." + args[1] + ".players");
								for (int i = 0; i < inArena.size(); i++) {
									Players.lobby(Bukkit.getPlayerExact(inArena.get(i)));
									Bukkit.getPlayerExact(inArena.get(i)).sendMessage(n + "§5The arena you were playing in was removed, you have been teleported to the lobby.");
								}
								// The name leaves AllArenas, and arenas.<name> is cleared both in
								// the config and in the Players data, each store saved after its
								// change.
								List<String> arenaList = plugin.Players.getStringList("AllArenas");
								arenaList.remove(args[1]);
								cfg.set("arenas." + args[1], null);
								plugin.Players.set("AllArenas", arenaList);
								plugin.saveConfig();
								plugin.Players.set("arenas." + args[1], null);
								JBMethods.savePlayers();
								p.sendMessage(n + "§2Arena §1" + args[1] + " §2removed!");
							} else {
								p.sendMessage(n + "§4ERROR: " + "§cThis arena does not exist!");
							}
						} else {
							p.sendMessage(n + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
							p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");
						
						}
					} else {
						p.sendMessage(n + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
						p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");
					}
				}
				//Command End
		
		} else {
			sender.sendMessage("§4ERROR: " + "§cYou must be in the game.");
		}
		// Every path returns true, so the server never adds the command's usage text after these
		// replies.
		return true;
	}

}
