// Stand-in for Minecraft's scoreboard objective: its display name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Component displayName;

    public Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() { return displayName; }
}
