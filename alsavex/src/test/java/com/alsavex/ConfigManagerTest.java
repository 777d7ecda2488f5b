/*
 * Builds ConfigManager on temporary files. A missing file is created with defaults, a partial JSON
 * keeps defaults for keys it lacks, and scale and waypoints survive a save and reload. Removing a
 * waypoint is persisted, malformed JSON falls back to defaults, and the rate interval gets its
 * label.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.alsavex.manager.WaypointManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    Path dir;

    @Test
    void missingFileIsCreatedWithDefaults() {
        // The file sits in a subfolder that does not exist yet, so creating it must also create
        // that folder.
        Path file = dir.resolve("config/alsavex.json");
        ConfigManager.Config cfg = new ConfigManager(file).getConfig();
        assertTrue(Files.exists(file));
        assertTrue(cfg.showPercentage);
        assertEquals(60, cfg.commissionRateInterval);
        assertEquals(-1, cfg.titaniumNotifierX);
        assertEquals(0xFF000000, cfg.fuelTitleColor & 0xFF000000, "colours are opaque");
    }

    @Test
    void editedValueSurvivesRestartAndMissingFieldsKeepDefaults() throws Exception {
        Path file = dir.resolve("alsavex.json");
        // Only three keys are given; every other field, such as perfEnabled, must keep its
        // default.
        Files.writeString(file, "{\"fuelX\": 123, \"fuelEnabled\": false, \"chroma\": {\"fuelBarColor\": true}}");
        ConfigManager config = new ConfigManager(file);
        assertEquals(123, config.getConfig().fuelX);
        assertFalse(config.getConfig().fuelEnabled);
        assertTrue(config.isChromaEnabled("fuelBarColor"));
        assertTrue(config.getConfig().perfEnabled);

        config.addWaypoint(new WaypointManager.Waypoint("Vein", 1, 2, 3, "DM"));
        config.getConfig().fuelScale = 1.5f;
        config.save();
        ConfigManager again = new ConfigManager(file);
        assertEquals(1.5f, again.getConfig().fuelScale);
        assertEquals("Vein", again.getWaypoints().get(0).name);
        again.removeWaypoint(0);
        // Nothing saves after removeWaypoint here, so a fresh reader sees the empty list only if
        // the removal wrote the file itself.
        assertTrue(new ConfigManager(file).getWaypoints().isEmpty());
    }

    @Test
    void unreadableFileGivesDefaults() throws Exception {
        Path file = dir.resolve("alsavex.json");
        Files.writeString(file, "{ not json");
        // Malformed JSON gives the defaults, for example fuelEnabled true.
        assertTrue(new ConfigManager(file).getConfig().fuelEnabled);
    }

    @Test
    void rateIntervalLabels() throws Exception {
        ConfigManager config = new ConfigManager(dir.resolve("alsavex.json"));
        config.getConfig().commissionRateInterval = 10;
        assertEquals("/10m", config.getCommissionRateIntervalLabel());
        config.getConfig().commissionRateInterval = 30;
        assertEquals("/30m", config.getCommissionRateIntervalLabel());
        config.getConfig().commissionRateInterval = 60;
        // Sixty minutes is labelled "/hr", not "/60m".
        assertEquals("/hr", config.getCommissionRateIntervalLabel());
    }
}
