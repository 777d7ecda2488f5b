/*
 * Keeps the mod's settings in one in-memory Config object, stored as a pretty-printed JSON file
 * through Gson. The constructor loads the file; if there is no file, it writes one with the
 * defaults. Because of this, getConfig never returns null once the object is built. The chroma and
 * waypoint helpers change that object and save at once, while other settings are changed by
 * callers who then save. Read and write failures are printed to standard error and never thrown,
 * so the game keeps running with the defaults or the settings already in memory.
 */
package com.alsavex;

import com.alsavex.manager.WaypointManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the mod's settings and keeps them in a JSON file. Callers change the fields of
 * getConfig() directly and then call save().
 */
public class ConfigManager {

    /**
     * One shared Gson instance for loading and saving; pretty printing keeps the file readable
     * when it is edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Commission progress as "75%" or "3/4". */
    public enum ProgressFormat { PERCENTAGE, FRACTION }

    /** When the emissary beams show: only with a finished commission, or always. */
    public enum EmissaryWaypointMode { ON_COMPLETION, CONSTANT }

    /**
     * Every setting, with its default. Gson fills the fields a file has and keeps these
     * initialisers for the rest, so an older file gets the new settings' defaults.
     * Colours are ARGB with the alpha byte set (NanoVG draws alpha 0 as invisible).
     * Positions are GUI pixels. Measured on a 427x240 GUI-scaled screen (854x480 at GUI scale 2) with NanoVG
     * text, the defaults keep the HUDs on screen and apart with: FPS, TPS and ping (FPS and ping up to three
     * digits), two commissions, one tick-rate line such as "Titanium: 24", fuel "3,000/5,000 blocks", and the
     * profit tracker's start hint or three items as wide as "Titanium ×12  15,000" with the purse and total.
     * More rows or wider lines than these can make HUDs meet or run off the screen.
     */
    public static class Config {
        // ---- Commission HUD (left, under the performance bar) ----
        public boolean enabled = true;
        /**
         * The default commission position sits at the left edge, just below the performance bar,
         * which starts at y 4.
         */
        public int x = 4;
        public int y = 31;
        public float scale = 1.0f;
        public int titleColor = 0xFF55FFFF;
        public int color = 0xFFFFFFFF;
        public int progressBarColor = 0xFF55AAFF;
        public boolean outlineEnabled = true;
        public int outlineStyle = 0;                 // 0 Full, 1 Left, 2 Sandwich, 3 Corners, 4 Brackets
        public boolean outlineBackground = true;
        public int commissionStyle = 0;              // 0 Custom, 1 Coded, 2 Icon
        public ProgressFormat progressFormat = ProgressFormat.PERCENTAGE;
        public boolean showPercentage = true;
        public boolean showSessionCompleted = true;
        public int sessionCompletedColor = 0xFFFFAA00;
        /**
         * The rate line uses commissionRateInterval both to scale the rate and, through
         * getCommissionRateIntervalLabel, to pick its unit.
         */
        public boolean commissionRateEnabled = true;
        public int commissionRateInterval = 60;      // minutes: 10, 30 or 60
        public int commissionRateColor = 0xFF55FF55;

        // ---- Emissary waypoints ----
        public boolean emissaryWaypointsEnabled = true;
        public EmissaryWaypointMode emissaryWaypointMode = EmissaryWaypointMode.ON_COMPLETION;
        public int emissaryNameColor = 0xFFFFAA00;
        public int emissaryDistanceColor = 0xFFAAAAAA;
        public int emissaryBeamColor = 0;            // 0 = each emissary's own colour
        public float emissaryBeamOpacity = 0.8f;

        // ---- Powder HUD (settings only) ----
        public boolean powderEnabled = true;
        public boolean powderCalcEnabled = true;
        public int powderCalcInterval = 60;          // minutes: 10, 30 or 60
        public int powderTitleColor = 0xFF55FFFF;
        public int powderLabelColor = 0xFFAAAAAA;
        public int powderValueColor = 0xFFFFFFFF;
        public boolean powderOutlineEnabled = true;
        public int powderOutlineStyle = 0;
        public boolean powderOutlineBackground = true;

        // ---- Ability HUD (settings only), notifier and Pickobulus helper ----
        public boolean abilityEnabled = true;
        public int abilityTitleColor = 0xFF55FFFF;
        public int abilityLabelColor = 0xFFFFFFFF;
        public int abilityValueColor = 0xFFFFAA00;
        public boolean abilityOutlineEnabled = true;
        public int abilityOutlineStyle = 0;
        public boolean abilityOutlineBackground = true;
        public boolean abilityNotifierEnabled = true;
        public boolean abilityNotifierSound = true;
        public int abilityNotifierMainColor = 0xFF55FF55;
        public int abilityNotifierSubColor = 0xFFFFAA00;
        public int abilityNotifierX = -1;            // -1 = centred
        public int abilityNotifierY = 84;            // between the titanium splash and the crosshair
        public float abilityNotifierScale = 1.0f;
        public boolean pickobulusHelperEnabled = true;
        public boolean pickobulusOnlyWhenReady = true;
        public boolean pickobulusBlockCount = true;
        public int pickobulusColor = 0xFF55FFFF;
        public float pickobulusOpacity = 0.6f;

        // ---- Stats HUD (settings only) ----
        public boolean statsEnabled = true;
        public int statsTitleColor = 0xFF55FFFF;
        public int statsLabelColor = 0xFFFFFFFF;
        public boolean statsOutlineEnabled = true;
        public int statsOutlineStyle = 0;
        public boolean statsOutlineBackground = true;

        // ---- Tick rate HUD (bottom left, under the fuel) ----
        public boolean tickRateEnabled = true;
        public int tickRateX = 4;
        public int tickRateY = 180;
        public float tickRateScale = 1.0f;
        public int tickRateTitleColor = 0xFF55FFFF;
        public int tickRateLabelColor = 0xFFFFFFFF;
        public boolean tickRateOutlineEnabled = true;
        public int tickRateOutlineStyle = 0;
        public boolean tickRateOutlineBackground = true;

        // ---- Fuel HUD (left, under the commissions) ----
        public boolean fuelEnabled = true;
        public int fuelX = 4;
        public int fuelY = 132;
        public float fuelScale = 1.0f;
        public int fuelTitleColor = 0xFF55FFFF;
        public int fuelValueColor = 0xFFFFFFFF;
        public int fuelBarColor = 0xFFFFAA00;
        public boolean fuelOutlineEnabled = true;
        public int fuelOutlineStyle = 0;
        public boolean fuelOutlineBackground = true;

        // ---- Titanium notifier ----
        public boolean titaniumNotifierEnabled = true;
        public boolean titaniumChatMessage = true;
        public boolean titaniumSound = true;
        public boolean titaniumOnlyWithCommission = false;
        public int titaniumSplashColor = 0xFFE0E8F0;
        public int titaniumNotifierX = -1;           // -1 = centred
        public int titaniumNotifierY = -1;           // -1 = a quarter down the screen
        public float titaniumNotifierScale = 1.0f;

        // ---- Custom waypoints ----
        public boolean waypointsEnabled = true;
        /**
         * The waypoints are saved inline in this same file. repair replaces a null list and drops
         * null entries, so code that walks the list can assume a non-null list of non-null
         * waypoints.
         */
        public ArrayList<WaypointManager.Waypoint> waypoints = new ArrayList<>();
        /**
         * The 0x40 alpha keeps the fill about a quarter opaque, so the block stays visible through
         * it.
         */
        public int waypointFillColor = 0x4055FFFF;
        public int waypointOutlineColor = 0xFF55FFFF;
        public int waypointNameColor = 0xFFFFFFFF;
        public int waypointDistanceColor = 0xFFAAAAAA;

        // ---- Profit tracker (right column) ----
        public boolean profitEnabled = true;
        public boolean profitMiningOnly = false;
        public boolean profitRarityColors = true;
        public int profitMaxItems = 5;               // 1..15; 5 rows keep it above the hotbar
        /**
         * The x of 230 on a 427-pixel-wide GUI puts the profit tracker in the right half of the
         * screen, level with the commissions at y 31.
         */
        public int profitX = 230;
        public int profitY = 31;
        public float profitScale = 1.0f;
        public int profitTitleColor = 0xFF55FFFF;
        public int profitLabelColor = 0xFFFFFFFF;
        public int profitValueColor = 0xFFFFAA00;
        public int profitTotalColor = 0xFF55FF55;
        public boolean profitOutlineEnabled = true;
        public int profitOutlineStyle = 0;
        public boolean profitOutlineBackground = true;

        // ---- Display, theme and chroma ----
        public int guiTheme = 0;                     // index into ClickGui's THEME_NAMES
        public boolean useVanillaText = false;       // false = NanoVG
        public boolean titleScreenWallpaperEnabled = false;
        public float chromaSpeed = 1.0f;             // 1 = 60 degrees of hue per second
        public float chromaSaturation = 0.8f;
        public int chromaMode = 0;                   // 0 Solid, 1 Lines
        public int chromaStyle = 0;                  // 0 L->R, 1 R->L, 2 T->B, 3 B->T
        public float chromaLineWidth = 100f;
        /** Colour field names with chroma switched on (absent = off). */
        public Map<String, Boolean> chroma = new HashMap<>();

        // ---- Performance HUD (top left) ----
        public boolean perfEnabled = true;
        public boolean watermarkEnabled = true;
        public boolean fpsEnabled = true;
        public boolean tpsEnabled = true;
        public boolean pingEnabled = true;
        public boolean timeEnabled = false;
        public int timeFormat = 0;                   // 0 12-hour, 1 24-hour
        public int perfLayout = 0;                   // 0 horizontal, 1 vertical
        public int fpsX = 4;
        public int fpsY = 4;
        public float fpsScale = 1.0f;
        public int fpsTitleColor = 0xFFFFFFFF;
        public boolean fpsOutlineEnabled = true;
        public int fpsOutlineStyle = 0;
        public boolean fpsOutlineBackground = true;

        // ---- Block highlight (settings only) ----
        public boolean blockHighlightEnabled = false;
        public boolean blockHighlightOutline = true;
        public int blockHighlightOutlineColor = 0xFFFFFFFF;
        public boolean blockHighlightFill = false;
        public int blockHighlightFillColor = 0x4055AAFF;
        public boolean blockHighlightWrap = true;

        // ---- Inventory viewer (right, under the profit tracker) ----
        public boolean inventoryViewerEnabled = true;
        public boolean inventoryViewerShowHotbar = false;
        public boolean inventoryViewerMiningOnly = false;
        /**
         * The 0x30 alpha keeps the slot fill faint, about a fifth opaque.
         */
        public int inventoryViewerSlotColor = 0x30FFFFFF;
        public int inventoryViewerBorderColor = 0xFF555555;
        public int inventoryViewerTitleColor = 0xFF55FFFF;   // the outline colour
        public boolean inventoryViewerOutlineEnabled = true;
        public int inventoryViewerOutlineStyle = 0;
        public boolean inventoryViewerOutlineBackground = true;
        public int inventoryViewerX = 250;
        public int inventoryViewerY = 151;
        public float inventoryViewerScale = 1.0f;

        // ---- Misc (settings only) ----
        public boolean fullbrightEnabled = false;
    }

    /**
     * Fixed at construction; load and save always use this path.
     */
    private final Path file;
    /**
     * Replaced only by load; all other code changes this one object in place, so references taken
     * from getConfig stay current.
     */
    private Config config;

    public ConfigManager(Path file) {
        this.file = file;
        load();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Reads the file. A missing file is written with the defaults; an unreadable or invalid one
     * leaves the defaults in use (and is replaced on the next save).
     */
    private void load() {
        // Cleared first, so a failed parse leaves null and the fallback below takes over.
        config = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                config = GSON.fromJson(reader, Config.class);
            } catch (IOException | JsonParseException e) {
                System.err.println("[AlsaVex] Could not read " + file + ", using defaults: " + e.getMessage());
            }
            if (config == null) config = new Config();   // also an empty file
            // Repair runs on the loaded object, but the file is not rewritten here: a repaired or
            // unreadable file keeps its old contents until the next save.
            repair();
        } else {
            config = new Config();
            // On a first start the defaults are written out, and save creates the config directory
            // if it is missing.
            save();
        }
    }

    /**
     * Puts back defaults where the file held null (for example an unknown enum name).
     */
    private void repair() {
        // A fresh Config supplies the default values. Only the reference-typed fields can be null,
        // so the int, float and boolean fields need no check.
        Config d = new Config();
        if (config.progressFormat == null) config.progressFormat = d.progressFormat;
        if (config.emissaryWaypointMode == null) config.emissaryWaypointMode = d.emissaryWaypointMode;
        if (config.chroma == null) config.chroma = d.chroma;
        if (config.waypoints == null) config.waypoints = d.waypoints;
        // Drops null entries, for example a null inside the JSON array, so no caller has to check
        // each waypoint.
        config.waypoints.removeIf(wp -> wp == null);
    }

    public void save() {
        try {
            // toAbsolutePath gives a bare name such as alsavex.json a parent directory; without
            // it, getParent would return null.
            Path dir = file.toAbsolutePath().getParent();
            if (dir != null) Files.createDirectories(dir);
            // newBufferedWriter truncates the existing file before Gson writes, and
            // try-with-resources closes the writer even when toJson throws.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            System.err.println("[AlsaVex] Could not save " + file + ": " + e.getMessage());
        }
    }

    // ---- chroma ----

    /** Whether chroma is on for a colour; the key is the colour's field name, e.g. "titleColor". */
    public boolean isChromaEnabled(String key) {
        // A key that is missing, or mapped to false or null, counts as off, and so does a null
        // key.
        return key != null && Boolean.TRUE.equals(config.chroma.get(key));
    }

    public void setChromaEnabled(String key, boolean on) {
        if (key == null) return;
        if (on) config.chroma.put(key, true);
        else config.chroma.remove(key);
        // Every toggle rewrites the whole file at once.
        save();
    }

    // ---- helpers for the renderers ----

    public boolean isTitaniumNotifierEnabled() {
        return config.titaniumNotifierEnabled;
    }

    /**
     * Unit after "Commissions" in the rate line: "/hr" for 60 minutes, otherwise the minutes,
     * e.g. "/30m" (the same rule as the settings preview).
     */
    public String getCommissionRateIntervalLabel() {
        int minutes = config.commissionRateInterval;
        // For example, 60 gives "/hr", while 10 gives "/10m" and 30 gives "/30m". Any other stored
        // value is shown the same way as those two.
        return minutes == 60 ? "/hr" : "/" + minutes + "m";
    }

    // ---- custom waypoints ----

    public List<WaypointManager.Waypoint> getWaypoints() {
        // Returns the live list, not a copy: changes made through it reach the file only on the
        // next save().
        return config.waypoints;
    }

    public void addWaypoint(WaypointManager.Waypoint waypoint) {
        // Appends and saves at once, so the new waypoint survives a restart.
        config.waypoints.add(waypoint);
        save();
    }

    /** Removes the waypoint at an index of getWaypoints(); an index out of range does nothing. */
    public void removeWaypoint(int index) {
        if (index < 0 || index >= config.waypoints.size()) return;
        // remove(int) shifts every later waypoint down by one, so indexes taken before the removal
        // that point past it are now off by one.
        config.waypoints.remove(index);
        save();
    }
}
