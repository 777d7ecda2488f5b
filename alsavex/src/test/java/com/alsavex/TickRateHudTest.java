/*
 * Checks the block tick rate HUD. The job puts a Mining Speed in the tab list, turns the player
 * toward different blocks and reads the vanilla-text label and rate after each turn. It then
 * switches to the NanoVG path and counts warning pixels. A plain unit test checks that
 * StatsManager reads Mining Speed from the Stats lines, and the finally block clears the blocks,
 * tab list and flags the job set.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import com.alsavex.manager.StatsManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class TickRateHudTest {

    @Test
    void tickRateHud() throws Throwable {
        InGame.run(TickRateHudTest.class, "tickRateHudJob");
    }

    static void tickRateHudJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        try {
            // Vanilla text lets InGame.texts() read the label and rate as strings.
            cfg.useVanillaText = true;
            Server.setTabList("§e§lStats:", " Mining Speed: §6⸕1,549", " Mining Fortune: §6☘200");
            Server.setBlock(0, 65, 2, Blocks.LIGHT_BLUE_WOOL);
            Server.setBlock(2, 65, 0, Blocks.STONE);
            // Yaw 0 faces the wool two blocks along +z. Later, yaw -90 faces the stone along +x
            // and yaw 180 faces empty air along -z.
            Server.placePlayer(0.5, 64, 0.5, 0, 0);
            Host.ticks(2);
            assertShows("Blue Mithril: ", "30");
            // the block under the crosshair changes, then the mining speed
            Server.setBlock(0, 65, 2, Blocks.GRAY_WOOL);
            Host.ticks(2);
            assertShows("Gray Mithril: ", "10");
            Server.setTabList("§e§lStats:", " Mining Speed: §6⸕3,100", " Mining Fortune: §6☘200");
            Host.ticks(2);
            // Roughly doubling the speed, from 1,549 to 3,100, halves the gray count from 10 to 5.
            assertShows("Gray Mithril: ", "5");
            Server.placePlayer(0.5, 64, 0.5, -90, 0);
            Host.ticks(2);
            assertShows("Stone: ", "INSTANT");
            Server.placePlayer(0.5, 64, 0.5, 180, 0);
            Host.ticks(2);
            assertShows("Air: ", "N/A");

            // NanoVG: the red warning without the Stats widget
            cfg.useVanillaText = false;
            Server.setTabList();
            Host.ticks(1);
            // An empty tab list has no Stats widget, so the HUD draws its warning in place of a
            // rate.
            assertTrue(InGame.pixels(0xFF5555, 8, 390, 338, 440) > 50, "Requires Stats widget + Mining Speed!");
            cfg.tickRateEnabled = false;
            assertEquals(0, InGame.pixels(0xFF5555, 8, 390, 338, 440));
        } finally {
            Server.setTabList();
            Minecraft.getInstance().level.clearBlocks();
            Server.placePlayer(0, 0, 0, 0, 0);
            cfg.useVanillaText = false;
            cfg.tickRateEnabled = true;
        }
    }

    /** The label and the rate, drawn one after the other under the title. */
    private static void assertShows(String label, String rate) {
        // indexOfSubList requires the three texts back to back and in this order; on failure the
        // message lists every text drawn.
        assertTrue(Collections.indexOfSubList(InGame.texts(), List.of("Block Tick Rate:", label, rate)) >= 0, InGame.texts().toString());
    }

    @Test
    void miningSpeedFromTheStatsLine() {
        StatsManager stats = new StatsManager();
        stats.update(List.of("Stats:", " Mining Fortune: ☘200", " Mining Speed: ⸕1,549"));
        assertEquals("1,549", stats.getMiningSpeed());
        stats.update(List.of("Stats:", " Mining Fortune: ☘200"));
        // A later update without the Mining Speed line clears the earlier value instead of keeping
        // it.
        assertNull(stats.getMiningSpeed());
    }
}
