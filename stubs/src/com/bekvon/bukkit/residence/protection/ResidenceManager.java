// Stand-in for Residence's ResidenceManager (Residence is outside code not served here): the residences by name.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;

public class ResidenceManager {
    private final Map<String, ClaimedResidence> residences = new HashMap<String, ClaimedResidence>();
    
    public void addResidence(String name, ClaimedResidence residence) {
        residences.put(name, residence);
    }
    
    public ClaimedResidence getByName(String name) {
        return residences.get(name);
    }
}
