/*
 * Answers whether an arena, or that arena's join point, is stored under "arenas.<name>" in the
 * plugin's Players data.
 */
package de.bralemex.jumpbattle;

public class Arenas {

  private static Main plugin() { return Main.getInstance(); }
    
    
  public static boolean exists(String arena){
    if(plugin().Players.isSet("arenas." + arena)) return true;
    else return false;
  }
  
  public static boolean hasJoin(String arena){
    if(plugin().Players.isSet("arenas." + arena + ".join")) return true;
    else return false;
  }
  
    
}
