// Stand-in for Bukkit's PluginManager (the Minecraft server API, a host program): finds a loaded plug-in by name.
package org.bukkit.plugin;

public interface PluginManager {
    Plugin getPlugin(String name);
}
