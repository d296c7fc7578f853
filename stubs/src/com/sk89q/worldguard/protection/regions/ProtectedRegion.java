// Stand-in for WorldGuard's ProtectedRegion (WorldGuard is outside code not served here): a named cuboid region.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;

public class ProtectedRegion {
    private final String id;
    private final BlockVector min;
    private final BlockVector max;
    
    public ProtectedRegion(String id, BlockVector min, BlockVector max) {
        this.id = id;
        this.min = min;
        this.max = max;
    }
    
    public String getId() {
        return id;
    }
    
    public BlockVector getMinimumPoint() {
        return min;
    }
    
    public BlockVector getMaximumPoint() {
        return max;
    }
    
    /** Whether the block lies inside the cuboid, edges included. */
    public boolean contains(int x, int y, int z) {
        return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY() && z >= min.getBlockZ() && z <= max.getBlockZ();
    }
}
