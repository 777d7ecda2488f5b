package com.alsavex.manager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;

/**
 * Manages ping measurement using statistics packet round-trip time.
 */
public class PingManager {
    private static final int SAMPLE_COUNT = 20;
    private static final long PING_INTERVAL_MS = 50;

    private final int[] samples = new int[SAMPLE_COUNT];
    private int sampleIndex = 0;
    private int samplesFilled = 0;

    /**
     * This holds a System.nanoTime stamp while a request is in flight and a
     * System.currentTimeMillis stamp otherwise. The waitingForResponse checks run first, so the
     * two kinds are never compared.
     */
    private long lastPingSendTime = 0;
    private boolean waitingForResponse = false;
    private int currentPing = -1;

    /**
     * Sends a statistics request packet if:
     * - We're connected to a server with a player
     * - We're not already waiting for a response
     * - Enough time has elapsed since the last ping was sent
     */
    public void update() {
        // Only a response or reset() clears this flag, so at most one request is outstanding.
        if (waitingForResponse) {
            return;
        }

        long now = System.currentTimeMillis();
        // The 50 ms gap is counted from the last response or reset, not from the last send.
        if (now - lastPingSendTime < PING_INTERVAL_MS) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        ClientPacketListener handler = client.getConnection();

        // Only send packets when in a world with a player
        if (handler != null && client.player != null) {
            lastPingSendTime = System.nanoTime();
            waitingForResponse = true;
            handler.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        }
    }

    /**
     * Called when a statistics response packet is received.
     * This completes the round-trip measurement.
     */
    public void onStatisticsResponse() {
        if (!waitingForResponse) {
            return; // Ignore unsolicited stat responses
        }

        // The send stamp must be read before it is overwritten just below.
        int rawPing = (int)((System.nanoTime() - lastPingSendTime) / 1_000_000);

        waitingForResponse = false;
        lastPingSendTime = System.currentTimeMillis(); // Reset for next ping cycle

        // Add to circular buffer
        samples[sampleIndex] = rawPing;
        sampleIndex = (sampleIndex + 1) % SAMPLE_COUNT;
        if (samplesFilled < SAMPLE_COUNT) {
            samplesFilled++;
        }

        // Calculate average
        int sum = 0;
        // Slots 0 up to samplesFilled always hold collected samples, because the buffer fills from
        // index 0 before wrapping and then all 20 are used. For example, 40, 50 and 61 average to
        // 50 with integer division.
        for (int i = 0; i < samplesFilled; i++) {
            sum += samples[i];
        }
        currentPing = sum / samplesFilled;
    }

    /**
     * Get the current averaged ping in milliseconds.
     * Returns -1 if no samples have been collected yet.
     */
    public int getPing() {
        return currentPing;
    }

    /**
     * Get the ping formatted as a string with "ms" suffix.
     */
    public String getFormattedPing() {
        return currentPing >= 0 ? currentPing + "ms" : "?";
    }

    /**
     * Reset all ping data.
     */
    public void reset() {
        currentPing = -1;
        waitingForResponse = false;
        lastPingSendTime = 0;
        // Old values are left in the array but ignored, since samplesFilled is 0 and writing
        // restarts at index 0.
        sampleIndex = 0;
        samplesFilled = 0;
    }
}
