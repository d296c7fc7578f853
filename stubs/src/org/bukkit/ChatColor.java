// Stand-in for Bukkit's ChatColor (the Minecraft server API, a host program): the chat colour codes LWC Tools sends.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), WHITE('f'), GRAY('7'), YELLOW('e'), RED('c'), DARK_RED('4');
    
    private final char code;
    
    ChatColor(char code) {
        this.code = code;
    }
    
    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
