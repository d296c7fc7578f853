// Stand-in for LWC's Protection (LWC, the protection plug-in, is outside code not served here): one row of its table.
package com.griefcraft.model;

/**
 * Holds one protections row as plain fields. toString joins id, type, owner, password or "-" when
 * empty, world and x y z with spaces.
 */
public class Protection {
    public enum Type {
        PUBLIC, PASSWORD, PRIVATE
    }
    
    private int id;
    private Type type;
    private String owner;
    private String password;
    private final String world;
    private final int x, y, z;
    
    public Protection(int id, Type type, String owner, String password, String world, int x, int y, int z) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        this.password = password;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public Type getType() {
        return type;
    }
    
    public void setType(Type type) {
        this.type = type;
    }
    
    public String getOwner() {
        return owner;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getWorld() {
        return world;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public int getZ() {
        return z;
    }
    
    /** This stand-in keeps no cache: every load reads the table. */
    public void removeCache() {
    }
    
    @Override
    public String toString() {
        return id + " " + type + " " + owner + " " + (password.isEmpty() ? "-" : password) + " " + world + " " + x + " " + y + " " + z;
    }
}
