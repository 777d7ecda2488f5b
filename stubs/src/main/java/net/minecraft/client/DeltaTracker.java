// Stand-in for Minecraft's frame timing: the partial tick between two client ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
