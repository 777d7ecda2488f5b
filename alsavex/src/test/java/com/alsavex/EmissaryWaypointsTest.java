/*
 * Checks that the emissary waypoints draw a beam for every Dwarven Mines emissary and a distance
 * label only for those in view, and that ON_COMPLETION mode waits for a finished commission. The
 * job sets the mode, sidebar, tab list and player position, lets one tick pass, then reads the
 * last world pass's custom geometry and the GUI texts. The finally block puts the mode, tab list
 * and sidebar back so later jobs start from them.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.SubmitNodeCollector;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class EmissaryWaypointsTest {

    @Test
    void emissaryWaypoints() throws Throwable {
        InGame.run(EmissaryWaypointsTest.class, "emissaryJob");
    }

    /** The blocks ("x,z") the last world pass's beams stand in; an inner beam and a glow each. */
    private static Set<String> beams() {
        // Beam vertices are relative to the camera, so adding the eye position gives world
        // coordinates; only x and z are used.
        var eye = Host.client().player.getEyePosition();
        List<Object> submits = Host.client().gameRenderer.lastSubmits.submitted();
        // Each beam is two submissions, so an odd count means a beam lost one of its parts.
        assertEquals(0, submits.size() % 2);
        // Averaging a submission's vertices gives its centre and flooring names the block; the set
        // merges a beam's inner part and glow into one entry.
        return submits.stream().map(s -> ((SubmitNodeCollector.CustomGeometry) s).vertices())
                .map(vs -> (int) Math.floor(vs.stream().mapToDouble(v -> v.x()).average().orElseThrow() + eye.x) + ","
                        + (int) Math.floor(vs.stream().mapToDouble(v -> v.z()).average().orElseThrow() + eye.z))
                .collect(Collectors.toSet());
    }

    private static List<String> labels() {
        return InGame.texts().stream().filter(t -> t.startsWith("Emissary ")).sorted().collect(Collectors.toList());
    }

    static void emissaryJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        try {
            cfg.emissaryWaypointMode = ConfigManager.EmissaryWaypointMode.CONSTANT;
            Server.setSidebar("SKYBLOCK", "⏣ Royal Mines");
            // between the Dwarven Mines emissaries, facing east (+X); the Crystal Hollows' Lissandra
            // is 240 blocks away but on another island
            Server.placePlayer(0, 150, 0, -90, 0);
            // One tick draws the pass. The eye is 1.62 above the feet at 150, so Ceanna's label at
            // (42.5, 137, 23.5) is sqrt(42.5² + 14.62² + 23.5²), about 50.7 blocks away, shown as
            // 51m.
            Host.ticks(1);
            Set<String> dwarven = Set.of("-72,-11", "42,23", "171,32", "58,-9", "-132,-51", "-37,-132", "89,-93");
            assertEquals(dwarven, beams());
            // Seven emissaries at two submissions each gives 14; the set alone would hide a
            // duplicated beam.
            assertEquals(14, Host.client().gameRenderer.lastSubmits.submitted().size());
            // Carlton, Fraiser and Eliza are behind
            assertEquals(List.of("Emissary Braum", "Emissary Ceanna", "Emissary Lilith", "Emissary Wilson"), labels());
            // Ceanna's label (42.5, 137, 23.5) from the eye (0, 151.62, 0)
            InGame.text("51m");

            cfg.emissaryWaypointMode = ConfigManager.EmissaryWaypointMode.ON_COMPLETION;
            // With a commission still in progress, ON_COMPLETION shows neither beams nor labels.
            Server.setTabList("Commissions:", " Mithril Miner: 45%", " Goblin Slayer: 3/10");
            Host.ticks(1);
            assertTrue(beams().isEmpty());
            assertTrue(labels().isEmpty());

            // Once a commission reads DONE, the same seven beams and four labels come back.
            Server.setTabList("Commissions:", " Mithril Miner: 45%", " Goblin Slayer: DONE");
            Host.ticks(1);
            assertEquals(dwarven, beams());
            assertEquals(4, labels().size());
        } finally {
            cfg.emissaryWaypointMode = ConfigManager.EmissaryWaypointMode.ON_COMPLETION;
            Server.setTabList();
            Server.setSidebar(null);
        }
    }
}
