// Stand-in for WorldGuard's RegionManager (WorldGuard is outside code not served here): a world's regions by name.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashMap;
import java.util.Map;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new HashMap<String, ProtectedRegion>();
    
    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }
    
    /**
     * Exact case here; WorldGuard ignores case.
     */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }
}
