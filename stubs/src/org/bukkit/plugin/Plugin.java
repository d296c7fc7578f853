// Stand-in for Bukkit's Plugin (the Minecraft server API, a host program): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();
    
    File getDataFolder();
    
    Logger getLogger();
}
