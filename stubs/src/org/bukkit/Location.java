// Stand-in for Bukkit's Location (the Minecraft server API, a host program): a point in a world.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location extends Vector {
    private final World world;
    
    public Location(World world, double x, double y, double z) {
        super(x, y, z);
        this.world = world;
    }
    
    public World getWorld() {
        return world;
    }
}
