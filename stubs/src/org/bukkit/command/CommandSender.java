// Stand-in for Bukkit's CommandSender (the Minecraft server API, a host program): who a command's answers go to.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
