// Stand-in for Bukkit's Listener (the Minecraft server API, a host program): the marker of an event listener.
package org.bukkit.event;

public interface Listener {
}
