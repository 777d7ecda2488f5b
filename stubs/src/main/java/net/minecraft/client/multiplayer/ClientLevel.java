// Stand-in for Minecraft's client world: the blocks the server stand-in placed, a real block ray cast, and the
// scoreboard.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.immutable(), Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, Block block) {
        if (block == Blocks.AIR) blocks.remove(pos.immutable());
        else blocks.put(pos.immutable(), block.defaultBlockState());
    }

    public void clearBlocks() { blocks.clear(); }

    public Scoreboard getScoreboard() { return scoreboard; }

    /** Walks the voxels the segment crosses (Amanatides-Woo) and stops at the first non-air block. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Every non-air block counts as a full cube and the context's block and fluid modes
            // are ignored, unlike the game, which tests each block's shape.
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(HitResult.Type.BLOCK, from.add(dx * t, dy * t, dz * t), pos);
            }
            if (tmx <= tmy && tmx <= tmz) { t = tmx; tmx += tdx; x += sx; }
            else if (tmy <= tmz) { t = tmy; tmy += tdy; y += sy; }
            else { t = tmz; tmz += tdz; z += sz; }
        }
        return new BlockHitResult(HitResult.Type.MISS, to, BlockPos.containing(to.x, to.y, to.z));
    }
}
