// Stand-in for WorldEdit's Bukkit plug-in (WorldEdit is outside code not served here): keeps each player's two
// selection corners, as //pos1 and //pos2 set them.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
    private final Map<String, Location[]> corners = new HashMap<String, Location[]>();
    
    /** Sets corner 0 (pos1) or 1 (pos2) of the player's selection. */
    public void setCorner(Player player, int corner, Location location) {
        corners.computeIfAbsent(player.getName(), name -> new Location[2])[corner] = location;
    }
    
    /** The player's cuboid from pos1 and pos2, or null while either is unset or they lie in two worlds. */
    public Selection getSelection(Player player) {
        Location[] c = corners.get(player.getName());
        if (c == null || c[0] == null || c[1] == null || !c[0].getWorld().getName().equals(c[1].getWorld().getName())) {
            return null;
        }
        return new Selection(c[0], c[1]);
    }
}
