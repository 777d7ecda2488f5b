/*
 * Checks the performance HUD: watermark, FPS, TPS, ping and an optional time, in one row or in one
 * row each. It also checks how TPS is estimated from the server's time updates. Both jobs rejoin
 * the world first so the TPS and ping values start empty, and reset the flags in finally.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class PerfHudTest {

    @Test
    void performanceHud() throws Throwable {
        InGame.run(PerfHudTest.class, "performanceHudJob");
    }

    @Test
    void tpsFromTimeUpdatesAndReset() throws Throwable {
        InGame.run(PerfHudTest.class, "tpsJob");
    }

    static void performanceHudJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        try {
            cfg.useVanillaText = true;
            rejoin();
            Host.frame();
            // Right after joining no ping answer has come back, so the value shows "?".
            assertEquals("?", after("Ping: "), "no statistics response yet");
            Host.run(2500);
            // The watermark is drawn one letter at a time, then the separator and the FPS label.
            assertEquals(List.of("C", "H", "U", "D", " | ", "FPS: "), InGame.texts().subList(0, 6));
            assertTrue(Integer.parseInt(after("FPS: ")) > 0);
            assertEquals("20.0", after("TPS: "));
            assertTrue(after("Ping: ").matches("\\d+ms"), after("Ping: "));
            // Layout 0 puts every text at the same y.
            assertEquals(1, rows());

            cfg.timeEnabled = true;
            Host.run(50);
            // Format 0 is a 12-hour clock with AM or PM; format 1 below is a 24-hour clock.
            assertTrue(after("Time: ").matches("\\d{1,2}:\\d\\d [AP]M"), after("Time: "));
            cfg.timeFormat = 1;
            cfg.perfLayout = 1;
            Host.run(50);
            assertTrue(after("Time: ").matches("\\d\\d:\\d\\d"), after("Time: "));
            // Layout 1 gives each of the five parts its own row: watermark, FPS, TPS, ping and
            // time.
            assertEquals(5, rows());

            cfg.watermarkEnabled = cfg.fpsEnabled = cfg.tpsEnabled = cfg.pingEnabled = false;
            Host.run(50);
            // With the other parts off, only the time's label and value are drawn.
            assertEquals(List.of("Time: ", after("Time: ")), InGame.texts());
            cfg.perfEnabled = false;
            Host.run(50);
            assertEquals(List.of(), InGame.texts());

            // NanoVG pass: the watermark's green H, gone with the master switch
            cfg.useVanillaText = false;
            cfg.watermarkEnabled = true;
            cfg.perfEnabled = true;
            // The count picks up the watermark's green H.
            assertTrue(InGame.pixels(0x55FF55) > 20);
            cfg.perfEnabled = false;
            assertEquals(0, InGame.pixels(0x55FF55));
        } finally {
            cfg.useVanillaText = false;
            cfg.perfEnabled = cfg.watermarkEnabled = cfg.fpsEnabled = cfg.tpsEnabled = cfg.pingEnabled = true;
            cfg.timeEnabled = false;
            cfg.timeFormat = 0;
            cfg.perfLayout = 0;
        }
    }

    static void tpsJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        try {
            cfg.useVanillaText = true;
            // a server at half speed: a time update every 2 seconds
            Server.timeUpdateInterval = 40;
            rejoin();
            Host.run(4500);
            assertEquals("10.0", after("TPS: "));
            assertEquals(0xFFFF5555, InGame.text("10.0").color());

            // joining again forgets the slow updates: one new update gives no estimate yet
            rejoin();
            Host.ticks(40);
            // One update since joining gives no interval yet, so the HUD shows 20.0.
            assertEquals("20.0", after("TPS: "));
            // updates milliseconds apart still count as 20
            Server.timeUpdateInterval = 20;
            Host.ticks(40);
            assertEquals("20.0", after("TPS: "));
        } finally {
            Server.timeUpdateInterval = 20;
            cfg.useVanillaText = false;
        }
    }

    private static void rejoin() {
        // Leaving and joining again starts a new world session, which clears the TPS samples and
        // the ping.
        Minecraft.getInstance().leaveWorld();
        Minecraft.getInstance().joinWorld();
    }

    /** The text drawn right after the label. */
    private static String after(String label) {
        List<String> texts = InGame.texts();
        // The first text equal to the label is found, and the value is the next text in draw
        // order.
        return texts.get(texts.indexOf(label) + 1);
    }

    private static long rows() {
        // A row is a distinct y among the frame's texts.
        return Host.gui().drawn().stream().filter(d -> d.kind().equals("text")).map(d -> d.y()).distinct().count();
    }
}
