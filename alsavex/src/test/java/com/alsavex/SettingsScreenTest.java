/*
 * Drives the settings screen end to end inside the running client. The job opens the screen with
 * /chud. It then clicks through tabs, groups, toggles, popovers, search, a slider and the waypoint
 * editor, and after each step it checks the saved config through Gui.saved(). The JUnit method
 * only hands the job to InGame.run by class and method name. The job changes state that other
 * tests also use (GUI scale, sidebar, tab list, session, theme and settings), so its finally block
 * puts each one back.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import com.alsavex.gui.clickgui.ClickGui;
import com.alsavex.gui.clickgui.Theme;

import org.junit.jupiter.api.Test;

import standin.host.Chat;
import standin.host.Host;
import standin.host.Server;

class SettingsScreenTest {

    @Test
    void settingsScreen() throws Throwable {
        InGame.run(SettingsScreenTest.class, "settingsScreenJob");
    }

    /** The chat line the client showed last. */
    private static String lastChat() {
        // Called only after an action that shows a chat line; the newest line sits at the end of
        // Server.chatShown.
        return Server.chatShown.get(Server.chatShown.size() - 1);
    }

    static void settingsScreenJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        // A snapshot of the settings taken before anything is clicked; the finally block hands it
        // back to Gui.restore.
        String settings = Gui.settings();
        // At scale 1 the window has room for its live preview, which the pixel checks below read.
        Host.client().getWindow().setGuiScale(1);
        // Emptied so that the waypoint added later is the one at index 0.
        cfg.waypoints.clear();
        try {
            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines");
            Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%", " §fGoblin Slayer: §aDONE");
            Host.ticks(2);
            Chat.type("/chud");
            // The command takes effect a tick later, so no screen is open yet.
            assertNull(Host.client().screen, "opened after the chat line, on the next tick");
            Host.ticks(1);
            assertInstanceOf(ClickGui.class, Host.client().screen);
            assertTrue(Gui.labels().contains("Progress Format"), "the Commissions tab");

            Gui.click("tabRowRects", "fuel");
            assertTrue(Gui.labels().contains("Blocks Text Color"));
            Gui.click("groupHeaderRects", "Mining");
            // Collapsing the Mining group removes its tab rows, so the fuel row has no box. The
            // group is expanded again before the commissions tab is clicked.
            assertNull(Gui.box("tabRowRects", "fuel"), "collapsed");
            Gui.click("groupHeaderRects", "Mining");
            Gui.click("tabRowRects", "commissions");

            // the master switch, and the preview's progress bars dim with it
            float[] preview = Gui.box("previewBox");
            // Left, top, right and bottom of the preview, the corner form that InGame.pixels
            // takes.
            int[] p = {(int) preview[0], (int) preview[1], (int) (preview[0] + preview[2]), (int) (preview[1] + preview[3])};
            int bars = InGame.pixels(0x55AAFF, p[0], p[1], p[2], p[3]);
            assertTrue(bars > 200, "bars: " + bars);
            Gui.click("masterRect");
            assertFalse(Gui.saved().enabled);
            // When off, the preview must show less than a tenth of the bar pixels counted while
            // on; for example, 250 counted before allows at most 24.
            assertTrue(InGame.pixels(0x55AAFF, p[0], p[1], p[2], p[3]) < bars / 10, "dimmed, only the badge's border");
            Gui.click("masterRect");
            assertTrue(Gui.saved().enabled);

            Gui.clickRow("Background");
            assertFalse(Gui.saved().outlineBackground);
            Gui.clickOption("Progress Format", 1);
            assertEquals(ConfigManager.ProgressFormat.FRACTION, Gui.saved().progressFormat);
            Gui.clickRow("Outline Style");
            Gui.clickPopover(3);
            assertEquals(3, Gui.saved().outlineStyle, "Corners");
            Gui.clickRow("Title Color");
            Gui.clickPopover(3);
            assertEquals(0xFFFF5555, Gui.saved().titleColor);

            // Theme.COLOR_ACCENT is static, so the old value is kept here to prove the dot swapped
            // it; the finally block applies cfg.guiTheme again.
            int accent = Theme.COLOR_ACCENT;
            Gui.click("themeDotRect", 1);
            assertEquals(1, Gui.saved().guiTheme);
            assertNotEquals(accent, Theme.COLOR_ACCENT);

            Gui.click("searchRect");
            Gui.type("session");
            Host.frame();
            assertTrue(Gui.labels().contains("Start Session"));
            assertFalse(Gui.labels().contains("Title Color"));
            Gui.clickRow("Start Session");
            assertTrue(lastChat().endsWith("§a§lSession started!"));
            assertTrue(AlsaVexMod.commissionManager.isSessionActive());
            Gui.clickRow("Reset Session");
            assertTrue(lastChat().endsWith("§e§lSession reset!"));
            Gui.click("searchRect");
            // The query keeps its earlier text, so this makes it "sessionzzz", which no label
            // matches.
            Gui.type("zzz");
            Host.frame();
            assertTrue(Gui.labels().isEmpty(), "No settings match \"sessionzzz\".");

            // Escape leaves the search box, not the screen
            Host.pressKey(256);
            Gui.click("tabRowRects", "display");
            Object speed = Gui.row("Speed");
            // y is the slider's vertical centre and x0 the left end of its track; the drag runs
            // from there to the track's midpoint.
            float y = Gui.f(speed, "ctrlY") + Gui.f(speed, "ctrlH") / 2, x0 = Gui.f(speed, "trackX");
            Host.moveMouse(x0, y);
            Host.mouseButton(0, true);
            Host.moveMouse(x0 + Gui.f(speed, "trackW") / 2, y);
            Host.mouseButton(0, false);
            // Halfway along 0.1 to 5 is 0.1 + 4.9 / 2 = 2.55, which lies inside the 0.11 tolerance
            // around 2.5.
            assertEquals(2.5f, Gui.saved().chromaSpeed, 0.11f, "half way from 0.1 to 5");

            Gui.click("tabRowRects", "waypoints");
            Gui.clickRow("Add Waypoint Here");
            var wp = cfg.waypoints.get(0);
            Gui.clickRow("Name");
            // Key 259 is pressed once per character of the current name, which empties the field
            // before Vein is typed.
            for (int i = wp.name.length(); i > 0; i--) Host.pressKey(259);
            Gui.type("Vein");
            Gui.clickOption("Visibility", 1);
            Gui.clickRow("Range (blocks)");
            Gui.type("a");
            // A letter is refused, so the range keeps 50 and the next digit is appended to it: 50
            // then 0 reads 500.
            assertEquals(50, wp.nearbyRange, "not a number");
            Gui.type("0");
            // The edits must reach the saved config, not only the live waypoint object.
            var saved = Gui.saved().waypoints.get(0);
            assertEquals("Vein", saved.name);
            assertEquals(1, saved.visibilityMode);
            assertEquals(500, saved.nearbyRange);
            Host.scroll(0, -5);
            Host.run(300);
            Gui.clickRow("Delete");
            assertTrue(Gui.saved().waypoints.isEmpty());

            // With no search focus, Escape now closes the screen.
            Host.pressKey(256);
            assertNull(Host.client().screen);
        } finally {
            // Runs even when an assertion fails, since every later test shares this client.
            Host.client().setScreen(null);
            Host.client().getWindow().setGuiScale(2);
            AlsaVexMod.commissionManager.resetSession();
            Server.setTabList();
            Server.setSidebar(null);
            Gui.restore(settings);
            Theme.applyTheme(cfg.guiTheme);
        }
    }
}
