// Stand-in for LWC's PhysDB (LWC, the protection plug-in, is outside code not served here): the protections table in H2.
package com.griefcraft.sql;

import com.griefcraft.model.Protection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one JDBC connection and creates the protections table if it is absent. saveProtection
 * inserts or updates a row. Each load runs through query, which binds the values to placeholders
 * in order and rebuilds Protection objects, mapping the stored type number back through the enum's
 * ordinal. SQL failures become IllegalStateException.
 */
public class PhysDB {
    private final Connection connection;
    
    public PhysDB(Connection connection) throws SQLException {
        this.connection = connection;
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS protections (id INT AUTO_INCREMENT PRIMARY KEY, owner VARCHAR(255), "
                    + "type INT, password VARCHAR(255), world VARCHAR(255), x INT, y INT, z INT)");
        }
    }
    
    public Connection getConnection() {
        return connection;
    }
    
    public List<Protection> loadProtections() {
        return query("SELECT * FROM protections ORDER BY id");
    }
    
    /** The protections in that world within radius of (x, y, z) on each axis. */
    public List<Protection> loadProtections(String world, int x, int y, int z, int radius) {
        return query("SELECT * FROM protections WHERE world = ? AND x BETWEEN ? AND ? AND y BETWEEN ? AND ? AND z BETWEEN ? AND ? ORDER BY id",
                world, x - radius, x + radius, y - radius, y + radius, z - radius, z + radius);
    }
    
    public List<Protection> loadProtectionsByPlayer(String owner) {
        return query("SELECT * FROM protections WHERE owner = ? ORDER BY id", owner);
    }
    
    /** Inserts a protection whose id is 0, giving it its id, else updates the row with its id. */
    public void saveProtection(Protection p) {
        String sql = p.getId() == 0
                ? "INSERT INTO protections (owner, type, password, world, x, y, z) VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "UPDATE protections SET owner = ?, type = ?, password = ?, world = ?, x = ?, y = ?, z = ? WHERE id = " + p.getId();
        try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(statement, p.getOwner(), p.getType().ordinal(), p.getPassword(), p.getWorld(), p.getX(), p.getY(), p.getZ());
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            if (p.getId() == 0 && keys.next()) {
                p.setId(keys.getInt(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
    
    private List<Protection> query(String sql, Object... values) {
        List<Protection> protections = new ArrayList<Protection>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, values);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                protections.add(new Protection(rs.getInt("id"), Protection.Type.values()[rs.getInt("type")], rs.getString("owner"),
                        rs.getString("password"), rs.getString("world"), rs.getInt("x"), rs.getInt("y"), rs.getInt("z")));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return protections;
    }
    
    private static void bind(PreparedStatement statement, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
    }
}
