// Stand-in for Minecraft's block state (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    /**
     * Only AIR counts here; Minecraft also counts cave and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }

    @Override public String toString() { return block.toString(); }
}
