// Stand-in for WorldEdit's BlockVector (WorldEdit is outside code not served here): the point of a block.
package com.sk89q.worldedit;

public class BlockVector extends Vector {
    public BlockVector(int x, int y, int z) {
        super(x, y, z);
    }
}
