/*
 * Tests custom waypoints in the running game. On a mining island, "/chud waypoint set" stores the
 * block below the player with the island's code and saves it. The waypoint is checked through the
 * vertices of its box render type: counts, positions and the area the strip covers. Its name label
 * sits at the projected place. The box and label disappear when the waypoint is beyond its nearby
 * range, when waypoints are turned off, or when it belongs to another island. The command is
 * refused off a mining island. The finally block restores the config's waypoint list and saves it.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.alsavex.manager.WaypointManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.Test;

import standin.host.Chat;
import standin.host.Host;
import standin.host.Server;

class CustomWaypointsTest {

    @Test
    void customWaypoints() throws Throwable {
        InGame.run(CustomWaypointsTest.class, "customWaypointsJob");
    }

    @Test
    void commandRefusesOffAMiningIsland() throws Throwable {
        InGame.run(CustomWaypointsTest.class, "refusalJob");
    }

    @Test
    void islandCodes() {
        // Area names map to island codes; unknown or empty names map to null.
        assertEquals("DM", WaypointManager.getCurrentIsland("The Forge"));
        assertEquals("DM", WaypointManager.getCurrentIsland("Goblin Burrows"));
        assertEquals("CH", WaypointManager.getCurrentIsland("Goblin Holdout"));
        assertEquals("CH", WaypointManager.getCurrentIsland("Crystal Nucleus"));
        assertEquals("GT", WaypointManager.getCurrentIsland("Great Ice Wall"));
        assertNull(WaypointManager.getCurrentIsland("Village"));
        assertNull(WaypointManager.getCurrentIsland(""));
    }

    /** The box's vertices of the last world pass (fill and outline share one render type). */
    private static List<MultiBufferSource.Vertex> box() {
        return Host.client().gameRenderer.lastBuffers.vertices("waypoint_box");
    }

    /** The summed area of the triangles a strip of these vertices draws. */
    private static double stripArea(List<MultiBufferSource.Vertex> v) {
        double sum = 0;
        for (int i = 2; i < v.size(); i++) {
            var a = v.get(i - 2);
            double ux = v.get(i - 1).x() - a.x(), uy = v.get(i - 1).y() - a.y(), uz = v.get(i - 1).z() - a.z();
            double wx = v.get(i).x() - a.x(), wy = v.get(i).y() - a.y(), wz = v.get(i).z() - a.z();
            sum += Math.sqrt(Math.pow(uy * wz - uz * wy, 2) + Math.pow(uz * wx - ux * wz, 2) + Math.pow(ux * wy - uy * wx, 2)) / 2;
        }
        return sum;
    }

    static void customWaypointsJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        // A copy, so the waypoints in place before this test can be put back afterwards.
        List<WaypointManager.Waypoint> before = new ArrayList<>(cfg.waypoints);
        cfg.waypoints.clear();
        try {
            Server.setSidebar("SKYBLOCK", "⏣ Royal Mines");
            // Standing at (10.5, 100, 0.5) stores the block below: x 10, y 99, z 0.
            Server.placePlayer(10.5, 100, 0.5, 0, 0);
            Host.ticks(1);
            Chat.type("/chud waypoint set");
            WaypointManager.Waypoint wp = cfg.waypoints.get(0);
            assertEquals("Waypoint #1", wp.name);
            assertArrayEquals(new int[] {10, 99, 0}, new int[] {wp.x, wp.y, wp.z});
            assertEquals("DM", wp.island);
            var file = FabricLoader.getInstance().getConfigDir().resolve("alsavex.json");
            // A new ConfigManager reads the file, which shows the set command saved at once.
            assertEquals("Waypoint #1", new ConfigManager(file).getWaypoints().get(0).name, "saved");

            // 12 blocks north of it, facing south (+Z) towards it
            Server.placePlayer(10.5, 100, -11.5, 0, 0);
            Host.ticks(1);
            // fill: 36 strip vertices at the fill's alpha; outline: 12 edges of 4, 11 bridges of 2
            // and its first and last vertices repeated
            assertEquals(36, box().stream().filter(v -> v.a() < 0.5f).count());
            // 12 × 4 + 11 × 2 + 2 = 72 outline vertices at full alpha.
            assertEquals(72, box().stream().filter(v -> v.a() == 1f).count());
            var eye = Host.client().player.getEyePosition();
            for (var v : box()) {
                // Vertices are relative to the camera. Adding the eye position back, each must lie
                // within 0.52 of the block centre (10.5, 99.5, 0.5): a 0.5 half-size plus the
                // ribbon width.
                assertEquals(10.5, v.x() + eye.x, 0.52);
                assertEquals(99.5, v.y() + eye.y, 0.52);
                assertEquals(0.5, v.z() + eye.z, 0.52);
            }
            // the strip draws the fill's 6 faces and each edge's 1 x 0.02 ribbon, and only zero-area
            // triangles between them and between two waypoints
            assertEquals(6 + 12 * 0.02, stripArea(box()), 1e-3);
            WaypointManager.Waypoint second = new WaypointManager.Waypoint("Second", 12, 99, 0, "DM");
            cfg.waypoints.add(second);
            Host.ticks(1);
            // A second waypoint exactly doubles the area, so the triangles joining the two boxes
            // have zero area.
            assertEquals(2 * (6 + 12 * 0.02), stripArea(box()), 1e-3);
            cfg.waypoints.remove(second);
            // the label anchor is 1.82 below the eye at 12 ahead: 0.152 / tan(35°) = 0.217 of the
            // 240 / 2 half height below the centre, x at the centre (213.5 of 427)
            var name = InGame.text("Waypoint #1");
            var dist = InGame.text("12m");
            assertEquals(213.5, (name.x() + name.x2()) / 2, 1.5);
            assertEquals(146, name.y(), 1.5);
            assertTrue(dist.y() > name.y());

            // Mode 1 with a range of 10 hides a waypoint 12 blocks away.
            wp.visibilityMode = 1;
            wp.nearbyRange = 10;
            Host.ticks(1);
            assertTrue(box().isEmpty());
            assertFalse(InGame.texts().contains("Waypoint #1"));

            wp.visibilityMode = 0;
            cfg.waypointsEnabled = false;
            Host.ticks(1);
            assertTrue(box().isEmpty());
            assertFalse(InGame.texts().contains("Waypoint #1"));

            cfg.waypointsEnabled = true;
            // The player is on DM, so a waypoint tagged CH is not drawn.
            wp.island = "CH";
            Host.ticks(1);
            assertTrue(box().isEmpty());
            assertFalse(InGame.texts().contains("Waypoint #1"));
        } finally {
            cfg.waypointsEnabled = true;
            cfg.waypoints.clear();
            cfg.waypoints.addAll(before);
            // Saves the restored list so the config file no longer holds this test's waypoint.
            AlsaVexMod.config.save();
            Server.setSidebar(null);
        }
    }

    static void refusalJob() {
        int count = AlsaVexMod.config.getWaypoints().size();
        try {
            Server.setSidebar("SKYBLOCK", "⏣ Village");
            Host.ticks(1);
            Chat.type("/chud waypoint set");
            // The last chat line must be the refusal, and the waypoint count must stay the same.
            assertTrue(Server.chatShown.get(Server.chatShown.size() - 1).endsWith("You must be on a mining island to set a waypoint!"));
            assertEquals(count, AlsaVexMod.config.getWaypoints().size());
        } finally {
            Server.setSidebar(null);
        }
    }
}
