// Stand-in for Minecraft's scoreboard team: the prefix drawn before its members' names.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String prefix;

    public PlayerTeam(String prefix) {
        this.prefix = prefix;
    }

    public static Component formatNameForTeam(PlayerTeam team, Component name) {
        // No suffix or team color is added, unlike Minecraft.
        return team == null ? name : Component.literal(team.prefix + name.getString());
    }
}
