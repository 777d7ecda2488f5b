/*
 * Puts the player on the Royal Mines and, on every client tick, builds a report of the recorded
 * waypoint_box vertex count and the HUD text entries. Once a waypoint exists in the config, the
 * player is moved back along z a single time.
 */
package com.alsavex.drivers;

import java.util.stream.Collectors;

import com.alsavex.AlsaVexMod;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import standin.host.Host;
import standin.host.Server;

/**
 * On the Royal Mines: ./run.sh com.alsavex.drivers.WaypointDriver, then type /chud waypoint set. Once a
 * waypoint is set the player steps 12 blocks back, facing it; what the frames draw is printed when it changes.
 */
public class WaypointDriver implements Runnable {
    private boolean steppedBack;
    private String last = "";

    @Override
    public void run() {
        Server.setSidebar("SKYBLOCK", "⏣ Royal Mines");
        Server.placePlayer(10.5, 100, 0.5, 0, 0);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // steppedBack limits the move to the first tick that sees a waypoint; without it the
            // player would be put back there on every tick.
            if (!steppedBack && !AlsaVexMod.config.getWaypoints().isEmpty()) {
                steppedBack = true;
                Server.placePlayer(10.5, 100, -11.5, 0, 0);
            }
            String seen = "box vertices: " + client.gameRenderer.lastBuffers.vertices("waypoint_box").size() + ", HUD: "
                    + Host.gui().drawn().stream().filter(d -> d.kind().equals("text"))
                            .map(d -> d.text() + " at " + Math.round(d.x()) + "," + Math.round(d.y())).collect(Collectors.toList());
            // The assignment inside the print stores the new report, so frames that draw the same
            // thing print nothing.
            if (!seen.equals(last)) System.out.println("[DRIVER] " + (last = seen));
        });
    }
}
