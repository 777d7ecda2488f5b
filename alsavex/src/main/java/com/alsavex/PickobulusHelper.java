/*
 * Finds the block the player is looking at and collects the nearby blocks that could be mined from
 * open air around it. update() runs at most once per 50 ms of wall-clock time. It casts a ray 20
 * blocks along the view direction, and on a block hit it scans a cube around that block for listed
 * block types that touch air on at least one face. The target position, the valid flag and the
 * breakable set are shared instance state, read by the getters until the next scan or clear().
 */
package com.alsavex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PickobulusHelper {

    /**
     * Set.of throws IllegalArgumentException on a repeated element, so no list may name the same
     * block twice; repeats across lists are allowed.
     */
    private static final Set<Block> MINEABLE_BLOCKS = Set.of(
        Blocks.STONE,
        Blocks.COBBLESTONE,
        Blocks.POLISHED_DIORITE,
        Blocks.PRISMARINE,
        Blocks.PRISMARINE_BRICKS,
        Blocks.DARK_PRISMARINE,
        Blocks.CYAN_TERRACOTTA,
        Blocks.LIGHT_BLUE_WOOL,
        Blocks.GRAY_WOOL,
        Blocks.LAPIS_BLOCK,
        Blocks.GOLD_BLOCK,
        Blocks.IRON_BLOCK,
        Blocks.DIAMOND_BLOCK,
        Blocks.EMERALD_BLOCK,
        Blocks.REDSTONE_BLOCK,
        Blocks.COAL_BLOCK,
        Blocks.QUARTZ_BLOCK,
        Blocks.GOLD_ORE,
        Blocks.IRON_ORE,
        Blocks.COAL_ORE,
        Blocks.LAPIS_ORE,
        Blocks.REDSTONE_ORE,
        Blocks.DIAMOND_ORE,
        Blocks.EMERALD_ORE,
        Blocks.NETHER_QUARTZ_ORE,
        Blocks.NETHERRACK,
        Blocks.GLOWSTONE,
        Blocks.OBSIDIAN,
        Blocks.END_STONE
    );

    private static final Set<Block> GEMSTONE_BLOCKS = Set.of(
        Blocks.WHITE_STAINED_GLASS,
        Blocks.ORANGE_STAINED_GLASS,
        Blocks.MAGENTA_STAINED_GLASS,
        Blocks.LIGHT_BLUE_STAINED_GLASS,
        Blocks.YELLOW_STAINED_GLASS,
        Blocks.LIME_STAINED_GLASS,
        Blocks.PINK_STAINED_GLASS,
        Blocks.GRAY_STAINED_GLASS,
        Blocks.LIGHT_GRAY_STAINED_GLASS,
        Blocks.CYAN_STAINED_GLASS,
        Blocks.PURPLE_STAINED_GLASS,
        Blocks.BLUE_STAINED_GLASS,
        Blocks.BROWN_STAINED_GLASS,
        Blocks.GREEN_STAINED_GLASS,
        Blocks.RED_STAINED_GLASS,
        Blocks.BLACK_STAINED_GLASS
    );

    private static final Set<Block> GLACITE_TUNNEL_BLOCKS = Set.of(
        Blocks.PACKED_ICE,
        Blocks.BLUE_ICE,
        Blocks.POLISHED_DIORITE,
        Blocks.INFESTED_STONE,
        Blocks.LIGHT_GRAY_CARPET,
        Blocks.PRISMARINE,
        Blocks.PRISMARINE_BRICKS,
        Blocks.DARK_PRISMARINE,
        Blocks.LIGHT_BLUE_WOOL,
        Blocks.GRAY_WOOL,
        Blocks.CYAN_TERRACOTTA,
        Blocks.BROWN_TERRACOTTA,
        Blocks.TERRACOTTA,
        Blocks.SMOOTH_RED_SANDSTONE,
        Blocks.INFESTED_COBBLESTONE,
        Blocks.CLAY
    );

    /**
     * Built as a union, so a block in two lists, such as POLISHED_DIORITE, is stored once;
     * isMineable checks only this set.
     */
    private static final Set<Block> ALL_MINEABLE;
    
    static {
        Set<Block> combined = new HashSet<>();
        combined.addAll(MINEABLE_BLOCKS);
        combined.addAll(GEMSTONE_BLOCKS);
        combined.addAll(GLACITE_TUNNEL_BLOCKS);
        ALL_MINEABLE = Collections.unmodifiableSet(combined);
    }

    /**
     * Starts at 0, so the first update() call always passes the interval check.
     */
    private long lastUpdate = 0;
    private static final long UPDATE_INTERVAL = 50;

    private final Set<BlockPos> breakableBlocks = new HashSet<>();
    private BlockPos targetBlockPos = null;
    private boolean hasValidTarget = false;

    public void update() {
        long currentTime = System.currentTimeMillis();
        // If the clock steps backwards the difference is negative, and scans are skipped until the
        // clock passes lastUpdate + 50 again.
        if (currentTime - lastUpdate < UPDATE_INTERVAL) {
            return;
        }
        lastUpdate = currentTime;

        // Results are reset before any early return, so a missing player or level, or a ray that
        // hits nothing, leaves no target and an empty set.
        breakableBlocks.clear();
        hasValidTarget = false;
        targetBlockPos = null;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) return;

        Vec3 eyePos = client.player.getEyePosition().add(0, 0.53625, 0);
        Vec3 lookVec = client.player.getViewVector(1.0F);
        // getViewVector gives a unit vector, so the reach is 20 blocks.
        Vec3 endPos = eyePos.add(lookVec.scale(20));

        // Fluids are ignored, so the ray passes through water and lava to the block behind.
        HitResult raytraceResult = client.level.clip(new ClipContext(
            eyePos, 
            endPos, 
            ClipContext.Block.COLLIDER, 
            ClipContext.Fluid.NONE, 
            client.player
        ));

        if (raytraceResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        // A BLOCK result type means the hit is a BlockHitResult.
        BlockHitResult blockHitResult = (BlockHitResult) raytraceResult;
        targetBlockPos = blockHitResult.getBlockPos();
        hasValidTarget = true;

        calculateBreakableBlocks(client, targetBlockPos);
    }

    private void calculateBreakableBlocks(Minecraft client, BlockPos centerPos) {
        // Cache the block states of an 8x8x8 region around the target
        BlockState[][][] blockCache = new BlockState[8][8][8];
        // The cube's corner is the target minus 4 on each axis, so cache index i is world offset i
        // - 4, covering -4..+3; index 4 is the target.
        BlockPos.MutableBlockPos mutablePos = centerPos.mutable().move(-4, -4, -4);

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                for (int z = 0; z < 8; z++) {
                    blockCache[x][y][z] = client.level.getBlockState(mutablePos);
                    mutablePos.move(Direction.SOUTH);
                }
                mutablePos.move(0, 1, -8);
            }
            mutablePos.move(1, -8, 0);
        }

        // Only inner cells are checked so every neighbour is in the cache
        for (int x = 1; x < 7; x++) {
            // Inner indices 1..6 are offsets -3..+2, so 6×6×6 = 216 cells are tested.
            for (int y = 1; y < 7; y++) {
                for (int z = 1; z < 7; z++) {
                    BlockState state = blockCache[x][y][z];
                    if (state.isAir() || state.is(Blocks.BEDROCK)) {
                        continue;
                    }

                    // A cell is kept only if it touches air and its block is in ALL_MINEABLE.
                    if (isBlockExposed(blockCache, x, y, z) && isMineable(state.getBlock())) {
                        // Undoes the corner shift, e.g. index (5,4,1) becomes the target offset by
                        // (1,0,-3).
                        BlockPos worldPos = centerPos.offset(x - 4, y - 4, z - 4);
                        breakableBlocks.add(worldPos);
                    }
                }
            }
        }
    }

    private boolean isBlockExposed(BlockState[][][] cache, int x, int y, int z) {
        // Only the six face neighbours count; air that touches the block only at an edge or a
        // corner does not expose it.
        return cache[x - 1][y][z].isAir() ||
               cache[x + 1][y][z].isAir() ||
               cache[x][y - 1][z].isAir() ||
               cache[x][y + 1][z].isAir() ||
               cache[x][y][z - 1].isAir() ||
               cache[x][y][z + 1].isAir();
    }

    private boolean isMineable(Block block) {
        return ALL_MINEABLE.contains(block);
    }

    public Set<BlockPos> getBreakableBlocks() {
        // A read-only view of the live set, so it reflects later updates and clears.
        return Collections.unmodifiableSet(breakableBlocks);
    }

    public boolean hasValidTarget() {
        return hasValidTarget;
    }

    public BlockPos getTargetBlockPos() {
        return targetBlockPos;
    }

    public int getBlockCount() {
        return breakableBlocks.size();
    }

    /**
     * lastUpdate is not reset, so an update() within 50 ms of the last scan returns without
     * rescanning and leaves this cleared state.
     */
    public void clear() {
        breakableBlocks.clear();
        hasValidTarget = false;
        targetBlockPos = null;
    }
}
