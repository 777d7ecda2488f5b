/*
 * Entry point and frame readers shared by the tests. run hands a static job to Launcher.inGame.
 * texts, text and fills filter Host.gui().drawn() in draw order, while the two pixels methods scan
 * Host.screenshot() and compare RGB only.
 */
package com.alsavex;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import standin.host.Host;
import standin.loader.Launcher;

/**
 * Runs a test's job inside the stand-in client, started as the loader starts the game (mixins applied),
 * and reads what the last frame drew.
 */
public final class InGame {
    private InGame() {}

    /** Runs the static no-argument method of the test class inside the game's class loader. */
    public static void run(Class<?> testClass, String method) throws Throwable {
        Launcher.inGame(testClass, method);
    }

    /** The text calls of the last frame's GUI pass. */
    public static List<String> texts() {
        // Keeps draw order, so tests can index it, as PerfHudTest does to find a label's value.
        return Host.gui().drawn().stream().filter(d -> d.kind().equals("text")).map(GuiGraphicsExtractor.Drawn::text)
                .collect(Collectors.toList());
    }

    public static GuiGraphicsExtractor.Drawn text(String text) {
        // A draw of any kind matches on its text, and the first match is returned; a miss fails
        // and lists every text of the frame.
        return Host.gui().drawn().stream().filter(d -> text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError("no text '" + text + "' in " + texts()));
    }

    /** How many pixels of a fresh screenshot have exactly this RGB colour. */
    public static int pixels(int rgb) {
        BufferedImage shot = Host.screenshot();
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // The mask drops alpha, so any pixel with the same RGB counts, whatever its alpha.
                if ((shot.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
            }
        }
        return n;
    }

    /** The fills of the last frame drawn in this colour. */
    public static List<GuiGraphicsExtractor.Drawn> fills(int color) {
        // Unlike pixels, this compares the full ARGB colour, alpha included.
        return Host.gui().drawn().stream().filter(d -> d.kind().equals("fill") && d.color() == color)
                .collect(Collectors.toList());
    }

    /** Pixels of exactly this colour (0xRRGGBB) in a region of a new screenshot, in window pixels. */
    public static int pixels(int rgb, int x0, int y0, int x1, int y1) {
        BufferedImage shot = Host.screenshot();
        int n = 0;
        // Bounds are half-open: x0 and y0 are counted, x1 and y1 are not, and all must lie inside
        // the screenshot.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if ((shot.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
            }
        }
        return n;
    }
}
