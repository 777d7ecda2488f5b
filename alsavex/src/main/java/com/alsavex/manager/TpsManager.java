/*
 * Keeps a sliding window of the latest time-update arrival times and turns the span from the
 * oldest to the newest into a TPS figure capped at 20. onTimeUpdate must be called once per
 * arrival. reset empties the window, and the value stays at 20 until two arrivals are recorded
 * again.
 */
package com.alsavex.manager;

import java.util.ArrayDeque;
import java.util.Locale;

/**
 * Estimates the server's ticks per second from the time updates it sends every 20 ticks: at full
 * speed they arrive one second apart, and longer gaps mean fewer ticks per second.
 */
public class TpsManager {
    /** The last few arrivals are averaged, so one late packet does not show as lag. */
    private static final int SAMPLES = 5;

    /**
     * Nanosecond timestamps, oldest first, at most SAMPLES of them.
     */
    private final ArrayDeque<Long> arrivals = new ArrayDeque<>();
    private double currentTps = 20.0;

    /**
     * Called when a time update packet arrives.
     */
    public void onTimeUpdate() {
        arrivals.addLast(System.nanoTime());
        if (arrivals.size() > SAMPLES) arrivals.removeFirst();
        // A single sample has no gap to measure, so the previous value is kept.
        if (arrivals.size() < 2) return;
        // 20 ticks per gap, e.g. 4 gaps over 8 seconds is 10 TPS; gaps under a second still count as 20
        double seconds = (arrivals.getLast() - arrivals.getFirst()) / 1e9;
        // A full window of five samples has four gaps; a span of 4.4 s gives 20 × 4 / 4.4 ≈ 18.2.
        currentTps = Math.min(20.0, 20.0 * (arrivals.size() - 1) / seconds);
    }

    public double getCurrentTps() {
        return currentTps;
    }

    /**
     * One decimal, e.g. "20.0".
     */
    public String getFormattedTps() {
        return String.format(Locale.ROOT, "%.1f", currentTps);
    }

    /**
     * Back to full speed until two new updates arrive, e.g. on joining another server.
     */
    public void reset() {
        arrivals.clear();
        currentTps = 20.0;
    }
}
