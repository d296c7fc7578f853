// Stand-in for Bukkit's Player (the Minecraft server API, a host program): a named sender standing somewhere.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();
    
    Location getLocation();
    
    World getWorld();
}
