/*
 * Reads the client's scoreboard sidebar to work out whether the player is on SkyBlock and which
 * named area they stand in. update recomputes both fields from scratch on every call, so the
 * getters return whatever the last update found. readSidebar is a static helper that turns each
 * sidebar score into its displayed text, and other managers reuse it to read other sidebar lines.
 * isInMiningIsland passes the stored location to WaypointManager's keyword lookup.
 */
package com.alsavex.manager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Where the player is, from the sidebar: its title reads SKYBLOCK on SkyBlock, and its location line
 * reads e.g. "⏣ Royal Mines".
 */
public class LocationDetector {

    private String currentLocation = "";
    private boolean inSkyBlock = false;

    public void update() {
        Minecraft client = Minecraft.getInstance();
        // Both fields are cleared first, so a missing level or sidebar leaves "" and false rather
        // than stale values.
        currentLocation = "";
        inSkyBlock = false;
        if (client.level == null) return;
        Objective sidebar = client.level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return;

        inSkyBlock = ChatFormatting.stripFormatting(sidebar.getDisplayName().getString()).contains("SKYBLOCK");
        // Every line is scanned and each line holding the symbol overwrites the result, so the
        // last such line wins; "⏣ Royal Mines" yields "Royal Mines".
        for (String line : readSidebar()) {
            int symbol = line.indexOf('⏣');
            if (symbol >= 0) currentLocation = line.substring(symbol + 1).trim();
        }
    }

    /** The sidebar's lines as plain text; none without a sidebar. */
    public static List<String> readSidebar() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return List.of();
        Scoreboard scoreboard = client.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return List.of();
        List<String> lines = new ArrayList<>();
        // The lines are not sorted by score here; they keep the order listPlayerScores gives.
        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(sidebar)) {
            // The server puts each line's text in the team prefix of an invisible score holder.
            lines.add(ChatFormatting.stripFormatting(PlayerTeam.formatNameForTeam(
                    scoreboard.getPlayersTeam(entry.owner()), entry.ownerName()).getString()));
        }
        return lines;
    }

    /** The sidebar's location without its symbol, or "" when there is none. */
    public String getCurrentLocation() {
        return currentLocation;
    }

    public boolean isInSkyBlock() {
        return inSkyBlock;
    }

    /** Dwarven Mines, Crystal Hollows or the Glacite areas. */
    public boolean isInMiningIsland() {
        // True exactly when the stored location hits one of getCurrentIsland's keyword groups.
        return WaypointManager.getCurrentIsland(currentLocation) != null;
    }
}
