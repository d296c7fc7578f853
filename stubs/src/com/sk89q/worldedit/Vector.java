// Stand-in for WorldEdit's Vector (WorldEdit is outside code not served here): a point, built on the Bukkit stand-in's.
package com.sk89q.worldedit;

public class Vector extends org.bukkit.util.Vector {
    public Vector(double x, double y, double z) {
        super(x, y, z);
    }
    
    public static Vector getMidpoint(Vector a, Vector b) {
        org.bukkit.util.Vector mid = a.getMidpoint(b);
        return new Vector(mid.getX(), mid.getY(), mid.getZ());
    }
}
