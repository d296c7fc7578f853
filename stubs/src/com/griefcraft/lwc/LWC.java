// Stand-in for LWC (com.griefcraft), the protection plug-in, outside code not served here: a small working replacement
// whose protections live in one H2 table. Its JDBC URL is the system property lwc.url, in memory by default.
package com.griefcraft.lwc;

import com.griefcraft.sql.PhysDB;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class LWC extends JavaPlugin {
    private static LWC instance;
    private PhysDB physicalDatabase;
    
    public static LWC getInstance() {
        return instance;
    }
    
    @Override
    public void onEnable() {
        try {
            physicalDatabase = new PhysDB(DriverManager.getConnection(System.getProperty("lwc.url", "jdbc:h2:mem:")));
        } catch (SQLException e) {
            throw new IllegalStateException("LWC could not open its database", e);
        }
        instance = this;
    }
    
    @Override
    public void onDisable() {
        try {
            physicalDatabase.getConnection().close();
        } catch (SQLException e) {
            getLogger().warning(e.getMessage());
        }
        instance = null;
    }
    
    public PhysDB getPhysicalDatabase() {
        return physicalDatabase;
    }
    
    /** Deletes the protections that the SQL clause where selects; there are no blocks here for removeBlocks to remove. */
    public int fastRemoveProtections(CommandSender sender, String where, boolean removeBlocks) {
        // The sender gets no messages here; LWC reports its progress to it.
        try (Statement statement = physicalDatabase.getConnection().createStatement()) {
            return statement.executeUpdate("DELETE FROM protections WHERE " + where);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
