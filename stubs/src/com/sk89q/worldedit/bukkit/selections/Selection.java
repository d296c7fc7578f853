// Stand-in for WorldEdit's Selection (WorldEdit is outside code not served here): a cuboid of blocks in one world.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

/**
 * Selection is an interface in WorldEdit; here it is a class built from two corners.
 */
public class Selection {
    private final Location min;
    private final Location max;
    
    public Selection(Location a, Location b) {
        min = new Location(a.getWorld(), Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()));
        max = new Location(a.getWorld(), Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
    }
    
    public Location getMinimumPoint() {
        return min;
    }
    
    public Location getMaximumPoint() {
        return max;
    }
    
    /** Whether the location is in this world and inside the cuboid, edges included. */
    public boolean contains(Location loc) {
        return loc.getWorld().getName().equals(min.getWorld().getName())
                && loc.getBlockX() >= min.getBlockX() && loc.getBlockX() <= max.getBlockX()
                && loc.getBlockY() >= min.getBlockY() && loc.getBlockY() <= max.getBlockY()
                && loc.getBlockZ() >= min.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
    }
    
    /** The number of blocks in the cuboid. */
    public int getArea() {
        return (max.getBlockX() - min.getBlockX() + 1) * (max.getBlockY() - min.getBlockY() + 1) * (max.getBlockZ() - min.getBlockZ() + 1);
    }
}
