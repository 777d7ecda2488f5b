/*
 * Pulls the mining speed figure out of tab list text. The static readTabList collects the display
 * names of listed players, sorted by profile name, with their formatting stripped. update then
 * scans those lines and keeps the first mining speed it finds. It clears the value first, so the
 * value is null whenever the line is gone.
 */
package com.alsavex.manager;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * The player's stats from the tab list's Stats widget.
 */
public class StatsManager {

    // e.g. " Mining Speed: ⸕1,549"
    private static final Pattern MINING_SPEED = Pattern.compile("^\\s*Mining Speed: \\D*([\\d,]+)");

    /**
     * Null until update finds a match.
     */
    private String miningSpeed = null;

    public void update(List<String> tabList) {
        miningSpeed = null;
        for (String line : tabList) {
            Matcher matcher = MINING_SPEED.matcher(line);
            // The first matching line wins. \D* skips the speed symbol, so the capture holds only
            // digits and commas.
            if (matcher.find()) {
                miningSpeed = matcher.group(1);
                return;
            }
        }
    }

    /** The mining speed as the tab list shows it, commas kept (e.g. "1,549"); null when absent. */
    public String getMiningSpeed() {
        return miningSpeed;
    }

    /**
     * The tab list's lines as plain text, top to bottom. The game keeps its entries unordered; the
     * server names them so that sorting by name gives the order the tab list shows.
     */
    public static List<String> readTabList() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return List.of();
        // Entries without a custom tab display name are dropped, since they carry no text to show.
        return connection.getListedOnlinePlayers().stream()
                .sorted(Comparator.comparing((PlayerInfo info) -> info.getProfile().name()))
                .map(PlayerInfo::getTabListDisplayName)
                .filter(Objects::nonNull)
                .map(name -> ChatFormatting.stripFormatting(name.getString()))
                .toList();
    }
}
