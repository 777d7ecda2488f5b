/*
 * Checks how LocationDetector reads the sidebar: the place after the ⏣ marker with formatting
 * removed, SkyBlock from the title, and whether that place is a mining island. A fresh detector
 * keeps the mod's own state out of the test, and update is called after each sidebar change so it
 * reads the new lines.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import com.alsavex.manager.LocationDetector;

import org.junit.jupiter.api.Test;

import standin.host.Server;

class LocationDetectorTest {

    @Test
    void locationAndSkyBlockFromTheSidebar() throws Throwable {
        InGame.run(LocationDetectorTest.class, "sidebarRules");
    }

    static void sidebarRules() {
        LocationDetector location = new LocationDetector();
        try {
            // The CO-OP suffix and the date, blank and purse lines don't get in the way of finding
            // the location.
            Server.setSidebar("§e§lSKYBLOCK CO-OP", "§705/14/26", " ", " §7⏣ §bRoyal Mines", "Purse: §61,234");
            location.update();
            assertEquals("Royal Mines", location.getCurrentLocation());
            assertTrue(location.isInSkyBlock());
            assertTrue(location.isInMiningIsland());

            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bGreat Ice Wall");
            location.update();
            assertTrue(location.isInMiningIsland(), "Glacite Tunnels");

            Server.setSidebar("§b§lBED WARS", " ⏣ Village");
            location.update();
            assertFalse(location.isInSkyBlock());
            // Off SkyBlock the location line is still read.
            assertEquals("Village", location.getCurrentLocation());
            assertFalse(location.isInMiningIsland());

            Server.setSidebar(null);
            location.update();
            // With no sidebar the location is empty rather than null.
            assertEquals("", location.getCurrentLocation());
            assertFalse(location.isInSkyBlock());
        } finally {
            Server.setSidebar(null);
        }
    }
}
