/*
 * Maps sidebar location text to a short island code by keyword, maps codes back to display names,
 * and creates waypoints at the player's position. addWaypointHere reads the location from the
 * shared LocationDetector, resolves the island with getCurrentIsland, and hands a new Waypoint to
 * the config, which stores it. Waypoint is the stored record: public mutable fields plus a
 * no-argument constructor for Gson.
 */
package com.alsavex.manager;

import com.alsavex.AlsaVexMod;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Island lookups for the custom waypoints. The waypoints themselves are stored in the config
 * (ConfigManager.getWaypoints / addWaypoint / removeWaypoint).
 */
public final class WaypointManager {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private WaypointManager() {}

    /**
     * Adds a waypoint at the block under the player's feet on the current mining island, for the
     * settings' "Add Waypoint Here" button and /chud waypoint set.
     */
    public static void addWaypointHere() {
        Minecraft mc = Minecraft.getInstance();
        // Nothing happens without a player.
        if (mc.player == null) return;
        // blockPosition is the block that the player's feet are in.
        BlockPos pos = mc.player.blockPosition();
        String island = getCurrentIsland(AlsaVexMod.locationDetector.getCurrentLocation());
        // Without a recognised mining island no waypoint is added; the player is told in chat.
        if (island == null) { AlsaVexMod.chat("§c§lYou must be on a mining island to set a waypoint!"); return; }
        // The name is numbered from the current count plus one, so after a delete a new name can
        // repeat an existing one.
        int num = AlsaVexMod.config.getWaypoints().size() + 1;
        // With the feet at y 65, the waypoint stores y 64.
        AlsaVexMod.config.addWaypoint(new Waypoint("Waypoint #" + num, pos.getX(), pos.getY() - 1, pos.getZ(), island));
    }

    /**
     * Island code ("DM", "CH" or "GT") for a location string, or null when it is not a mining
     * island. The emissary waypoints use it too, so both agree on the island.
     */
    public static String getCurrentIsland(String location) {
        // Matching is done on the lowercased location, so every keyword below must be lowercase.
        location = location.toLowerCase();
        
        // Keyword checks per island
        if (location.contains("dwarven") || location.contains("forge") || location.contains("rampart") ||
                location.contains("cliffside") || location.contains("royal mines") || location.contains("lava springs") ||
                location.contains("upper mines") || location.contains("far reserve") || location.contains("goblin burrows") ||
                location.contains("miner's guild") || location.contains("palace bridge") || location.contains("the forge")) {
            // The islands are tried in the order DM, CH, GT, and the first keyword hit wins, so a
            // location holding keywords of two islands gets the earlier one. "Royal Mines" matches
            // "royal mines" here.
            return "DM";
        }
        if (location.contains("crystal") || location.contains("hollows") || location.contains("nucleus") ||
                location.contains("jungle") || location.contains("goblin holdout") || location.contains("precursor") ||
                location.contains("magma") || location.contains("khazad") || location.contains("fairy grotto") ||
                location.contains("dragon's lair") || location.contains("mithril deposits")) {
            return "CH";
        }
        if (location.contains("glacite") || location.contains("tunnels") || location.contains("great ice wall") ||
                location.contains("fossil research") || location.contains("frozen emissary")) {
            return "GT";
        }
        
        // Null hides both beams and labels.
        return null;
    }

    /**
     * Human name of an island code, shown in the settings' waypoint rows.
     */
    public static String getIslandFullName(String code) {
        // A null code, such as a waypoint saved without an island, shows as Unknown.
        if (code == null) return "Unknown";
        switch (code) {
            case "DM": return "Dwarven Mines";
            case "CH": return "Crystal Hollows";
            case "GT": return "Glacite Tunnels";
            // an unknown code (e.g. from an edited config) is shown as it is
            default: return code;
        }
    }

    /**
     * One custom waypoint: a block position on an island. Fields are edited in place by the
     * settings screen, then the config is saved.
     */
    public static class Waypoint {
        /** Shown above the box; null is drawn as "Waypoint". */
        public String name;
        public int x, y, z;
        /** Island code, compared with getCurrentIsland's result. */
        public String island;
        /** 0 = Global (always drawn on its island), 1 = Range (only within nearbyRange). */
        public int visibilityMode = 0;
        /** Blocks; only used in Range mode. */
        public int nearbyRange = 50;

        /** For Gson. */
        public Waypoint() {}

        /**
         * visibilityMode and nearbyRange keep their field defaults, Global and 50.
         */
        public Waypoint(String name, int x, int y, int z, String island) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
            this.island = island;
        }
    }
}
