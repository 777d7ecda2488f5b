// Stand-in for Minecraft's score entry: a score holder's name and value.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, int value) {
    public Component ownerName() { return Component.literal(owner); }
}
