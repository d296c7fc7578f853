// Stand-in for Residence's CuboidArea (Residence is outside code not served here): a cuboid of blocks in one world,
// tested as the WorldEdit stand-in tests its cuboid.
package com.bekvon.bukkit.residence.protection;

import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.Location;

public class CuboidArea {
    private final Location low;
    private final Location high;
    
    /**
     * Corners are kept as given; Residence orders them.
     */
    public CuboidArea(Location low, Location high) {
        this.low = low;
        this.high = high;
    }
    
    public Location getLowLoc() {
        return low;
    }
    
    public Location getHighLoc() {
        return high;
    }
    
    /** Whether the location is in this world and inside the cuboid, edges included. */
    public boolean containsLoc(Location loc) {
        return new Selection(low, high).contains(loc);
    }
}
