// Stand-in for Bukkit's Vector (the Minecraft server API, a host program): a point in space.
package org.bukkit.util;

/**
 * Fields are final and equals is identity here, unlike Bukkit, whose Vector is mutable and
 * compares coordinates.
 */
public class Vector {
    private final double x, y, z;
    
    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public double getX() {
        return x;
    }
    
    public double getY() {
        return y;
    }
    
    public double getZ() {
        return z;
    }
    
    public int getBlockX() {
        return (int) Math.floor(x);
    }
    
    public int getBlockY() {
        return (int) Math.floor(y);
    }
    
    public int getBlockZ() {
        return (int) Math.floor(z);
    }
    
    public Vector getMidpoint(Vector other) {
        return new Vector((x + other.x) / 2, (y + other.y) / 2, (z + other.z) / 2);
    }
    
    public double distance(Vector other) {
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
}
