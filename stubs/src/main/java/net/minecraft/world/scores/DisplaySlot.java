// Stand-in for Minecraft's scoreboard display slots.
package net.minecraft.world.scores;

public enum DisplaySlot {
    /**
     * Minecraft's other display slots are absent here.
     */
    SIDEBAR
}
