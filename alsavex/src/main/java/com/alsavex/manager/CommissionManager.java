/*
 * Each tick, update finds the Commissions header in the tab list and parses the commission lines
 * below it. It then compares the names that are complete now with those complete at the last
 * update, so a commission adds to the session count only once, on the update where it first
 * reaches 100. The session's start time feeds the rate, which scales the count to completions per
 * chosen interval.
 */
package com.alsavex.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Active commissions from the tab list's Commissions widget, and a session that counts the
 * commissions completed while it runs.
 */
public class CommissionManager {

    // e.g. " Mithril Miner: 45.5%", " Goblin Slayer: DONE" or a count such as " Scrap Collector: 3/10"
    private static final Pattern LINE = Pattern.compile("(.+): (?:(DONE)|(\\d+(?:\\.\\d+)?)%|([\\d,]+)/([\\d,]+))");

    /**
     * Each update builds a new list instead of changing the old one.
     */
    private List<Commission> activeCommissions = List.of();
    /** Names that were DONE at the last update, so a DONE commission counts once. */
    private Set<String> done = new HashSet<>();

    private boolean sessionActive = false;
    private long sessionStart;
    private int sessionCompleted;

    /** Reads the widget from the tab list's plain-text lines (StatsManager.readTabList). */
    public void update(List<String> tabList) {
        int header = 0;
        while (header < tabList.size() && !tabList.get(header).trim().equals("Commissions:")) header++;
        if (header == tabList.size()) {
            // The DONE names are kept while the widget is gone (e.g. while the tab list reloads), so
            // a commission still DONE when it comes back does not count again.
            activeCommissions = List.of();
            return;
        }
        List<Commission> commissions = new ArrayList<>();
        for (String line : tabList.subList(header + 1, tabList.size())) {
            Matcher matcher = LINE.matcher(line.trim());
            // The first line that fails the pattern ends the widget; no line after it is read.
            if (!matcher.matches()) break;
            commissions.add(Commission.parse(matcher));
        }

        Set<String> nowDone = new HashSet<>();
        for (Commission commission : commissions) {
            // Complete means a percentage of 100: a DONE line, 100%, or a count whose current
            // reaches its total, for example 10/10.
            if (commission.percentage < 100) continue;
            nowDone.add(commission.name);
            // Names are tracked even when no session runs, so starting a session while a
            // commission is already DONE does not count it.
            if (sessionActive && !done.contains(commission.name)) sessionCompleted++;
        }
        done = nowDone;
        activeCommissions = commissions;
    }

    public List<Commission> getActiveCommissions() {
        return activeCommissions;
    }

    public void startSession() {
        sessionActive = true;
        sessionStart = System.currentTimeMillis();
        // Restarting discards the previous count and moves the start time to now.
        sessionCompleted = 0;
    }

    public void resetSession() {
        // sessionStart is left unchanged; only the flag and the count are reset.
        sessionActive = false;
        sessionCompleted = 0;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public int getSessionCompletedCount() {
        return sessionCompleted;
    }

    /** Commissions completed per interval over the session so far, e.g. "4.5". */
    public String getFormattedCommissionRate(int intervalMinutes) {
        // Elapsed time is at least 1 ms, so the division never divides by zero. For example, 3
        // completions in 40 minutes (2,400,000 ms) with a 60-minute interval gives 3 × 60 × 60,000
        // / 2,400,000 = 4.5.
        long elapsed = Math.max(1, System.currentTimeMillis() - sessionStart);
        return String.format("%.1f", sessionCompleted * intervalMinutes * 60_000.0 / elapsed);
    }

    public static class Commission {
        public final String name;
        /** Progress as a count; from the percentage (out of 100) unless the line shows a count. */
        public final int current;
        public final int total;
        /** Whole percent, rounded down: 99.5% is not complete. */
        public final int percentage;

        Commission(String name, int current, int total, int percentage) {
            this.name = name;
            this.current = current;
            this.total = total;
            this.percentage = percentage;
        }

        private static Commission parse(Matcher m) {
            String name = m.group(1).trim();
            // A DONE line becomes 100 out of 100.
            if (m.group(2) != null) return new Commission(name, 100, 100, 100);
            if (m.group(3) != null) {
                // The cast truncates, so 45.5% gives 45 and 99.9% gives 99.
                int percentage = (int) Double.parseDouble(m.group(3));
                return new Commission(name, percentage, 100, percentage);
            }
            int current = Integer.parseInt(m.group(4).replace(",", ""));
            int total = Integer.parseInt(m.group(5).replace(",", ""));
            // Commas are removed before parsing, so "1,500/3,000" gives 1500 of 3000 and 50%. A
            // total of 0 is divided as 1.
            return new Commission(name, current, total, current * 100 / Math.max(1, total));
        }
    }
}
