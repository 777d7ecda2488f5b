package com.alsavex.manager;

import com.alsavex.AlsaVexMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Manager that tracks the block the player is mining and calculates tick rate
 */
public class MiningTickRateManager {

    // Block name, strength and ore flag per block type
    private static final Map<Block, BlockInfo> BLOCK_INFO = new HashMap<>();

    static {
        // Stone & Basic blocks (strength)
        registerBlock(Blocks.NETHERRACK, "Netherrack", 8, false);
        registerBlock(Blocks.STONE, "Stone", 15, false);
        registerBlock(Blocks.COBBLESTONE, "Cobblestone", 20, false);
        registerBlock(Blocks.END_STONE, "End Stone", 30, false);
        registerBlock(Blocks.OBSIDIAN, "Obsidian", 500, false);
        
        // Vanilla ores (strength)
        registerBlock(Blocks.COAL_ORE, "Coal Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_COAL_ORE, "Coal Ore", 30, true);
        registerBlock(Blocks.IRON_ORE, "Iron Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_IRON_ORE, "Iron Ore", 30, true);
        registerBlock(Blocks.GOLD_ORE, "Gold Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_GOLD_ORE, "Gold Ore", 30, true);
        registerBlock(Blocks.LAPIS_ORE, "Lapis Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_LAPIS_ORE, "Lapis Ore", 30, true);
        registerBlock(Blocks.REDSTONE_ORE, "Redstone Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_REDSTONE_ORE, "Redstone Ore", 30, true);
        registerBlock(Blocks.DIAMOND_ORE, "Diamond Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_DIAMOND_ORE, "Diamond Ore", 30, true);
        registerBlock(Blocks.EMERALD_ORE, "Emerald Ore", 30, true);
        registerBlock(Blocks.DEEPSLATE_EMERALD_ORE, "Emerald Ore", 30, true);
        registerBlock(Blocks.NETHER_QUARTZ_ORE, "Quartz Ore", 30, true);
        registerBlock(Blocks.NETHER_GOLD_ORE, "Gold Ore", 30, true);
        
        // Mithril (hardness)
        registerBlock(Blocks.GRAY_WOOL, "Gray Mithril", 500, true);
        registerBlock(Blocks.CYAN_TERRACOTTA, "Gray Mithril", 500, true);
        registerBlock(Blocks.DARK_PRISMARINE, "Green Mithril", 800, true);
        registerBlock(Blocks.PRISMARINE_BRICKS, "Green Mithril", 800, true);
        registerBlock(Blocks.PRISMARINE, "Green Mithril", 800, true);
        registerBlock(Blocks.LIGHT_BLUE_WOOL, "Blue Mithril", 1500, true);
        
        // Other ores (hardness)
        registerBlock(Blocks.DIORITE, "Titanium", 2000, true);
        registerBlock(Blocks.POLISHED_DIORITE, "Titanium", 2000, true);
        registerBlock(Blocks.CLAY, "Tungsten", 5600, true);
        registerBlock(Blocks.MOSSY_COBBLESTONE, "Tungsten", 5600, true);
        registerBlock(Blocks.TERRACOTTA, "Umber", 5600, true);
        registerBlock(Blocks.BROWN_TERRACOTTA, "Umber", 5600, true);
        registerBlock(Blocks.ORANGE_TERRACOTTA, "Umber", 5600, true);
        registerBlock(Blocks.PACKED_ICE, "Glacite", 6000, true);
        registerBlock(Blocks.BLUE_ICE, "Glacite", 6000, true);
        
        // Gemstones - Full and partial (glass panes)
        // Red (Ruby)
        registerBlock(Blocks.RED_STAINED_GLASS, "Ruby Gemstone", 2300, true);
        registerBlock(Blocks.RED_STAINED_GLASS_PANE, "Ruby Gemstone", 2300, true);
        // Orange (Amber)
        registerBlock(Blocks.ORANGE_STAINED_GLASS, "Amber Gemstone", 3000, true);
        registerBlock(Blocks.ORANGE_STAINED_GLASS_PANE, "Amber Gemstone", 3000, true);
        // Light Blue (Sapphire)
        registerBlock(Blocks.LIGHT_BLUE_STAINED_GLASS, "Sapphire Gemstone", 3000, true);
        registerBlock(Blocks.LIGHT_BLUE_STAINED_GLASS_PANE, "Sapphire Gemstone", 3000, true);
        // Lime (Jade)
        registerBlock(Blocks.LIME_STAINED_GLASS, "Jade Gemstone", 3000, true);
        registerBlock(Blocks.LIME_STAINED_GLASS_PANE, "Jade Gemstone", 3000, true);
        // Purple (Amethyst)
        registerBlock(Blocks.PURPLE_STAINED_GLASS, "Amethyst Gemstone", 3000, true);
        registerBlock(Blocks.PURPLE_STAINED_GLASS_PANE, "Amethyst Gemstone", 3000, true);
        // White (Opal)
        registerBlock(Blocks.WHITE_STAINED_GLASS, "Opal Gemstone", 3000, true);
        registerBlock(Blocks.WHITE_STAINED_GLASS_PANE, "Opal Gemstone", 3000, true);
        // Yellow (Topaz)
        registerBlock(Blocks.YELLOW_STAINED_GLASS, "Topaz Gemstone", 3800, true);
        registerBlock(Blocks.YELLOW_STAINED_GLASS_PANE, "Topaz Gemstone", 3800, true);
        // Magenta (Jasper)
        registerBlock(Blocks.MAGENTA_STAINED_GLASS, "Jasper Gemstone", 4800, true);
        registerBlock(Blocks.MAGENTA_STAINED_GLASS_PANE, "Jasper Gemstone", 4800, true);
        // Black (Onyx)
        registerBlock(Blocks.BLACK_STAINED_GLASS, "Onyx Gemstone", 5200, true);
        registerBlock(Blocks.BLACK_STAINED_GLASS_PANE, "Onyx Gemstone", 5200, true);
        // Cyan (Aquamarine)
        registerBlock(Blocks.CYAN_STAINED_GLASS, "Aquamarine Gemstone", 5200, true);
        registerBlock(Blocks.CYAN_STAINED_GLASS_PANE, "Aquamarine Gemstone", 5200, true);
        // Brown (Citrine)
        registerBlock(Blocks.BROWN_STAINED_GLASS, "Citrine Gemstone", 5200, true);
        registerBlock(Blocks.BROWN_STAINED_GLASS_PANE, "Citrine Gemstone", 5200, true);
        // Green (Peridot)
        registerBlock(Blocks.GREEN_STAINED_GLASS, "Peridot Gemstone", 5200, true);
        registerBlock(Blocks.GREEN_STAINED_GLASS_PANE, "Peridot Gemstone", 5200, true);
        
        // Other materials
        registerBlock(Blocks.GLOWSTONE, "Sulphur", 500, true);
        
        // Hard Stone blocks
        registerBlock(Blocks.SMOOTH_STONE, "Hard Stone", 50, false);
        registerBlock(Blocks.STONE_BRICKS, "Hard Stone", 50, false);
        registerBlock(Blocks.CHISELED_STONE_BRICKS, "Hard Stone", 50, false);
        registerBlock(Blocks.CRACKED_STONE_BRICKS, "Hard Stone", 50, false);
        registerBlock(Blocks.MOSSY_STONE_BRICKS, "Hard Stone", 50, false);
        registerBlock(Blocks.ANDESITE, "Hard Stone", 50, false);
        registerBlock(Blocks.POLISHED_ANDESITE, "Hard Stone", 50, false);
        registerBlock(Blocks.GRANITE, "Hard Stone", 50, false);
        registerBlock(Blocks.POLISHED_GRANITE, "Hard Stone", 50, false);
    }

    /**
     * Registering the same block twice replaces the earlier entry, since this is a plain map put.
     */
    private static void registerBlock(Block block, String name, int strength, boolean isOre) {
        BLOCK_INFO.put(block, new BlockInfo(name, strength, isOre));
    }
    
    /**
     * A null name means no recognised target, and hasTarget relies on that.
     */
    private String currentBlockName = null;
    private int currentTickRate = 0;
    private BlockPos lastBlockPos = null;
    private Block lastBlock = null;
    private int lastMiningSpeed = 0;

    /**
     * Update the current block the player is mining
     * Uses the block under the crosshair
     */
    public void update() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            currentBlockName = null;
            currentTickRate = 0;
            // Clearing the position makes the next look at any block recompute, even if it is the
            // same position as before.
            lastBlockPos = null;
            return;
        }
        
        HitResult hitResult = client.hitResult;
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) {
            currentBlockName = null;
            currentTickRate = 0;
            lastBlockPos = null;
            return;
        }
        
        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos pos = blockHit.getBlockPos();
        BlockState state = client.level.getBlockState(pos);
        Block block = state.getBlock();
        int miningSpeed = getMiningSpeed();
        
        // The previous name and tick rate stay in place while the crosshair stays on one position
        // and neither its block nor the mining speed changes. The table lookup runs only then.
        if (pos.equals(lastBlockPos) && block == lastBlock && miningSpeed == lastMiningSpeed) {
            return; // Same block, no need to recalculate
        }
        // This is set before the lookup, so an unrecognised block is remembered too and is not
        // looked up again on every call.
        lastBlockPos = pos;
        lastBlock = block;
        lastMiningSpeed = miningSpeed;
        
        BlockInfo info = BLOCK_INFO.get(block);
        if (info == null) {
            currentBlockName = null;
            // lastBlockPos is deliberately kept here, so the cleared result holds until the
            // crosshair moves or the block or speed changes.
            currentTickRate = 0;
            return;
        }
        
        currentBlockName = info.name;
        
        // Calculate tick rate based on mining speed
        currentTickRate = calculateTickRate(info.strength, miningSpeed, info.isOre);
    }

    /**
     * Calculate tick rate
     * strength = block strength value
     * miningSpeed = player's mining speed stat
     * isOre = true for ores, false for other blocks
     */
    public static int calculateTickRate(int blockStrength, int miningSpeed, boolean isOre) {
        // This guards the division below. 999 is returned instead of a tick count when the speed
        // is zero or negative.
        if (miningSpeed <= 0) return 999;
        
        // Check instant mine
        int instantThreshold;
        if (isOre) {
            // Ore instant breaking speed is 60x
            instantThreshold = 60 * blockStrength;
        } else {
            // Other block instant breaking speed is 30x
            instantThreshold = 30 * blockStrength;
        }
        
        // For example, Gray Mithril (strength 500, ore) breaks instantly from speed 30000, and
        // Hard Stone (strength 50, not ore) from speed 1500.
        if (miningSpeed >= instantThreshold) {
            return 1;
        }
        
        // Calculate ticks
        double rawTicks = 30.0 * blockStrength / miningSpeed;
        int ticks = (int) Math.ceil(rawTicks);
        
        // Lowest tick amount without instant break is 4 ticks
        if (ticks > 1 && ticks < 4) {
            return 4;
        }
        return ticks;
    }
    
    /**
     * Get the mining speed where the block becomes softcapped
     */
    public static int getSoftcapSpeed(int blockStrength) {
        // Softcap is at 20/3 times the block strength
        return (int) Math.ceil(20.0 / 3 * blockStrength);
    }
    
    /**
     * Get the mining speed for instant mine
     */
    public static int getInstantMineSpeed(int blockStrength, boolean isOre) {
        // These are the same multipliers as the instant threshold in calculateTickRate, so change
        // both together. With the largest table strength of 6000, 60 * 6000 = 360000 stays well
        // within int range.
        if (isOre) {
            return 60 * blockStrength;
        } else {
            return 30 * blockStrength;
        }
    }

    /**
     * Get user's mining speed from StatsManager
     */
    private int getMiningSpeed() {
        if (AlsaVexMod.statsManager != null) {
            String speedStr = AlsaVexMod.statsManager.getMiningSpeed();
            // A value of "0" counts as missing data and falls back to 200. This is the same test
            // hasMiningSpeedData uses.
            if (speedStr != null && !speedStr.equals("0")) {
                try {
                    // Commas are stripped so that a formatted value such as "1,250" parses as
                    // 1250.
                    return Integer.parseInt(speedStr.replace(",", ""));
                } catch (NumberFormatException e) {
                    // Default if parsing fails
                    return 200;
                }
            }
        }
        // Default mining speed if stats not available
        return 200;
    }

    public String getCurrentBlockName() {
        return currentBlockName;
    }

    public int getCurrentTickRate() {
        return currentTickRate;
    }

    public boolean hasTarget() {
        return currentBlockName != null;
    }
    
    /**
     * Check if we have mining speed data from the stats manager
     */
    public boolean hasMiningSpeedData() {
        if (AlsaVexMod.statsManager == null) return false;
        String speedStr = AlsaVexMod.statsManager.getMiningSpeed();
        // This matches the null and "0" test in getMiningSpeed but does not parse. An unparseable
        // value therefore counts as data here, while getMiningSpeed falls back to 200.
        return speedStr != null && !speedStr.equals("0");
    }

    /**
     * Returns null for any block that the static table does not register.
     */
    public static BlockInfo getBlockInfo(Block block) {
        return BLOCK_INFO.get(block);
    }

    /**
     * Immutable value, and each registerBlock call creates its own instance.
     */
    public static class BlockInfo {
        public final String name;
        public final int strength;
        public final boolean isOre;

        public BlockInfo(String name, int strength, boolean isOre) {
            this.name = name;
            this.strength = strength;
            this.isOre = isOre;
        }
    }
}
