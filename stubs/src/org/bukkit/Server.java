// Stand-in for Bukkit's Server (the Minecraft server API, a host program): what a plug-in asks of its server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}
