// Stand-in for Minecraft's client scoreboard: the sidebar objective, its scores and the score holders' teams,
// as the server's packets set them.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class Scoreboard {
    private Objective sidebar;
    private final List<PlayerScoreEntry> scores = new ArrayList<>();
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    /**
     * The slot argument is ignored, while Minecraft keeps one objective per slot.
     */
    public Objective getDisplayObjective(DisplaySlot slot) { return sidebar; }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return objective == sidebar ? scores : List.of();
    }

    public PlayerTeam getPlayersTeam(String owner) { return teams.get(owner); }

    /**
     * Shows a sidebar as a SkyBlock server sends it: one invisible score holder per line ("§0", "§1", ...),
     * whose team prefix holds the line's text, scored from the top down. A null title removes the sidebar.
     */
    public void setSidebar(String title, String... lines) {
        scores.clear();
        teams.clear();
        sidebar = title == null ? null : new Objective(Component.literal(title));
        for (int i = 0; i < lines.length; i++) {
            String owner = "§" + Integer.toHexString(i);
            scores.add(new PlayerScoreEntry(owner, lines.length - i));
            teams.put(owner, new PlayerTeam(lines[i]));
        }
    }
}
