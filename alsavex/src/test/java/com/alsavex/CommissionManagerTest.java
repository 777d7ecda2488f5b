/*
 * Unit tests of CommissionManager on plain tab lines. Only lines after the "Commissions:" header
 * are read, up to the first blank line. Percentages are truncated, DONE counts as 100/100, and
 * fractions with thousands separators are parsed. A completion counts once per session, only after
 * startSession, even across repeats and a tab list reload. The formatted rate scales with the
 * chosen interval.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.alsavex.manager.CommissionManager;

import org.junit.jupiter.api.Test;

class CommissionManagerTest {

    /**
     * Prepends the widget header that update() needs before it reads any commission.
     */
    private static List<String> widget(String... lines) {
        List<String> tab = new ArrayList<>(List.of("Commissions:"));
        tab.addAll(List.of(lines));
        return tab;
    }

    @Test
    void commissionLines() {
        CommissionManager manager = new CommissionManager();
        // Lines before the header are skipped, and the blank line ends the section, so Ice Walker
        // Slayer is left out. 45.5% gives 45 and 45/100, 3/10 gives 30, and 1,200/2,000 gives 60
        // with its commas removed.
        manager.update(List.of("Info", " Mining Speed: ⸕1,549", "Commissions:", " Mithril Miner: 45.5%",
                " Goblin Slayer: DONE", " Scrap Collector: 3/10", " Gemstone Collector: 1,200/2,000", "",
                " Ice Walker Slayer: 20%"));
        assertEquals(List.of("Mithril Miner 45 45/100", "Goblin Slayer 100 100/100", "Scrap Collector 30 3/10",
                "Gemstone Collector 60 1200/2000"),
                manager.getActiveCommissions().stream().map(c -> c.name + " " + c.percentage + " " + c.current + "/" + c.total).toList());
        // Without the header, no line is read as a commission.
        manager.update(List.of(" Mithril Miner: 45%"));
        assertTrue(manager.getActiveCommissions().isEmpty(), "no widget header");
    }

    @Test
    void sessionCountsEachCompletionOnce() {
        CommissionManager manager = new CommissionManager();
        manager.update(widget(" Goblin Slayer: DONE", " Mithril Miner: 90%"));
        manager.startSession();
        manager.update(widget(" Goblin Slayer: DONE", " Mithril Miner: 90%"));
        assertEquals(0, manager.getSessionCompletedCount(), "done before the session");
        // Mithril Miner turns DONE during the session. The repeat, the empty list and the
        // reappearance must not count it again.
        manager.update(widget(" Goblin Slayer: DONE", " Mithril Miner: DONE"));
        manager.update(widget(" Goblin Slayer: DONE", " Mithril Miner: DONE"));
        manager.update(List.of());
        manager.update(widget(" Goblin Slayer: DONE", " Mithril Miner: DONE"));
        assertEquals(1, manager.getSessionCompletedCount(), "counted once, also across a tab list reload");
        manager.update(widget(" Mithril Miner: DONE", " Titanium Miner: 10%"));
        // A newly listed commission that later turns DONE counts as well, giving 2.
        manager.update(widget(" Mithril Miner: DONE", " Titanium Miner: DONE"));
        assertEquals(2, manager.getSessionCompletedCount());

        manager.resetSession();
        assertFalse(manager.isSessionActive());
        // After a reset no session is running, so completions are not counted.
        manager.update(widget(" Goblin Slayer: DONE", " Titanium Miner: DONE"));
        assertEquals(0, manager.getSessionCompletedCount());
    }

    @Test
    void ratePerInterval() throws Exception {
        CommissionManager manager = new CommissionManager();
        manager.update(widget(" Mithril Miner: 90%"));
        manager.startSession();
        // The rate is 0.0 just after the session starts, before any completion.
        assertEquals(0.0, rate(manager, 60));
        Thread.sleep(200);
        manager.update(widget(" Mithril Miner: DONE"));
        double perHour = rate(manager, 60);
        // one completion in a bit over 0.2 s
        assertTrue(perHour > 3600 && perHour <= 18000, "rate " + perHour);
        // A 10-minute rate is a sixth of the hourly rate. The tolerance of a sixtieth covers
        // rounding to one decimal and the time between the two calls; for example, 18000 per hour
        // is 3000 per 10 minutes.
        assertEquals(perHour / 6, rate(manager, 10), perHour / 60);
    }

    private static double rate(CommissionManager manager, int minutes) {
        // A comma decimal separator becomes a dot so Double.parseDouble can read it.
        String rate = manager.getFormattedCommissionRate(minutes).replace(',', '.');
        assertTrue(rate.matches("\\d+\\.\\d"), rate);
        return Double.parseDouble(rate);
    }
}
