// Stand-in for Minecraft's block hit result.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    /**
     * Caller-set type, unlike Minecraft's constructor, which always gives BLOCK.
     */
    public BlockHitResult(Type type, Vec3 location, BlockPos pos) {
        super(type, location);
        this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }
}
