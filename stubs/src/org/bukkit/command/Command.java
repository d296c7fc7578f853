// Stand-in for Bukkit's Command (the Minecraft server API, a host program): a command declared in a plugin.yml.
package org.bukkit.command;

public class Command {
    private final String name;
    private final String usage;
    
    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }
    
    public String getName() {
        return name;
    }
    
    public String getUsage() {
        return usage;
    }
}
