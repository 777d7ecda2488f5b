/*
 * Checks chroma colouring of the Commissions HUD title from screenshots at GUI scale 1. The title
 * is steady at first, then changes colour over time once chroma is switched on in the /chud GUI.
 * It is then drawn by NanoVG rather than as vanilla text. In lines mode, a translucent outline's
 * top edge has no brighter bands where slices could overlap. After switching the renderer to
 * vanilla text, the title's text colour still changes over time. The finally block closes the
 * screen, sets GUI scale 2 again, clears the tab list and restores the saved settings.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import standin.host.Chat;
import standin.host.Host;
import standin.host.Server;

class ChromaAndVanillaTextTest {

    @Test
    void chromaAndVanillaText() throws Throwable {
        InGame.run(ChromaAndVanillaTextTest.class, "chromaAndVanillaTextJob");
    }

    /** Pixels of the Commissions HUD's title line (GUI scale 1, inside its outline) that changed in half a second. */
    private static int titleChanges() {
        // Two screenshots 500 ms apart; the count is the pixels in the fixed title area whose
        // colour differs.
        BufferedImage a = Host.screenshot();
        Host.run(500);
        BufferedImage b = Host.screenshot();
        int n = 0;
        for (int y = 34; y < 50; y++) { // below the outline's top edge, above the first commission
            for (int x = 7; x < 120; x++) if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
        }
        return n;
    }

    /** Green values along the straight part of the Commissions HUD's top edge (GUI scale 1). */
    private static int[] topEdge() {
        BufferedImage shot = Host.screenshot();
        // The pixel at (700, 300) is taken as the sky colour. The row from 28 to 36 with the most
        // non-sky pixels between x 20 and 149 is taken as the outline's top edge.
        int sky = shot.getRGB(700, 300), best = 0, row = 0;
        for (int y = 28; y < 37; y++) { // below the Performance HUD
            int n = 0;
            for (int x = 20; x < 150; x++) if (shot.getRGB(x, y) != sky) n++;
            if (n > best) { best = n; row = y; }
        }
        int[] green = new int[130];
        // The green byte of each pixel along that row, 130 values in all.
        for (int x = 20; x < 150; x++) green[x - 20] = (shot.getRGB(x, row) >> 8) & 0xFF;
        return green;
    }

    static void chromaAndVanillaTextJob() throws Exception {
        // The settings are kept as a string so that Gui.restore can undo every change the GUI
        // clicks make.
        String settings = Gui.settings();
        Host.client().getWindow().setGuiScale(1);
        try {
            Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%");
            Host.ticks(2);
            // Without chroma, nothing in the title area changes between the two shots.
            assertEquals(0, titleChanges());

            Chat.type("/chud");
            Host.ticks(1);
            Gui.clickRow("Title Color");
            Gui.clickPopover(-1);
            // The saved config must now have chroma turned on for titleColor.
            assertTrue(Gui.saved().chroma.get("titleColor"), "the chroma switch");
            Host.pressKey(256);
            assertTrue(titleChanges() > 50, "the title cycles colour");
            assertFalse(InGame.texts().contains("Commissions:"), "drawn by NanoVG");

            // lines mode with a translucent white outline: the slices meet without overlapping,
            // so no part of the outline's top edge is blended twice and drawn brighter
            ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
            float saturation = cfg.chromaSaturation;
            cfg.chromaMode = 1;
            cfg.chromaSaturation = 0f;
            cfg.titleColor = 0x80FFFFFF;
            cfg.outlineBackground = false;
            int[] edge = topEdge();
            // After sorting, the median equals the maximum only if no pixel is greener than a
            // typical edge pixel. A slice blended twice would be brighter and rise above the
            // median.
            Arrays.sort(edge);
            assertEquals(edge[edge.length / 2], edge[edge.length - 1], "no brighter bands");
            cfg.chromaSaturation = saturation;

            Chat.type("/chud");
            Host.ticks(1);
            Gui.click("tabRowRects", "display");
            Gui.clickOption("Renderer", 1);
            // Option 1 of the Renderer setting stores useVanillaText as true.
            assertTrue(Gui.saved().useVanillaText);
            Host.pressKey(256);
            Host.ticks(1);
            int color = InGame.text("Commissions:").color();
            InGame.text("• Mithril Miner: 45%");
            Host.run(500);
            // Two readings 500 ms apart must differ, which shows chroma also colours the vanilla
            // text title.
            assertNotEquals(color, InGame.text("Commissions:").color(), "chroma in the vanilla text too");
        } finally {
            Host.client().setScreen(null);
            Host.client().getWindow().setGuiScale(2);
            Server.setTabList();
            Gui.restore(settings);
        }
    }
}
