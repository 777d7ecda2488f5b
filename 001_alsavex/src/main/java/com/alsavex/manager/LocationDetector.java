package com.alsavex.manager;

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
        currentLocation = "";
        inSkyBlock = false;
        if (client.level == null) return;
        Scoreboard scoreboard = client.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return;

        inSkyBlock = ChatFormatting.stripFormatting(sidebar.getDisplayName().getString()).contains("SKYBLOCK");
        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(sidebar)) {
            // The server puts each line's text in the team prefix of an invisible score holder.
            String line = ChatFormatting.stripFormatting(PlayerTeam.formatNameForTeam(
                    scoreboard.getPlayersTeam(entry.owner()), entry.ownerName()).getString());
            int symbol = line.indexOf('⏣');
            if (symbol >= 0) currentLocation = line.substring(symbol + 1).trim();
        }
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
        return WaypointManager.getCurrentIsland(currentLocation) != null;
    }
}
