// Stand-in for Residence's ClaimedResidence (Residence is outside code not served here): a residence, its areas by name.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

public class ClaimedResidence {
    private final Map<String, CuboidArea> areas = new HashMap<String, CuboidArea>();
    
    public void addArea(String name, CuboidArea area) {
        areas.put(name, area);
    }
    
    public CuboidArea getArea(String name) {
        return areas.get(name);
    }
    
    /** Whether any of the residence's areas holds the location. */
    public boolean containsLoc(Location loc) {
        for (CuboidArea area : areas.values()) {
            if (area.containsLoc(loc)) {
                return true;
            }
        }
        return false;
    }
}
