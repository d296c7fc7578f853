// Stand-in for the Residence plug-in (outside code not served here): holds the server's residences.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

import org.bukkit.plugin.java.JavaPlugin;

public class Residence extends JavaPlugin {
    private static ResidenceManager residenceManager;
    
    public static ResidenceManager getResidenceManager() {
        return residenceManager;
    }
    
    @Override
    public void onEnable() {
        residenceManager = new ResidenceManager();
    }
}
