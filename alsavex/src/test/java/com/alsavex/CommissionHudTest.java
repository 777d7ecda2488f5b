/*
 * Feeds a Commissions tab list widget to the HUD and checks the lines it draws as vanilla text.
 * DONE turns into a green "100%", and only unfinished commissions get a progress bar. It then
 * checks the fraction format with commission style 1, the session count and the per-hour rate.
 * Finally it switches to NanoVG and checks the red warning drawn when no widget is present, and
 * that nothing is drawn with the HUD off. The finally block puts every option back to its default.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import com.alsavex.gui.clickgui.NanoVGContext;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class CommissionHudTest {

    @Test
    void commissionsHud() throws Throwable {
        InGame.run(CommissionHudTest.class, "commissionsHudJob");
    }

    static void commissionsHudJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        try {
            cfg.useVanillaText = true;
            Server.setTabList("§3§lInfo", "§9§lCommissions:", " §fMithril Miner: §e45%", " §fGoblin Slayer: §aDONE",
                    " §fTitanium Miner: §e80%", "", "§e§lStats:");
            Host.ticks(2);
            // An unfinished commission uses the configured text colour.
            assertEquals(cfg.color, InGame.text("• Mithril Miner: 45%").color());
            assertEquals(0xFF55FF55, InGame.text("• Goblin Slayer: 100%").color());
            InGame.text("• Titanium Miner: 80%");
            // Two bars, for the 45% and 80% lines; the DONE commission gets none.
            assertEquals(2, InGame.fills(cfg.progressBarColor).size(), "the 45% and 80% bars");

            cfg.progressFormat = ConfigManager.ProgressFormat.FRACTION;
            cfg.commissionStyle = 1;
            Host.ticks(1);
            // With style 1 the line is colour-coded, and 45% shows as 45/100 in fraction format.
            assertEquals(0xFF00AA99, InGame.text("• Mithril Miner: 45/100").color(), "colour-coded");
            assertNotEquals(-1, NanoVGContext.getCommissionIcon("mithril"), "the Icon style's image loaded");
            cfg.progressFormat = ConfigManager.ProgressFormat.PERCENTAGE;
            cfg.commissionStyle = 0;

            // The session starts while Goblin Slayer is already DONE, so only Mithril Miner
            // turning DONE afterwards counts, giving 1.
            AlsaVexMod.commissionManager.startSession();
            Host.ticks(1);
            InGame.text("Completed (Session): 0");
            Server.setTabList("§9§lCommissions:", " §fMithril Miner: §aDONE", " §fGoblin Slayer: §aDONE",
                    " §fTitanium Miner: §e80%");
            Host.ticks(2);
            InGame.text("Completed (Session): 1");
            // The rate has one decimal, with a comma or a dot as the separator depending on the
            // locale.
            assertTrue(InGame.texts().stream().anyMatch(t -> t.matches("Commissions/hr: \\d+[.,]\\d")), InGame.texts().toString());
            AlsaVexMod.commissionManager.resetSession();
            Host.ticks(1);
            InGame.text("Completed (Session): Inactive");

            // NanoVG: the red warning without the widget, nothing when the HUD is off
            cfg.useVanillaText = false;
            Server.setTabList();
            Host.ticks(1);
            // The tab list is empty now, so more than 50 red pixels in that region must come from
            // the warning.
            assertTrue(InGame.pixels(0xFF5555, 0, 60, 300, 160) > 50, "Requires Commission widget!");
            cfg.enabled = false;
            assertEquals(0, InGame.pixels(0xFF5555, 0, 60, 300, 160));
        } finally {
            Server.setTabList();
            AlsaVexMod.commissionManager.resetSession();
            cfg.enabled = true;
            cfg.useVanillaText = false;
            cfg.progressFormat = ConfigManager.ProgressFormat.PERCENTAGE;
            cfg.commissionStyle = 0;
        }
    }
}
