/*
 * Handles the /jumpbattle command for players only, and any other sender gets an error. It
 * branches on the number of arguments (0, 1, 2 or more), then on the first argument, and most
 * branches check a jb.* permission first. It reads and writes three kinds of shared state: the
 * plugin config (AllArenas, arenas.<arena>.players, bannedPlayers, lobby.world, message texts),
 * the per-player plugin.Players file (<name>.arena) and plugin.list of active player names. Config
 * edits always follow the same order: read a list, change it, call cfg.set, then
 * plugin.saveConfig. Per-player actions such as joining, leaving and setting points are handed to
 * JBMethods.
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

public class JBCommands implements CommandExecutor{
	/**
	 * Shared plugin instance, used to reach the config, the Players file and the active-player
	 * list.
	 */
	private Main plugin;
	
	public JBCommands(Main instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		FileConfiguration cfg = plugin.getConfig();
		
		// Chat prefix built from section-sign colour codes: §7 is gray and §r resets the
		// formatting for the text that follows.
		String name = "§7[JumpBattle]  §r";

		
		// Non-player senders fall through to the else branch at the bottom and only get an error.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			// The player's position is taken once here and used by setlobby and setjoin as the
			// point to store.
			Location l = p.getLocation();
		
		
			if(cmd.getName().equalsIgnoreCase("jumpbattle")){
				if(args.length == 0) {
					p.sendMessage(name + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
					p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");
					
				} else if(args.length == 1) {
					if(args[0].equalsIgnoreCase("help")) {
						// Permission pattern used throughout: on denial, noPermission informs the
						// player and the method returns at once, so nothing below runs.
						if(!p.hasPermission("jb.help")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						JBMethods.sendHelp(p);
						
						
					
					} else if(args[0].equalsIgnoreCase("reload")) {
						if(!p.hasPermission("jb.reload")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						plugin.reloadConfig();
						p.sendMessage(name + "§2Reload complete.");
						
						
					} else if(args[0].equalsIgnoreCase("setlobby")) {
						if(!p.hasPermission("jb.setlobby")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						JBMethods.setLobby(p, l);
						p.sendMessage(name + "§2The lobby was set!");
						
						
					} else if(args[0].equalsIgnoreCase("list")) {
						if(!p.hasPermission("jb.list")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						// "list" needs an arena entry in Players, because that arena name builds
						// the config path. For example, a player in arena "sky" reads
						// arenas.sky.players.
						if(!plugin.Players.isSet(p.getName()+".arena")) {p.sendMessage(name + "§cYou must be playing JumpBattle in an arena to see who is playing too!"); return true;} //Spieler ist in der Lobby!
						
						if(cfg.getStringList("arenas." + plugin.Players.getString(p.getName()+".arena") + ".players").isEmpty()){p.sendMessage("§3There are no Players!"); return true;} //Niemand spielt JumpBattle!
						
						// List.toString gives the bracketed form, for example "[Alex, Sam]", which
						// is sent as-is.
						String all = cfg.getStringList("arenas." + plugin.Players.getString(p.getName()+".arena") + ".players").toString();
						p.sendMessage(name + "§2All players in arena " + plugin.Players.getString(p.getName()+".arena") + ":");
						p.sendMessage("§3" + all);
						
						
					} else if(args[0].equalsIgnoreCase("listarenas")) {
						if(!p.hasPermission("jb.listarenas")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						List<String> arenaList = cfg.getStringList("AllArenas");
						
						p.sendMessage(name + "§7§lArenas: §r§7" + arenaList);
						
					} else if(args[0].equalsIgnoreCase("leave")) {
						// Leaving has no permission check; the only test is membership in
						// plugin.list, not the Players arena entry.
						if(!plugin.list.contains(p.getName())) {p.sendMessage(name + "§4You are not playing! §cUse '/jb join' to join JumpBattle."); return true;} //Spieler spielt nicht!
						
						JBMethods.leave(p);
						p.sendMessage(name + "§2You left JumpBattle.");
						
						
					} else if(args[0].equalsIgnoreCase("join")) {
						if(!p.hasPermission("jb.join")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						// Join checks run in this order: ban, then arena already set, then lobby
						// set. The messages come from config with & codes translated, so "&c"
						// becomes "§c".
						if(cfg.getStringList("bannedPlayers").contains(p.getName())){p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', cfg.getString("BannedMessage"))); return true;} //Spieler gebannt!
					
						// Only the arena key is checked here, so a player who is in the lobby
						// without an arena is not refused by this test.
						if(plugin.Players.isSet(p.getName() + ".arena")){p.sendMessage(name + ChatColor.translateAlternateColorCodes('&', cfg.getString("AlreadyPlayingMessage"))); return true;} //Spieler spielt bereits JumpBattle!
						
						// The presence of lobby.world is what marks the lobby as set.
						if(!plugin.getConfig().isSet("lobby.world")){p.sendMessage(name + "§4ERROR: §cNo Lobby was set!"); return true;} //Keine Lobby festgelegt!
						
						JBMethods.lobby(p);
						p.sendMessage(name + "§2You joined JumpBattle. Select an arena now!");
						
						
					} else if(args[0].equalsIgnoreCase("banlist")) {
						if(!p.hasPermission("jb.banlist")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						if(cfg.getStringList("bannedPlayers").isEmpty()){p.sendMessage(name + "§3There are no players banned!"); return true;}
						
						List<String> banned = cfg.getStringList("bannedPlayers");
						p.sendMessage(name + "§2There are §3"+ banned.size() + " §2Players banned:");
						p.sendMessage(ChatColor.GOLD + banned.toString());
						
						
					} else if(args[0].equalsIgnoreCase("setjoin")) {
						// With one argument, setjoin and remove only print their usage, because
						// both need an arena name.
						p.sendMessage(name + "§2Type §3/jb setjoin <arena> §2to set the Join-Point for an arena!");

						
					} else if(args[0].equalsIgnoreCase("remove")) {
						p.sendMessage(name + "§2Type §3/jb remove <arena> §2to remove an arena!");
						
					} else {
						p.sendMessage(name + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
						p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");

					}
					
					
				} else if(args.length == 2) {
					if(args[0].equalsIgnoreCase("ban")) {
						if(!p.hasPermission("jb.ban")){JBMethods.noPermission(p); return true;} //Kein Permission!
							
						// Banning appends the name without checking for duplicates, so banning the
						// same name twice stores it twice.
						List<String> banned = cfg.getStringList("bannedPlayers");
						banned.add(args[1]);
						cfg.set("bannedPlayers", banned);
						plugin.saveConfig();
						JBMethods.savePlayers();
						
						p.sendMessage(name + "§2Banned Player §1" + args[1] + " §2successfull. Unban him with '/jb unban "+ args[1] +"'!");
						
						// A banned player who is currently active is removed and told about it.
						// getPlayerExact needs the exact online name.
						if(plugin.list.contains(args[1])) {
							JBMethods.leave(Bukkit.getPlayerExact(args[1]));
							Bukkit.getPlayerExact(args[1]).sendMessage(name + "§4Sorry, you were banned from JumpBattle!");
						}
						
						
					} else if(args[0].equalsIgnoreCase("kick")) {
						if(!p.hasPermission("jb.kick")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						// Kick only works on names in plugin.list; otherwise an error names the
						// target.
						if(!plugin.list.contains(args[1])){p.sendMessage(name + "§4ERROR: §cThe Player " + ChatColor.BOLD + args[1] + " §r§cis not playing JumpBattle now!"); return true;} //Spieler spielt nicht!
						
						JBMethods.leave(Bukkit.getPlayerExact(args[1]));
						Bukkit.getPlayerExact(args[1]).sendMessage(name + "§4Sorry, you were kicked from JumpBattle!");

						
						
					} else if(args[0].equalsIgnoreCase("unban")) {
						// Unban is guarded by the same jb.ban permission as ban.
						if(!p.hasPermission("jb.ban")){JBMethods.noPermission(p); return true;} //Kein Permission!

						List<String> banned = cfg.getStringList("bannedPlayers");
						// removeAll with a singleton drops every copy, so [A, B, A] becomes [B]
						// and undoes repeated bans in one step.
						banned.removeAll(Collections.singleton(args[1]));
						cfg.set("bannedPlayers", banned);
						plugin.saveConfig();
						JBMethods.savePlayers();
						
						p.sendMessage(name + "§2Unbanned Player §1" + args[1] + " §2successfull.");
					
					} else if(args[0].equalsIgnoreCase("setjoin")) {
						if(!p.hasPermission("jb.setjoin")){JBMethods.noPermission(p); return true;} //Kein Permission!
						
						// setjoin creates the arena the first time its name is used. The name is
						// added to AllArenas and saved, then the join point is stored. For an
						// existing arena, only the point is replaced.
						List<String> arenaList = cfg.getStringList("AllArenas");
						
						if(!arenaList.contains(args[1])){
							arenaList.add(args[1]);
							cfg.set("AllArenas", arenaList);
							plugin.saveConfig();
							JBMethods.setJoin(p, l, args[1]);
							p.sendMessage(name + "§2The arena §3" + args[1] + " §2was created and the join point was successfull set.");
						} else {
							JBMethods.setJoin(p, l, args[1]);
							p.sendMessage(name + "§2A new Join point for the arena §3" + args[1] + " §2was set seccessfull.");
						}

					} else if(args[0].equalsIgnoreCase("remove")) {
						// The remove branch checks the permission with if/else instead of the
						// early-return pattern, but it ends the same way.
						if(p.hasPermission("jb.remove")) {
							
							if(cfg.getStringList("AllArenas").contains(args[1])){
								// Players still in the arena are sent to the lobby before its
								// section is deleted, because their names are read from that
								// section.
								// lobby() takes each player off the list, so it is read once.
								List<String> inArena = cfg.getStringList("arenas."+args[1]+".players");
								for(int i = 0; i < inArena.size(); i++) {
									JBMethods.lobby(Bukkit.getPlayerExact(inArena.get(i)));
								}
								List<String> arenaList = cfg.getStringList("AllArenas");
								// remove(Object) takes out only the first matching entry of
								// AllArenas.
								arenaList.remove(args[1]);
								// Setting the section to null deletes the whole arenas.<arena>
								// subtree, including its players list and join point.
								cfg.set("arenas." + args[1], null);
								cfg.set("AllArenas", arenaList);
								plugin.saveConfig();
								
								
								p.sendMessage(name + "§2Arena §1" + args[1] + " §2removed!");
								return true;
							} else {
								p.sendMessage(name + "§4ERROR: §cThis arena does not exist!");
								return true;
							}
						} else {
							JBMethods.noPermission(p);
							return true;
						}
					} else {
						// Unknown two-argument subcommands, and at 214 any three or more
						// arguments, fall back to the help hint.
						p.sendMessage(name + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
						p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");

					}
				} else {
					p.sendMessage(name + "§2Type §3/jb help §2for a list with all commands! For more informations see:");
					p.sendMessage("§ehttp://dev.bukkit.org/bukkit-plugins/jumpbattle/");

				}
			}
		} else { sender.sendMessage("§4ERROR: §cYou must be in the game."); return true; } //Spieler ist nicht im Spiel!
		
		// Every path returns true, so Bukkit never prints the command's usage text.
		return true;
	}

}
