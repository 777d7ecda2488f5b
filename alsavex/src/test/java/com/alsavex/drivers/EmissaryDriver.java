/*
 * Puts the player at y 150 in the Royal Mines facing +x with an unfinished commission, and turns
 * that commission to DONE at tick 60. On each tick it builds a summary of the beam submit count
 * and the HUD texts with rounded positions. It prints the summary only when it differs from the
 * last one printed.
 */
package com.alsavex.drivers;

import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import standin.host.Host;
import standin.host.Server;

/**
 * In the Dwarven Mines facing east, with a commission that is DONE after 3 seconds (mode On Completion shows
 * the emissaries from then): ./run.sh com.alsavex.drivers.EmissaryDriver. What the frames draw is printed when
 * it changes.
 */
public class EmissaryDriver implements Runnable {
    private int ticks;
    /**
     * Starts empty, so the first tick's summary is always printed.
     */
    private String last = "";

    @Override
    public void run() {
        Server.setSidebar("SKYBLOCK", "⏣ Royal Mines");
        Server.setTabList("Commissions:", " Goblin Slayer: 3/10");
        Server.placePlayer(0, 150, 0, -90, 0);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (++ticks == 60) Server.setTabList("Commissions:", " Goblin Slayer: DONE");
            String seen = "beam submits: " + client.gameRenderer.lastSubmits.submitted().size() + ", HUD: "
                    + Host.gui().drawn().stream().filter(d -> d.kind().equals("text"))
                            .map(d -> d.text() + " at " + Math.round(d.x()) + "," + Math.round(d.y())).collect(Collectors.toList());
            // The assignment inside the print keeps last in step with what was shown.
            if (!seen.equals(last)) System.out.println("[DRIVER] " + (last = seen));
        });
    }
}
