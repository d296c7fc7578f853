// Stand-in for Bukkit's JavaPlugin (the Minecraft server API, a host program): the base of a plug-in, set up by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    
    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(description.getName());
    }
    
    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }
    
    public Server getServer() {
        return server;
    }
    
    @Override
    public Logger getLogger() {
        return logger;
    }
    
    @Override
    public File getDataFolder() {
        return dataFolder;
    }
    
    public void onEnable() {
    }
    
    public void onDisable() {
    }
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
