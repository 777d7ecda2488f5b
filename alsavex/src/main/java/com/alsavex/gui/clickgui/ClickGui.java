/*
 * Draws a NanoVG settings screen with a title bar, a sidebar of grouped tabs, a scrollable list of
 * the selected tab's settings and a live preview pane, and routes mouse and keyboard input back
 * into the mod's config. Every frame, renderNanoVG rebuilds the selected tab's sections from the
 * current config, filters them by the search text, then draws the panes in order. While drawing,
 * each row, tab, group header and popover item records its hit box. The mouse handlers later test
 * clicks against those boxes, so input always acts on what the last frame drew. Each setter writes
 * the config field and saves at once. Typed text goes through focusedText to either the search
 * string or the focused TEXT row's setter.
 */
package com.alsavex.gui.clickgui;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.manager.WaypointManager;
import com.alsavex.screen.PositionScaleScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.nanovg.NanoVG;

/**
 * NanoVG click-GUI showing the settings of one tab at a time.
 *
 * <pre>
 *   +-------------------------------------------------------------+
 *   |  TitleBar  (icon, search, themes, close)                     |
 *   +--------+----------------------------------+----------------+
 *   |  Side  |  Content (settings of ONE tab)   |  Live Preview  |
 *   +--------+----------------------------------+----------------+
 * </pre>
 *
 * Each tab's settings are built as sections of {@link RowType} rows by the generic
 * builders ({@code tog/sld/seg/sel/col/txt/btn/appearance}) and laid out in one
 * scrollable content area for the selected tab.
 */
public class ClickGui extends Screen {

    /* ----------------------------- layout constants ----------------------------- */
    private static final float WIN_W       = 880f;
    /**
     * WIN_W and WIN_H are only the preferred size; layout() caps each at the screen size minus 16,
     * which keeps an 8 px margin per side on small screens.
     */
    private static final float WIN_H       = 580f;
    private static final float TITLE_H     = 48f;
    private static final float HEADER_H    = 58f;
    /**
     * ROW_H and SEC_TITLE_H drive both the drawing loop in drawContent and the height measured for
     * scrolling, so a change here moves rows and the scroll range together.
     */
    private static final float ROW_H       = 38f;
    private static final float SEC_TITLE_H = 34f;
    private static final float PAD_X       = 20f;
    /**
     * The same radius is used for the window and for the rounded outer corners of the title bar,
     * sidebar and preview pane, so their edges line up with the window outline.
     */
    private static final float RADIUS      = 13f;
    /** Default column widths, shrunk in layout() to fit small windows. */
    private static final float REF_SIDEBAR_W = 174f;
    /**
     * With both reference columns at full width plus the 248 px content minimum, the window needs
     * 730 px; anything narrower triggers the shrinking rules in layout().
     */
    private static final float REF_PREVIEW_W = 308f;

    /**
     * The index of each name is the outline style stored in config and is the style number
     * drawOutline switches on, so the order must match its cases 0 to 4.
     */
    private static final String[] OUTLINE_STYLES = {"Full", "Left", "Sandwich", "Corners", "Brackets"};
    /**
     * Short interval suffixes used only by the powder preview, indexed through intervalIdx; the
     * segmented controls use their own longer labels.
     */
    private static final String[] INTERVALS      = {"10m", "30m", "hr"};
    /**
     * Sentinel stored in focusedText for the search box; it cannot collide with TEXT row ids,
     * which start with "wp.".
     */
    private static final String SEARCH_ID        = "__search__";

    /**
     * Colour popover swatches, laid out six per row; the popover's height is computed for exactly
     * three rows, so this list should hold at most eighteen entries.
     */
    private static final int[] PRESETS = {
            0xFFFFFFFF, 0xFFAAAAAA, 0xFF555555, 0xFFFF5555, 0xFFFFAA00,
            0xFFFFFF55, 0xFF55FF55, 0xFF55FFFF, 0xFF5555FF, 0xFFAA00AA,
            0xFFFF55FF, 0xFFFFD700, 0xFF44DD88, 0xFF9966FF, 0xFF55AAFF,
            0xFF1EFFFF, 0xFFFF8800, 0xFFE0E8F0
    };
    /** Accent colour of each GUI theme, in theme order. */
    private static final int[] THEME_DOTS = {
            0xFF55AAFF, 0xFF9966FF, 0xFF44DD88, 0xFFC49A6C, 0xFFB02040,
            0xFFFF8C3B, 0xFFFF8FB0
    };
    /**
     * Parallel to THEME_DOTS: the index of a dot is the value stored in cfg.guiTheme, passed to
     * Theme.applyTheme, and used to pick this name for the dot's hover tooltip.
     */
    private static final String[] THEME_NAMES = {
            "Royal", "Futura", "Emerald", "Mocha", "Void", "Sunset", "Sakura"
    };

    /**
     * Selects both the drawing branch in drawRow and the click handling in handleRowClick; each
     * builder sets exactly one type.
     */
    private enum RowType { TOGGLE, SLIDER, SEGMENTED, SELECT, COLOR, TEXT, BUTTON }

    /**
     * One settings row plus the hit boxes recorded when it was last drawn.
     */
    private static final class Row {
        /**
         * A builder fills only the fields its row type reads; the rest keep their defaults, so
         * code must check type before using any supplier or consumer here.
         */
        RowType type;
        String label, info, id, menuKey;
        BooleanSupplier getB; Consumer<Boolean> setB;
        String[] opts; IntSupplier getI; IntConsumer setI;
        Supplier<Integer> getC; Consumer<Integer> setC; String colorKey;
        Supplier<Float> getF; Consumer<Float> setF; float min, max, step; String unit; int dec;
        Supplier<String> getS; Consumer<String> setS;
        boolean primary; Runnable action;
        // hit boxes, refreshed each time the row is drawn
        float ctrlX, ctrlY, ctrlW, ctrlH;
        float trackX, trackW;                  // slider
        float[] optX, optW;                    // segmented
        /**
         * All segments of a segmented control share one vertical band, so only x and width are
         * stored per option.
         */
        float optY, optH;
        /**
         * infoR is reset to 0 on every draw and becomes 7 only when the row has non-empty info
         * text.
         */
        float infoX, infoY, infoR;             // info button
    }

    /**
     * A titled group of rows; search filtering creates new Section objects that keep the title but
     * hold only matching rows.
     */
    private static final class Section {
        final String title; final List<Row> rows;
        Section(String title, List<Row> rows) { this.title = title; this.rows = rows; }
    }

    /**
     * id is matched against the selected tab and the sidebar's rect map; group must equal one of
     * the names drawSidebar iterates, or the tab is never shown. enGet and enSet are null for tabs
     * without a master toggle.
     */
    private static final class TabDef {
        final String id, group, label, sub;
        final BooleanSupplier enGet; final Consumer<Boolean> enSet;
        TabDef(String id, String group, String label, String sub, BooleanSupplier g, Consumer<Boolean> s) {
            this.id = id; this.group = group; this.label = label; this.sub = sub; enGet = g; enSet = s;
        }
    }

    /**
     * A clickable area inside the open popover; these are rebuilt each frame and mouseClicked runs
     * the first one that contains the click.
     */
    private static final class PopItem {
        final float x, y, w, h; final Runnable action;
        PopItem(float x, float y, float w, float h, Runnable a) { this.x=x; this.y=y; this.w=w; this.h=h; action=a; }
    }

    /* ------------------------------- state ------------------------------- */
    private final List<TabDef> tabs = new ArrayList<>();
    /**
     * Must equal some TabDef id; if it does not, currentTab falls back to the first tab for
     * drawing while buildSections still switches on this raw value.
     */
    private String tab = "commissions";
    /**
     * Open or closed state per sidebar group; a missing key draws as closed, and a click on its
     * header inserts true.
     */
    private final Map<String, Boolean> groupOpen = new LinkedHashMap<>();
    /**
     * Holds the menuKey of the open popover, prefixed "m:" for select lists or "c:" for colour
     * pickers, or null when none is open; drawPopover finds the owning row by this key.
     */
    private String menu = null;
    private String search = "";
    private String focusedText = null;  // either SEARCH_ID or a TEXT row id
    /**
     * Character index into whichever string has focus; it is clamped before every edit because the
     * text can change under it.
     */
    private int textCursor = 0;
    /**
     * Timestamp restarted on each edit or cursor move; caretOn shows the caret during the first
     * 530 ms of every 1000 ms counted from here, so the caret is visible right after typing.
     */
    private long caretBlink = 0;
    /**
     * Stays false until init() has run, so both render paths skip the GUI and only the fallback
     * message can show.
     */
    private boolean initialized = false;
    /** Window bounds — draggable by the title bar. */
    private float winX, winY, winW, winH, sidebarW, previewW, contentW;
    private boolean placed = false;          // centred the first time and again whenever the screen size changes
    /**
     * The last screen size seen by layout(); a mismatch with the current size re-centres the
     * window.
     */
    private int lastScreenW = -1, lastScreenH = -1;
    /**
     * scroll is the drawn offset and eases towards scrollTarget each frame; maxScroll is
     * recomputed in drawContent from the measured content height.
     */
    private float scroll = 0f, scrollTarget = 0f, maxScroll = 0f;
    private boolean draggingWindow = false;
    private float dragDX, dragDY; // pointer offset from window top-left
    /**
     * scrollGrab is the pointer's offset from the top of the thumb, kept during a drag so the
     * thumb does not jump under the cursor.
     */
    private boolean draggingScroll = false; private float scrollGrab;
    /**
     * The row being dragged; applySlider reads the track position that row stored when it was last
     * drawn.
     */
    private Row draggingSlider = null;
    /**
     * Mouse position copied in extractRenderState; renderNanoVG uses it for hover effects because
     * it receives no mouse coordinates.
     */
    private int mx, my;
    /** Built once per frame in renderNanoVG; used by mouseClicked. */
    private List<Section> sections = new ArrayList<>();
    /**
     * Cleared at the start of each frame and refilled by drawPopover for the current popover only.
     */
    private final List<PopItem> popItems = new ArrayList<>();
    /**
     * Bounds of the open popover; a click inside it that hits no item is absorbed instead of
     * closing the menu.
     */
    private float[] popoverRect = null;
    /**
     * Whichever hover sets the tooltip last in the frame wins, since drawing order decides which
     * assignment happens last.
     */
    private String tipText = null; private float tipX, tipY;
    /**
     * Both rect maps are cleared each frame; tabs of a collapsed group get no entry, so they
     * cannot be clicked.
     */
    private final Map<String, float[]> groupHeaderRects = new LinkedHashMap<>();
    private final Map<String, float[]> tabRowRects = new LinkedHashMap<>();

    private float[] masterRect = null; // bounds of the master toggle

    /**
     * The title Component is passed to Screen; all visible chrome is drawn with NanoVG instead.
     */
    public ClickGui() { super(Component.literal("CHUD Config")); }

    /* ================================ init ================================ */

    @Override
    protected void init() {
        // init() also runs again when the screen is resized, so the steps below either check for
        // existing state or are safe to repeat.
        super.init();
        // The NanoVG context is created only once; if creation fails, rendering keeps showing the
        // error text from extractRenderState.
        if (!NanoVGContext.isInitialized()) NanoVGContext.init();
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        // Applies the stored theme before the first frame so colours are correct from the start.
        Theme.applyTheme(cfg.guiTheme);
        // The version string falls back to "v2" when the container is missing, and the catch keeps
        // the field's default if the lookup throws.
        try {
            // Look up by the mod ID.
            versionLabel = "v" + FabricLoader.getInstance()
                .getModContainer("alsavex")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("2");
        } catch (Exception ignored) {}
        // Groups default to open only on first init; later inits keep whatever the user collapsed.
        if (groupOpen.isEmpty()) { groupOpen.put("Mining", true); groupOpen.put("World", true); groupOpen.put("Utility", true); }
        // Tabs are built once per screen instance, and their enable lambdas capture the cfg object
        // fetched in this call.
        if (tabs.isEmpty()) buildTabs(cfg);
        // Runs before initialized is set, so the first drawn frame already has valid window
        // bounds.
        layout();
        initialized = true;
    }
    /** The version shown next to "CHUD" — read from the mod container in init(). */
    private String versionLabel = "v2";

    /**
     * Sizes the window and its three columns from the screen size. For a 600 px wide screen: winW
     * = 584; 174 + 308 + 248 > 584, so previewW = 584 − 174 − 248 = 162, which is under 170 and is
     * dropped to 0; 174 + 0 + 190 fits, so the sidebar stays 174 and contentW = 410. On a 300 px
     * screen winW is 284 and the sidebar shrinks to max(120, 94) = 120.
     */
    private void layout() {
        winW = Math.min(WIN_W, width - 16f);
        winH = Math.min(WIN_H, height - 16f);
        // Centres the window on first layout and whenever the screen size changes; otherwise the
        // dragged position is kept.
        if (!placed || lastScreenW != width || lastScreenH != height) {
            winX = (width - winW) / 2f; winY = (height - winH) / 2f; placed = true;
            lastScreenW = width; lastScreenH = height;
        }
        // keep at least part of the window on-screen
        winX = clamp(winX, 120 - winW, width - 120);
        // clamp returns lo when lo exceeds hi, so on a screen shorter than 48 px the window is
        // pinned to the top; otherwise the top edge never leaves the screen and at least 48 px
        // stay visible below it.
        winY = clamp(winY, 0, height - 48);
        sidebarW = REF_SIDEBAR_W;
        previewW = REF_PREVIEW_W;
        // shrink the preview first, then the sidebar, so the content pane keeps a workable minimum
        float minContent = 248f;
        // Only the preview shrinks first, keeping at least 248 px for content.
        if (sidebarW + previewW + minContent > winW) {
            previewW = Math.max(0f, winW - sidebarW - minContent);
            // A preview narrower than 170 px is hidden entirely rather than drawn cramped;
            // drawPreviewPane and its divider are skipped when this is 0.
            if (previewW < 170f) previewW = 0f;
        }
        // The sidebar then yields so content keeps at least 190 px, but never narrows below 120
        // px, even if content ends up thinner.
        if (sidebarW + previewW + 190f > winW) sidebarW = Math.max(120f, winW - previewW - 190f);
        // contentW is whatever remains, so the three columns always add up to winW.
        contentW = winW - sidebarW - previewW;
    }

    /* ----------------------------- data model ----------------------------- */

    private void buildTabs(ConfigManager.Config cfg) {
        // Clearing first keeps the list free of duplicates if this is ever called again.
        tabs.clear();
        // Sidebar order within each group follows the order of these adds; each enable lambda
        // writes the flag and saves immediately.
        tabs.add(new TabDef("commissions", "Mining", "Commissions", "Track commissions, progress & emissaries",
                () -> cfg.enabled, v -> { cfg.enabled = v; save(); }));
        tabs.add(new TabDef("powder", "Mining", "Powder", "Mithril, Gemstone & Glacite powder",
                () -> cfg.powderEnabled, v -> { cfg.powderEnabled = v; save(); }));
        tabs.add(new TabDef("ability", "Mining", "Ability", "Pickaxe ability, notifier & Pickobulus",
                () -> cfg.abilityEnabled, v -> { cfg.abilityEnabled = v; save(); }));
        tabs.add(new TabDef("stats", "Mining", "Stats", "Mining speed, fortune & pristine",
                () -> cfg.statsEnabled, v -> { cfg.statsEnabled = v; save(); }));
        tabs.add(new TabDef("tickrate", "Mining", "Tick Rate", "Ticks-to-break for your target block",
                () -> cfg.tickRateEnabled, v -> { cfg.tickRateEnabled = v; save(); }));
        tabs.add(new TabDef("fuel", "Mining", "Fuel", "Drill & pickaxe fuel from item lore",
                () -> cfg.fuelEnabled, v -> { cfg.fuelEnabled = v; save(); }));
        tabs.add(new TabDef("titanium", "World", "Titanium", "Warn when titanium spawns nearby",
                () -> cfg.titaniumNotifierEnabled, v -> { cfg.titaniumNotifierEnabled = v; save(); }));
        tabs.add(new TabDef("waypoints", "World", "Waypoints", "Custom beacons on the mining islands",
                () -> cfg.waypointsEnabled, v -> { cfg.waypointsEnabled = v; save(); }));
        tabs.add(new TabDef("profit", "Utility", "Profit", "Bazaar/BIN value of what you gain",
                () -> cfg.profitEnabled, v -> { cfg.profitEnabled = v; save(); }));
        // Display and Misc pass null for both enable functions, so they show no master toggle, use
        // the accent status dot, and their preview is never dimmed.
        tabs.add(new TabDef("display", "Utility", "Display", "Theme, renderer & chroma effects",
                null, null));
        tabs.add(new TabDef("misc", "Utility", "Misc", "Performance, block highlight & more",
                null, null));
    }

    /**
     * Every setter lambda calls this, so each single change is written at once.
     */
    private static void save() { AlsaVexMod.config.save(); }

    /**
     * Linear search by id; returns the first tab if the id is unknown, and null only when no tabs
     * exist, which drawContent checks.
     */
    private TabDef currentTab() {
        for (TabDef t : tabs) if (t.id.equals(tab)) return t;
        return tabs.isEmpty() ? null : tabs.get(0);
    }

    /* -------------------------- generic row builders -------------------------- */

    private Row tog(String label, String info, BooleanSupplier g, Consumer<Boolean> s) {
        // The builders below each create a fresh Row, set its type, label and info, and fill only
        // the fields that type reads.
        Row r = new Row(); r.type = RowType.TOGGLE; r.label = label; r.info = info;
        r.getB = g; r.setB = s; return r;
    }
    /**
     * dec sets decimals in the readout (0 rounds to an integer); step snaps dragged values in
     * applySlider, and 0 disables snapping.
     */
    private Row sld(String label, String info, Supplier<Float> g, Consumer<Float> s,
                    float min, float max, float step, String unit, int dec) {
        Row r = new Row(); r.type = RowType.SLIDER; r.label = label; r.info = info;
        r.getF = g; r.setF = s; r.min = min; r.max = max; r.step = step; r.unit = unit; r.dec = dec;
        return r;
    }
    private Row seg(String label, String info, String[] opts, IntSupplier g, IntConsumer s) {
        Row r = new Row(); r.type = RowType.SEGMENTED; r.label = label; r.info = info;
        r.opts = opts; r.getI = g; r.setI = s; return r;
    }
    /**
     * menuKey is "m:" plus key; drawPopover matches the open menu by this key, so keys must differ
     * between rows shown at the same time.
     */
    private Row sel(String label, String info, String key, String[] opts, IntSupplier g, IntConsumer s) {
        Row r = new Row(); r.type = RowType.SELECT; r.label = label; r.info = info;
        r.opts = opts; r.getI = g; r.setI = s; r.menuKey = "m:" + key; return r;
    }
    /**
     * colorKey names the config entry for the chroma flag; the "c:" menuKey selects the colour
     * popover.
     */
    private Row col(String label, String info, Supplier<Integer> g, Consumer<Integer> s, String key) {
        Row r = new Row(); r.type = RowType.COLOR; r.label = label; r.info = info;
        r.getC = g; r.setC = s; r.colorKey = key; r.menuKey = "c:" + key; return r;
    }
    /**
     * id ties the row to focusedText across frames; because rows are rebuilt every frame, it must
     * be stable and unique.
     */
    private Row txt(String label, String info, String id, Supplier<String> g, Consumer<String> s) {
        Row r = new Row(); r.type = RowType.TEXT; r.label = label; r.info = info;
        r.id = id; r.getS = g; r.setS = s; return r;
    }
    /**
     * primary only changes styling; the action runs on click and may be null.
     */
    private Row btn(String label, String info, boolean primary, Runnable a) {
        Row r = new Row(); r.type = RowType.BUTTON; r.label = label; r.info = info;
        r.primary = primary; r.action = a; return r;
    }

    /** Builds the standard set of Appearance rows used by most HUD tabs. */
    private Section appearance(Supplier<Integer> titleGet, Consumer<Integer> titleSet, String titleKey,
                               BooleanSupplier outGet, Consumer<Boolean> outSet,
                               IntSupplier styleGet, IntConsumer styleSet, String styleKey,
                               BooleanSupplier bgGet, Consumer<Boolean> bgSet,
                               Row... extra) {
        // Builds the shared Appearance section in a fixed order: title colour, outline toggle,
        // optional style, background, then extras.
        List<Row> rows = new ArrayList<>();
        rows.add(col("Title Color", "Colour for the title text and outline border.", titleGet, titleSet, titleKey));
        rows.add(tog("Outline", "Show a rounded outline around the HUD.", outGet, outSet));
        // The style select exists only while the outline is on, so toggling Outline adds or
        // removes a row on the next frame.
        if (outGet.getAsBoolean()) rows.add(sel("Outline Style", "Shape of the outline.", styleKey, OUTLINE_STYLES, styleGet, styleSet));
        rows.add(tog("Background", "Show a dark background behind the HUD.", bgGet, bgSet));
        // Null extras are skipped, letting callers pass conditional rows directly.
        for (Row e : extra) if (e != null) rows.add(e);
        return new Section("Appearance", rows);
    }

    /* ====================== per-tab settings content ====================== */

    private List<Section> buildSections() {
        // Runs every frame, so conditional rows appear or vanish as soon as the config value they
        // depend on changes.
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        List<Section> out = new ArrayList<>();
        // Unknown tab ids hit the default branch and yield an empty list, which draws an empty
        // body.
        switch (tab) {
            case "commissions": {
                // -------- HUD options --------
                out.add(new Section("Commission HUD", listOf(
                    seg("Progress Format", "Display progress as 75% or 3/4.",
                        new String[]{"Percentage", "Fraction"},
                        () -> cfg.progressFormat.ordinal(), v -> { cfg.progressFormat = ConfigManager.ProgressFormat.values()[v]; save(); }),
                    seg("Style", "Colour commissions by type, optionally with icons.",
                        new String[]{"Custom", "Coded", "Icon"},
                        () -> cfg.commissionStyle, v -> { cfg.commissionStyle = v; save(); })
                )));
                // -------- Appearance --------
                out.add(appearance(
                    () -> cfg.titleColor, v -> { cfg.titleColor = v; save(); }, "titleColor",
                    () -> cfg.outlineEnabled, v -> { cfg.outlineEnabled = v; save(); },
                    () -> cfg.outlineStyle, v -> { cfg.outlineStyle = v; save(); }, "outlineStyle",
                    () -> cfg.outlineBackground, v -> { cfg.outlineBackground = v; save(); },
                    col("Text Color", "", () -> cfg.color, v -> { cfg.color = v; save(); }, "color"),
                    col("Progress Bar Color", "", () -> cfg.progressBarColor, v -> { cfg.progressBarColor = v; save(); }, "progressBarColor")
                ));
                // -------- Session Tracker --------
                List<Row> session = listOf(
                    tog("Show Counter", "Commissions completed this session.", () -> cfg.showSessionCompleted, v -> { cfg.showSessionCompleted = v; save(); }),
                    tog("Show Rate", "Projected commissions per interval.", () -> cfg.commissionRateEnabled, v -> { cfg.commissionRateEnabled = v; save(); })
                );
                // Shown only while the rate is enabled; intervalIdx maps stored minutes to an
                // index and idxInterval maps it back.
                if (cfg.commissionRateEnabled) session.add(seg("Rate Interval", "", new String[]{"10m", "30m", "Hour"},
                    () -> intervalIdx(cfg.commissionRateInterval), v -> { cfg.commissionRateInterval = idxInterval(v); save(); }));
                session.add(col("Counter Color", "", () -> cfg.sessionCompletedColor, v -> { cfg.sessionCompletedColor = v; save(); }, "sessionCompletedColor"));
                session.add(col("Rate Color", "", () -> cfg.commissionRateColor, v -> { cfg.commissionRateColor = v; save(); }, "commissionRateColor"));
                // Starting twice is refused with a chat message instead of restarting the session.
                session.add(btn("Start Session", "Begin counting completed commissions.", true, () -> {
                    if (AlsaVexMod.commissionManager.isSessionActive()) chat("§c§lSession already active!");
                    else { AlsaVexMod.commissionManager.startSession(); chat("§a§lSession started!"); }
                }));
                session.add(btn("Reset Session", "Clear the current session.", false, () -> {
                    AlsaVexMod.commissionManager.resetSession(); chat("§e§lSession reset!");
                }));
                out.add(new Section("Session Tracker", session));
                // -------- Emissary waypoints --------
                List<Row> emissary = listOf(tog("Beacon Beams", "Beams pointing to nearby emissaries.", () -> cfg.emissaryWaypointsEnabled, v -> { cfg.emissaryWaypointsEnabled = v; save(); }));
                if (cfg.emissaryWaypointsEnabled) emissary.add(seg("Show Mode", "", new String[]{"On Completion", "Constant"},
                    () -> cfg.emissaryWaypointMode.ordinal(), v -> { cfg.emissaryWaypointMode = ConfigManager.EmissaryWaypointMode.values()[v]; save(); }));
                emissary.add(col("Name Color", "", () -> cfg.emissaryNameColor, v -> { cfg.emissaryNameColor = v; save(); }, "emissaryNameColor"));
                emissary.add(col("Distance Color", "", () -> cfg.emissaryDistanceColor, v -> { cfg.emissaryDistanceColor = v; save(); }, "emissaryDistanceColor"));
                emissary.add(col("Beam Color", "", () -> cfg.emissaryBeamColor, v -> { cfg.emissaryBeamColor = v; save(); }, "emissaryBeamColor"));
                // Opacity runs 0 to 1 in 0.05 steps and shows two decimals, e.g. "0.35".
                emissary.add(sld("Beam Opacity", "", () -> cfg.emissaryBeamOpacity, v -> { cfg.emissaryBeamOpacity = v; save(); }, 0f, 1f, 0.05f, "", 2));
                out.add(new Section("Emissary Waypoints", emissary));
                break;
            }
            case "powder": {
                // The interval row follows the calculator toggle, like the commission rate row.
                List<Row> hud = listOf(tog("Show Calculator", "Display powder gain rate per interval.", () -> cfg.powderCalcEnabled, v -> { cfg.powderCalcEnabled = v; save(); }));
                if (cfg.powderCalcEnabled) hud.add(seg("Calc Interval", "", new String[]{"10m", "30m", "Hour"},
                    () -> intervalIdx(cfg.powderCalcInterval), v -> { cfg.powderCalcInterval = idxInterval(v); save(); }));
                out.add(new Section("Powder HUD", hud));
                out.add(appearance(
                    () -> cfg.powderTitleColor, v -> { cfg.powderTitleColor = v; save(); }, "powderTitleColor",
                    () -> cfg.powderOutlineEnabled, v -> { cfg.powderOutlineEnabled = v; save(); },
                    () -> cfg.powderOutlineStyle, v -> { cfg.powderOutlineStyle = v; save(); }, "powderOutlineStyle",
                    () -> cfg.powderOutlineBackground, v -> { cfg.powderOutlineBackground = v; save(); },
                    col("Label Color", "", () -> cfg.powderLabelColor, v -> { cfg.powderLabelColor = v; save(); }, "powderLabelColor"),
                    col("Value Color", "", () -> cfg.powderValueColor, v -> { cfg.powderValueColor = v; save(); }, "powderValueColor")
                ));
                break;
            }
            case "ability": {
                out.add(appearance(
                    () -> cfg.abilityTitleColor, v -> { cfg.abilityTitleColor = v; save(); }, "abilityTitleColor",
                    () -> cfg.abilityOutlineEnabled, v -> { cfg.abilityOutlineEnabled = v; save(); },
                    () -> cfg.abilityOutlineStyle, v -> { cfg.abilityOutlineStyle = v; save(); }, "abilityOutlineStyle",
                    () -> cfg.abilityOutlineBackground, v -> { cfg.abilityOutlineBackground = v; save(); },
                    col("Label Color", "", () -> cfg.abilityLabelColor, v -> { cfg.abilityLabelColor = v; save(); }, "abilityLabelColor"),
                    col("Cooldown Color", "", () -> cfg.abilityValueColor, v -> { cfg.abilityValueColor = v; save(); }, "abilityValueColor")
                ));
                // The notifier colours set here are what the ability preview uses for its centred
                // popup text.
                out.add(new Section("Ability Notifier", listOf(
                    tog("Ready Notifier", "Popup when your ability is ready to use.", () -> cfg.abilityNotifierEnabled, v -> { cfg.abilityNotifierEnabled = v; save(); }),
                    tog("Sound Effect", "Play a note block sound when ready.", () -> cfg.abilityNotifierSound, v -> { cfg.abilityNotifierSound = v; save(); }),
                    col("Main Color", "", () -> cfg.abilityNotifierMainColor, v -> { cfg.abilityNotifierMainColor = v; save(); }, "abilityNotifierMainColor"),
                    col("Sub Color", "", () -> cfg.abilityNotifierSubColor, v -> { cfg.abilityNotifierSubColor = v; save(); }, "abilityNotifierSubColor")
                )));
                // These toggles feed the ability preview only through Show Block Count; the others
                // affect in-game rendering.
                out.add(new Section("Pickobulus Helper", listOf(
                    tog("Enabled", "Outline blocks Pickobulus will break.", () -> cfg.pickobulusHelperEnabled, v -> { cfg.pickobulusHelperEnabled = v; save(); }),
                    tog("Only When Ready", "Hide the outline on cooldown.", () -> cfg.pickobulusOnlyWhenReady, v -> { cfg.pickobulusOnlyWhenReady = v; save(); }),
                    tog("Show Block Count", "Number of blocks it will break.", () -> cfg.pickobulusBlockCount, v -> { cfg.pickobulusBlockCount = v; save(); }),
                    col("Outline Color", "", () -> cfg.pickobulusColor, v -> { cfg.pickobulusColor = v; save(); }, "pickobulusColor"),
                    sld("Opacity", "", () -> cfg.pickobulusOpacity, v -> { cfg.pickobulusOpacity = v; save(); }, 0f, 1f, 0.05f, "", 2)
                )));
                break;
            }
            case "stats": {
                out.add(appearance(
                    () -> cfg.statsTitleColor, v -> { cfg.statsTitleColor = v; save(); }, "statsTitleColor",
                    () -> cfg.statsOutlineEnabled, v -> { cfg.statsOutlineEnabled = v; save(); },
                    () -> cfg.statsOutlineStyle, v -> { cfg.statsOutlineStyle = v; save(); }, "statsOutlineStyle",
                    () -> cfg.statsOutlineBackground, v -> { cfg.statsOutlineBackground = v; save(); },
                    col("Label Color", "", () -> cfg.statsLabelColor, v -> { cfg.statsLabelColor = v; save(); }, "statsLabelColor")
                ));
                break;
            }
            case "tickrate": {
                out.add(appearance(
                    () -> cfg.tickRateTitleColor, v -> { cfg.tickRateTitleColor = v; save(); }, "tickRateTitleColor",
                    () -> cfg.tickRateOutlineEnabled, v -> { cfg.tickRateOutlineEnabled = v; save(); },
                    () -> cfg.tickRateOutlineStyle, v -> { cfg.tickRateOutlineStyle = v; save(); }, "tickRateOutlineStyle",
                    () -> cfg.tickRateOutlineBackground, v -> { cfg.tickRateOutlineBackground = v; save(); },
                    col("Label Color", "", () -> cfg.tickRateLabelColor, v -> { cfg.tickRateLabelColor = v; save(); }, "tickRateLabelColor")
                ));
                break;
            }
            case "fuel": {
                out.add(appearance(
                    () -> cfg.fuelTitleColor, v -> { cfg.fuelTitleColor = v; save(); }, "fuelTitleColor",
                    () -> cfg.fuelOutlineEnabled, v -> { cfg.fuelOutlineEnabled = v; save(); },
                    () -> cfg.fuelOutlineStyle, v -> { cfg.fuelOutlineStyle = v; save(); }, "fuelOutlineStyle",
                    () -> cfg.fuelOutlineBackground, v -> { cfg.fuelOutlineBackground = v; save(); },
                    col("Blocks Text Color", "", () -> cfg.fuelValueColor, v -> { cfg.fuelValueColor = v; save(); }, "fuelValueColor"),
                    col("Progress Bar Color", "", () -> cfg.fuelBarColor, v -> { cfg.fuelBarColor = v; save(); }, "fuelBarColor")
                ));
                break;
            }
            case "titanium": {
                out.add(new Section("Titanium Notifier", listOf(
                    tog("Chat Message", "Send a chat message when titanium is detected.", () -> cfg.titaniumChatMessage, v -> { cfg.titaniumChatMessage = v; save(); }),
                    tog("Sound Effect", "Play a note block sound on detection.", () -> cfg.titaniumSound, v -> { cfg.titaniumSound = v; save(); }),
                    seg("Notify When", "", new String[]{"Always", "With Comm"}, () -> cfg.titaniumOnlyWithCommission ? 1 : 0, v -> { cfg.titaniumOnlyWithCommission = v == 1; save(); }),
                    col("Splash Color", "", () -> cfg.titaniumSplashColor, v -> { cfg.titaniumSplashColor = v; save(); }, "titaniumSplashColor")
                )));
                break;
            }
            case "waypoints": {
                out.add(new Section("Appearance", listOf(
                    col("Fill Color", "", () -> cfg.waypointFillColor, v -> { cfg.waypointFillColor = v; save(); }, "waypointFillColor"),
                    col("Outline Color", "", () -> cfg.waypointOutlineColor, v -> { cfg.waypointOutlineColor = v; save(); }, "waypointOutlineColor"),
                    col("Name Color", "", () -> cfg.waypointNameColor, v -> { cfg.waypointNameColor = v; save(); }, "waypointNameColor"),
                    col("Distance Color", "", () -> cfg.waypointDistanceColor, v -> { cfg.waypointDistanceColor = v; save(); }, "waypointDistanceColor")
                )));
                // list + editors
                out.add(new Section("Your Waypoints", waypointRows(cfg)));
                break;
            }
            case "profit": {
                out.add(new Section("Profit Tracker", listOf(
                    tog("Mining Islands Only", "Only track on mining islands.", () -> cfg.profitMiningOnly, v -> { cfg.profitMiningOnly = v; save(); }),
                    tog("Rarity Colors", "Colour item names by SkyBlock rarity.", () -> cfg.profitRarityColors, v -> { cfg.profitRarityColors = v; save(); }),
                    sld("Max Items", "Items shown in the HUD.", () -> (float) cfg.profitMaxItems, v -> { cfg.profitMaxItems = Math.round(v); save(); }, 1f, 15f, 1f, "", 0),
                    btn("Start Session", "Begin tracking gains.", true, () -> AlsaVexMod.profitManager.startSessionAndTell()),
                    btn("Reset Session", "Clear tracked gains.", false, () -> {
                        AlsaVexMod.profitManager.resetSession(); chat("§e§lProfit tracking reset!");
                    })
                )));
                out.add(appearance(
                    () -> cfg.profitTitleColor, v -> { cfg.profitTitleColor = v; save(); }, "profitTitleColor",
                    () -> cfg.profitOutlineEnabled, v -> { cfg.profitOutlineEnabled = v; save(); },
                    () -> cfg.profitOutlineStyle, v -> { cfg.profitOutlineStyle = v; save(); }, "profitOutlineStyle",
                    () -> cfg.profitOutlineBackground, v -> { cfg.profitOutlineBackground = v; save(); },
                    col("Item Name Color", "", () -> cfg.profitLabelColor, v -> { cfg.profitLabelColor = v; save(); }, "profitLabelColor"),
                    col("Value Color", "", () -> cfg.profitValueColor, v -> { cfg.profitValueColor = v; save(); }, "profitValueColor"),
                    col("Total Color", "", () -> cfg.profitTotalColor, v -> { cfg.profitTotalColor = v; save(); }, "profitTotalColor")
                ));
                break;
            }
            case "display": {
                out.add(new Section("General", listOf(
                    seg("Renderer", "NanoVG is crisp; Vanilla is faster.",
                        new String[]{"NanoVG", "Vanilla"}, () -> cfg.useVanillaText ? 1 : 0, v -> { cfg.useVanillaText = v == 1; save(); }),
                    btn("Edit HUD Positions...", "Drag & resize HUD elements on screen.", true, () -> {
                        // Opens the position editor with this screen as its parent; nothing
                        // happens if minecraft is null.
                        if (minecraft != null) minecraft.setScreen(new PositionScaleScreen(this));
                    })
                )));
                out.add(new Section("Title Screen", listOf(
                    tog("Wallpaper", "Custom shader wallpaper on the title screen.", () -> cfg.titleScreenWallpaperEnabled, v -> { cfg.titleScreenWallpaperEnabled = v; save(); })
                )));
                // Chroma
                List<Row> chroma = listOf(
                    sld("Speed", "How fast the rainbow cycles.", () -> cfg.chromaSpeed, v -> { cfg.chromaSpeed = v; save(); }, 0.1f, 5f, 0.1f, "x", 1),
                    sld("Saturation", "Saturation of the chroma effect.", () -> cfg.chromaSaturation, v -> { cfg.chromaSaturation = v; save(); }, 0f, 1f, 0.05f, "", 2),
                    seg("Mode", "Solid cycles together; Lines adds bands.", new String[]{"Solid", "Lines"}, () -> cfg.chromaMode, v -> { cfg.chromaMode = v; save(); })
                );
                // Direction and Line Width only apply to Lines mode (1), so they are shown only
                // then.
                if (cfg.chromaMode == 1) {
                    chroma.add(sel("Direction", "", "chromaStyle",
                        new String[]{"Left -> Right", "Right -> Left", "Top -> Bottom", "Bottom -> Top"},
                        () -> cfg.chromaStyle, v -> { cfg.chromaStyle = v; save(); }));
                    // Line width runs 5 to 200 px in whole steps with no decimals.
                    chroma.add(sld("Line Width", "", () -> cfg.chromaLineWidth, v -> { cfg.chromaLineWidth = v; save(); }, 5f, 200f, 1f, "px", 0));
                }
                out.add(new Section("Chroma", chroma));
                break;
            }
            case "misc": {
                // Performance HUD — stat toggles + layout
                List<Row> perf = listOf(
                    tog("Enabled", "Master toggle for the FPS / TPS / Ping / Time overlay.", () -> cfg.perfEnabled, v -> { cfg.perfEnabled = v; save(); }),
                    tog("Watermark", "Mark your screen with some chudness.", () -> cfg.watermarkEnabled, v -> { cfg.watermarkEnabled = v; save(); }),
                    tog("FPS", "Show your current FPS.", () -> cfg.fpsEnabled, v -> { cfg.fpsEnabled = v; save(); }),
                    tog("TPS", "Show estimated server TPS.", () -> cfg.tpsEnabled, v -> { cfg.tpsEnabled = v; save(); }),
                    tog("Ping", "Network latency to the server.", () -> cfg.pingEnabled, v -> { cfg.pingEnabled = v; save(); }),
                    tog("Time", "Display your current system time.", () -> cfg.timeEnabled, v -> { cfg.timeEnabled = v; save(); })
                );
                // Time Format appears only while the Time stat is on.
                if (cfg.timeEnabled) perf.add(seg("Time Format", "", new String[]{"12-Hour", "24-Hour"}, () -> cfg.timeFormat, v -> { cfg.timeFormat = v; save(); }));
                perf.add(seg("Layout", "Arrange stats in a row or column.", new String[]{"Horizontal", "Vertical"}, () -> cfg.perfLayout, v -> { cfg.perfLayout = v; save(); }));
                out.add(new Section("Performance HUD", perf));
                // No extra rows here: the performance HUD reuses only the standard Appearance set
                // with the fps* config fields.
                out.add(appearance(
                    () -> cfg.fpsTitleColor, v -> { cfg.fpsTitleColor = v; save(); }, "fpsTitleColor",
                    () -> cfg.fpsOutlineEnabled, v -> { cfg.fpsOutlineEnabled = v; save(); },
                    () -> cfg.fpsOutlineStyle, v -> { cfg.fpsOutlineStyle = v; save(); }, "fpsOutlineStyle",
                    () -> cfg.fpsOutlineBackground, v -> { cfg.fpsOutlineBackground = v; save(); }
                ));
                // Block Highlight
                List<Row> bh = listOf(tog("Enabled", "Highlight the block your crosshair is targeting.", () -> cfg.blockHighlightEnabled, v -> { cfg.blockHighlightEnabled = v; save(); }));
                // Sub-options show only while the highlight is enabled, and each colour row
                // appears only when its outline or fill part is on.
                if (cfg.blockHighlightEnabled) {
                    bh.add(tog("Outline", "Draw an outline around the block.", () -> cfg.blockHighlightOutline, v -> { cfg.blockHighlightOutline = v; save(); }));
                    if (cfg.blockHighlightOutline) bh.add(col("Outline Color", "", () -> cfg.blockHighlightOutlineColor, v -> { cfg.blockHighlightOutlineColor = v; save(); }, "blockHighlightOutlineColor"));
                    bh.add(tog("Fill", "Fill the block with a translucent colour.", () -> cfg.blockHighlightFill, v -> { cfg.blockHighlightFill = v; save(); }));
                    if (cfg.blockHighlightFill) bh.add(col("Fill Color", "", () -> cfg.blockHighlightFillColor, v -> { cfg.blockHighlightFillColor = v; save(); }, "blockHighlightFillColor"));
                    bh.add(tog("Wrap", "Wrap the outline around irregular shaped blocks.", () -> cfg.blockHighlightWrap, v -> { cfg.blockHighlightWrap = v; save(); }));
                }
                out.add(new Section("Block Highlight", bh));
                // Inventory Viewer
                List<Row> inv = listOf(tog("Enabled", "Display your inventory on the HUD.", () -> cfg.inventoryViewerEnabled, v -> { cfg.inventoryViewerEnabled = v; save(); }));
                if (cfg.inventoryViewerEnabled) {
                    inv.add(tog("Show Hotbar", "Show an additional row for the 9 hotbar slots.", () -> cfg.inventoryViewerShowHotbar, v -> { cfg.inventoryViewerShowHotbar = v; save(); }));
                    inv.add(tog("Mining Islands Only", "Only show on mining islands.", () -> cfg.inventoryViewerMiningOnly, v -> { cfg.inventoryViewerMiningOnly = v; save(); }));
                    inv.add(col("Slot Color", "", () -> cfg.inventoryViewerSlotColor, v -> { cfg.inventoryViewerSlotColor = v; save(); }, "inventoryViewerSlotColor"));
                    inv.add(col("Border Color", "", () -> cfg.inventoryViewerBorderColor, v -> { cfg.inventoryViewerBorderColor = v; save(); }, "inventoryViewerBorderColor"));
                    inv.add(tog("Outline", "Show a rounded outline around the HUD.", () -> cfg.inventoryViewerOutlineEnabled, v -> { cfg.inventoryViewerOutlineEnabled = v; save(); }));
                    // A distinct key keeps this select's menuKey apart from the shared appearance
                    // select keys.
                    if (cfg.inventoryViewerOutlineEnabled) inv.add(sel("Outline Style", "Shape of the outline.", "invOutlineStyle", OUTLINE_STYLES,
                        () -> cfg.inventoryViewerOutlineStyle, v -> { cfg.inventoryViewerOutlineStyle = v; save(); }));
                    inv.add(tog("Background", "Show a dark background behind the HUD.", () -> cfg.inventoryViewerOutlineBackground, v -> { cfg.inventoryViewerOutlineBackground = v; save(); }));
                    // Labelled Outline Color but writes inventoryViewerTitleColor, the field that
                    // holds this viewer's outline colour.
                    inv.add(col("Outline Color", "", () -> cfg.inventoryViewerTitleColor, v -> { cfg.inventoryViewerTitleColor = v; save(); }, "inventoryViewerTitleColor"));
                }
                out.add(new Section("Inventory Viewer", inv));
                // Fullbright
                out.add(new Section("Extras", listOf(tog("Fullbright", "See clearly in dark caves.", () -> cfg.fullbrightEnabled, v -> { cfg.fullbrightEnabled = v; save(); }))));
                break;
            }
            default: break;
        }
        return out;
    }

    /**
     * For each waypoint adds Name, Visibility, an optional Range field and Delete, then always
     * ends with the add button, so an empty list still yields one row.
     */
    private List<Row> waypointRows(ConfigManager.Config cfg) {
        List<Row> rows = new ArrayList<>();
        List<WaypointManager.Waypoint> waypoints = AlsaVexMod.config.getWaypoints();
        if (!waypoints.isEmpty()) {
            for (int i = 0; i < waypoints.size(); i++) {
                WaypointManager.Waypoint wp = waypoints.get(i);
                // The index is captured per iteration so each row's setters and Delete refer to
                // that position in the list.
                final int idx = i;
                // Putting coordinates and island name in info shows them in the tooltip and lets
                // search match them.
                rows.add(txt("Name", "At " + wp.x + ", " + wp.y + ", " + wp.z + " (" + WaypointManager.getIslandFullName(wp.island) + ")",
                    "wp.name." + idx, () -> wp.name, v -> { wp.name = v; save(); }));
                rows.add(seg("Visibility", "", new String[]{"Global", "Range"}, () -> wp.visibilityMode, v -> { wp.visibilityMode = v; save(); }));
                // The range field appears only in Range mode (1) and its id includes the index so
                // focus stays on this waypoint's field.
                if (wp.visibilityMode == 1) rows.add(txt("Range (blocks)", "", "wp.range." + idx,
                    () -> String.valueOf(wp.nearbyRange), v -> {
                    // Only positive integers are stored; any other text, such as an empty field or
                    // "12x", leaves the old range, so the shown value reverts and keyPressed
                    // clamps the cursor.
                    try { int n = Integer.parseInt(v.trim()); if (n > 0) { wp.nearbyRange = n; save(); } } catch (NumberFormatException ignored) {}
                }));
                // Removal goes through the config by index; the next frame rebuilds the rows
                // without it.
                rows.add(btn("Delete", "Remove this waypoint.", false, () -> AlsaVexMod.config.removeWaypoint(idx)));
            }
        }
        // The method reference keeps the button's action on addWaypointHere.
        rows.add(btn("Add Waypoint Here", "Create a waypoint at your position.", true, this::addWaypointHere));
        return rows;
    }

    private void addWaypointHere() {
        WaypointManager.addWaypointHere();
    }

    /**
     * Returns a mutable ArrayList, which callers rely on to add conditional rows; null arguments
     * are dropped.
     */
    private static List<Row> listOf(Row... r) { List<Row> l = new ArrayList<>(); for (Row x : r) if (x != null) l.add(x); return l; }
    /**
     * 10 maps to 0 and 30 to 1; any other stored value, including 60, shows as the last option.
     */
    private static int intervalIdx(int minutes) { return minutes == 10 ? 0 : minutes == 30 ? 1 : 2; }
    /**
     * Inverse of intervalIdx: 0 gives 10, 1 gives 30, anything else 60 minutes.
     */
    private static int idxInterval(int idx) { return idx == 0 ? 10 : idx == 1 ? 30 : 60; }

    /**
     * Wraps AlsaVexMod.chat so button actions can report their result.
     */
    private static void chat(String msg) {
        AlsaVexMod.chat(msg);
    }

    /* =============================== rendering =============================== */

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The vanilla background is drawn first; NanoVG content is painted separately in
        // renderNanoVG.
        this.extractBackground(context, mouseX, mouseY, delta);
        // Kept for hover tests in renderNanoVG, which has no mouse arguments.
        mx = mouseX; my = mouseY;
        // Only vanilla string fallbacks in extractRenderState; everything else
        // paints inside renderNanoVG.
        if (!initialized || tabs.isEmpty()) {
            // Shown until init() has run, while renderNanoVG draws nothing.
            context.centeredText(this.minecraft.font, "Initializing...", width / 2, height / 2, 0xFFFF5555);
            return;
        }
        // If NanoVG is unavailable, this text is the only visible content; renderNanoVG returns
        // early in the same case.
        if (!NanoVGContext.isInitialized()) {
            context.centeredText(this.minecraft.font, "NanoVG failed to initialize", width / 2, height / 2, 0xFFFF5555);
            context.centeredText(this.minecraft.font, "Press ESC to close", width / 2, height / 2 + 12, 0xFFAAAAAA);
        }
    }

    /**
     * Draws the whole GUI for one frame using the NanoVG context handle passed in, and refreshes
     * every hit box the input handlers read.
     */
    public void renderNanoVG(long nvg, int fbWidth, int fbHeight, float delta) {
        if (!initialized || tabs.isEmpty() || !NanoVGContext.isInitialized()) return;
        // NanoVG draws in GUI units; scale to the framebuffer (matters on HiDPI).
        float scaleX = (float) fbWidth / this.width;
        float scaleY = (float) fbHeight / this.height;
        // The save/restore pair confines the scale to this frame's drawing.
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, scaleX, scaleY);

        // Ease the scroll position towards its target.
        scroll += (scrollTarget - scroll) * 0.30f;
        // Snaps once within half a pixel so the easing actually settles.
        if (Math.abs(scroll - scrollTarget) < 0.5f) scroll = scrollTarget;

        // Repeating layout each frame applies resizes and the clamps after a window drag.
        layout();
        // Fresh rows every frame mean the hit boxes filled below belong to these new objects, not
        // the previous frame's.
        sections = buildSections();
        // Filter the current tab's sections by the search term.
        String q = search.trim().toLowerCase(Locale.ROOT);
        if (!q.isEmpty()) {
            List<Section> filtered = new ArrayList<>();
            for (Section s : sections) {
                List<Row> kept = new ArrayList<>();
                for (Row r : s.rows) {
                    // A row matches on its label or info text; null parts count as empty, so " "
                    // joins them safely.
                    String hay = ((r.label == null ? "" : r.label) + " " + (r.info == null ? "" : r.info)).toLowerCase(Locale.ROOT);
                    if (hay.contains(q)) kept.add(r);
                }
                // Sections with no matching row are dropped entirely, which drawContent uses to
                // show the no-match message.
                if (!kept.isEmpty()) filtered.add(new Section(s.title, kept));
            }
            sections = filtered;
        }

        // All per-frame hit boxes are reset before drawing; the draw calls below refill only what
        // is visible this frame.
        popItems.clear(); popoverRect = null; tipText = null;
        groupHeaderRects.clear(); tabRowRects.clear();
        masterRect = null;

        // ── window: drop shadow, fill, borders ──
        NanoVGHelper.fillRoundedRect(nvg, winX + 5, winY + 7, winW, winH, RADIUS, 0x66000000);
        NanoVGHelper.fillRoundedRect(nvg, winX, winY, winW, winH, RADIUS, Theme.COLOR_WINDOW);

        // Panes draw in this order, so later ones paint over earlier ones where they overlap.
        drawTitleBar(nvg);
        drawSidebar(nvg);
        drawContent(nvg);
        // previewW is 0 when layout() hid the preview.
        if (previewW > 0) drawPreviewPane(nvg);

        // ── internal dividers ──
        NanoVGHelper.line(nvg, winX + sidebarW, winY + TITLE_H, winX + sidebarW, winY + winH, 1f, Theme.COLOR_BORDER);
        // The preview divider is drawn only while the preview pane exists.
        if (previewW > 0) NanoVGHelper.line(nvg, winX + winW - previewW, winY + TITLE_H, winX + winW - previewW, winY + winH, 1f, Theme.COLOR_BORDER);
        NanoVGHelper.strokeRoundedRect(nvg, winX, winY, winW, winH, RADIUS, 1f, Theme.COLOR_BORDER);

        // ── overlays last (popovers + tooltip float above everything) ──
        drawPopover(nvg);
        // Drawn after the popover so a tooltip stays on top of everything.
        drawTooltip(nvg);

        // Restores the state saved above, undoing the frame's scale.
        NanoVGHelper.restore(nvg);
    }

    /* ---------------------------- chrome ---------------------------- */

    private void drawGrid(long nvg, float x, float y, float w, float h, float cell, int color) {
        // Lines start one cell in and stop before the far edge, so no line lies on the box border.
        for (float gx = x + cell; gx < x + w; gx += cell) NanoVGHelper.line(nvg, gx, y, gx, y + h, 1f, color);
        for (float gy = y + cell; gy < y + h; gy += cell) NanoVGHelper.line(nvg, x, gy, x + w, gy, 1f, color);
    }

    /**
     * Draws the brand, centred search box, theme dots and close button, and records the theme-dot
     * tooltip on hover.
     */
    private void drawTitleBar(long nvg) {
        float bx = winX, by = winY, bw = winW;
        // Only the top two corners are rounded, matching the window's top edge.
        NanoVGHelper.fillRoundedRectVarying(nvg, bx, by, bw, TITLE_H, RADIUS, RADIUS, 0, 0, Theme.COLOR_PANEL_HEADER);
        NanoVGHelper.line(nvg, bx, by + TITLE_H, bx + bw, by + TITLE_H, 1f, Theme.COLOR_BORDER);

        float cy = by + TITLE_H / 2f;
        // icon + brand, with the version flush against "CHUD" (smaller version text).
        float brandX = bx + 18f;
        // -1 means no icon; without it the brand text starts closer to the left edge.
        int icon = NanoVGContext.getIconImage();
        if (icon != -1) {
            float iconSize = 26f;
            NanoVGHelper.image(nvg, icon, bx + 14f, cy - iconSize / 2f, iconSize, iconSize);
            brandX = bx + 14f + iconSize + 9f;
        }
        NanoVGHelper.textLeft(nvg, brandX, cy, "CHUD", 17f, Theme.COLOR_TEXT_PRIMARY);
        float brandW = NanoVGHelper.textWidth(nvg, "CHUD", 17f);
        // The version starts 8 px after the measured width of "CHUD", so it sits right beside the
        // brand text.
        NanoVGHelper.textLeft(nvg, brandX + brandW + 8f, cy, versionLabel, 11f, Theme.COLOR_TEXT_DISABLED);

        // centred search box
        float[] sb = searchRect();
        // The focused box gets an active border and shows the text or caret even while empty.
        boolean searchFocused = SEARCH_ID.equals(focusedText);
        NanoVGHelper.fillRoundedRect(nvg, sb[0], sb[1], sb[2], sb[3], 8f, Theme.COLOR_COMPONENT_BG);
        NanoVGHelper.strokeRoundedRect(nvg, sb[0], sb[1], sb[2], sb[3], 8f, 1f, searchFocused ? Theme.COLOR_BORDER_ACTIVE : Theme.COLOR_BORDER);
        drawMagnifier(nvg, sb[0] + 13f, sb[1] + sb[3] / 2f, 5.5f, Theme.COLOR_TEXT_SECONDARY);
        float stx = sb[0] + 26f;
        float scy = sb[1] + sb[3] / 2f;
        // The placeholder shows only when the box is empty and unfocused.
        if (search.isEmpty() && !searchFocused) {
            NanoVGHelper.textLeft(nvg, stx, scy, "Search this tab...", 12.5f, Theme.COLOR_TEXT_DISABLED);
        } else {
            NanoVGHelper.textLeft(nvg, stx, scy, search, 12.5f, Theme.COLOR_TEXT_PRIMARY);
            if (searchFocused && caretOn()) {
                // The caret x is the width of the text before the cursor; the min guards a cursor
                // that ran past the text.
                float cw = NanoVGHelper.textWidth(nvg, search.substring(0, Math.min(textCursor, search.length())), 12.5f);
                NanoVGHelper.line(nvg, stx + cw + 1f, sb[1] + 7f, stx + cw + 1f, sb[1] + sb[3] - 7f, 1f, Theme.COLOR_TEXT_PRIMARY);
            }
        }

        // "Themes:" label + theme dots, right-aligned, respecting the close button.
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        // The label's right edge is 8 px left of the first dot.
        float themesRight = themeDotRect(0)[0] - 8f;     // leave a gap before the dots
        // only draw the label if it fits between the search box and the dots
        float searchRight = searchRect()[0] + searchRect()[2];
        // The label is drawn only if its left edge stays more than 8 px right of the search box,
        // so narrow windows drop it instead of overlapping.
        if (themesRight - NanoVGHelper.textWidth(nvg, "Themes:", 11.5f) > searchRight + 8f) {
            NanoVGHelper.textRight(nvg, themesRight, cy, "Themes:", 11.5f, Theme.COLOR_TEXT_SECONDARY);
        }
        for (int i = 0; i < THEME_DOTS.length; i++) {
            float[] d = themeDotRect(i);
            float dcx = d[0] + d[2] / 2f, dcy = d[1] + d[3] / 2f;
            // The selected theme gets a ring 2.5 px outside its dot and a fully opaque fill; the
            // others are drawn at alpha 0x99.
            boolean active = (i == cfg.guiTheme);
            if (active) NanoVGHelper.strokeCircle(nvg, dcx, dcy, d[2] / 2f + 2.5f, 1.6f, THEME_DOTS[i]);
            NanoVGHelper.fillCircle(nvg, dcx, dcy, d[2] / 2f, withA(THEME_DOTS[i], active ? 0xFF : 0x99));
            // Hovering a dot shows that theme's name as the tooltip.
            if (inRect(mx, my, d)) { tipText = THEME_NAMES[i]; tipX = mx; tipY = my; }
        }

        // A vertical divider 10 px left of the close button separates it from the theme dots.
        float[] cl = closeRect();
        NanoVGHelper.line(nvg, cl[0] - 10f, cy - 11f, cl[0] - 10f, cy + 11f, 1f, Theme.COLOR_BORDER);
        // Hover adds a background and brightens the cross.
        boolean closeHover = inRect(mx, my, cl);
        if (closeHover) NanoVGHelper.fillRoundedRect(nvg, cl[0], cl[1], cl[2], cl[3], 8f, Theme.COLOR_COMPONENT_HOVER);
        float ccx = cl[0] + cl[2] / 2f, ccy = cl[1] + cl[3] / 2f;
        float k = 4.5f;
        int xcol = closeHover ? Theme.COLOR_TEXT_PRIMARY : Theme.COLOR_TEXT_SECONDARY;
        NanoVGHelper.line(nvg, ccx - k, ccy - k, ccx + k, ccy + k, 1.6f, xcol);
        NanoVGHelper.line(nvg, ccx + k, ccy - k, ccx - k, ccy + k, 1.6f, xcol);
    }

    /**
     * The box is up to 260 px wide, or winW − 360 when narrower, but never under 120; for winW 880
     * it is 260 px, starting 310 px from the window's left edge.
     */
    private float[] searchRect() {
        float sw = Math.min(260f, winW - 360f); if (sw < 120f) sw = 120f;
        float sx = winX + (winW - sw) / 2f;   // centred
        return new float[]{sx, winY + 9f, sw, 30f};
    }
    /**
     * A 30 px square, 14 px from the right edge and 9 px from the top.
     */
    private float[] closeRect() { return new float[]{winX + winW - 14f - 30f, winY + 9f, 30f, 30f}; }

    /**
     * Lays the dots out right to left from the divider: seven 15 px dots with 7 px gaps take 147
     * px, ending 12 px before the divider, and dot i starts 22·i px from the left end.
     */
    private float[] themeDotRect(int i) {
        float[] cl = closeRect();
        float dividerX = cl[0] - 10f;
        float gap = 7f;
        float size = 15f;
        // total width of all dots + gaps, laid out to the LEFT of the divider
        float totalW = THEME_DOTS.length * size + (THEME_DOTS.length - 1) * gap;
        float left = dividerX - 12f - totalW;
        return new float[]{left + i * (size + gap), winY + (TITLE_H - size) / 2f, size, size};
    }

    /**
     * The lens centre sits 12% of r up and left of the given centre, and the handle leaves the
     * lens rim at 45° with length 0.7·r.
     */
    private void drawMagnifier(long nvg, float cx, float cy, float r, int color) {
        float cr = r * 0.66f;
        NanoVGHelper.strokeCircle(nvg, cx - r * 0.12f, cy - r * 0.12f, cr, 1.5f, color);
        float a = (float) Math.toRadians(45);
        float hx = cx - r * 0.12f + (float) Math.cos(a) * cr, hy = cy - r * 0.12f + (float) Math.sin(a) * cr;
        NanoVGHelper.line(nvg, hx, hy, hx + (float) Math.cos(a) * r * 0.7f, hy + (float) Math.sin(a) * r * 0.7f, 1.5f, color);
    }

    /* ---------------------------- sidebar ---------------------------- */

    private void drawSidebar(long nvg) {
        // Only the bottom-left corner is rounded, matching the window outline.
        float sx = winX, sy = winY + TITLE_H, sw = sidebarW, sh = winH - TITLE_H;
        NanoVGHelper.fillRoundedRectVarying(nvg, sx, sy, sw, sh, 0, 0, 0, RADIUS, Theme.COLOR_SIDEBAR_BG);

        float y = sy + 12f;
        // Only these three groups are drawn, in this order, so a tab's group string must be one of
        // them to appear.
        String[] order = {"Mining", "World", "Utility"};
        for (String group : order) {
            // A group missing from the map draws as closed.
            boolean open = Boolean.TRUE.equals(groupOpen.get(group));
            // group header
            float hx = sx + 9f, hy = y;
            // The header's hit box spans the sidebar width minus 4 px per side, 24 px high.
            float[] hr = new float[]{sx + 4f, hy, sw - 8f, 24f};
            groupHeaderRects.put(group, hr);
            triangle(nvg, hx + 6f, hy + 12f, open, Theme.COLOR_TEXT_DISABLED);
            NanoVGHelper.textLeft(nvg, hx + 18f, hy + 12f, group.toUpperCase(Locale.ROOT), 10f, Theme.COLOR_TEXT_DISABLED);
            // Vertical steps: 28 px per header, 31 px per tab row (30 plus a 1 px gap) and 10 px
            // after each group.
            y += 28f;
            if (open) {
                for (TabDef t : tabs) {
                    if (!t.group.equals(group)) continue;
                    boolean active = t.id.equals(tab);
                    float rx = sx + 8f, ry = y, rw = sw - 16f, rh = 30f;
                    // Rects are stored only for tabs in open groups, so collapsed tabs cannot be
                    // clicked.
                    tabRowRects.put(t.id, new float[]{rx, ry, rw, rh});
                    boolean hover = inRect(mx, my, new float[]{rx, ry, rw, rh});
                    if (active) NanoVGHelper.fillRoundedRect(nvg, rx, ry, rw, rh, 8f, Theme.COLOR_TAB_SELECTED_PILL);
                    else if (hover) NanoVGHelper.fillRoundedRect(nvg, rx, ry, rw, rh, 8f, Theme.COLOR_COMPONENT_BG);
                    // left accent bar for the active row
                    if (active) NanoVGHelper.fillRoundedRect(nvg, rx, ry + 7f, 3f, rh - 14f, 1.5f, Theme.COLOR_TAB_HOVER_TEXT);
                    // status dot
                    boolean hasEn = t.enGet != null;
                    // Dot colour has three states: accent for tabs without a master toggle,
                    // toggle-on colour when enabled, disabled colour when off.
                    boolean en = hasEn && t.enGet.getAsBoolean();
                    int dotCol = !hasEn ? Theme.COLOR_ACCENT : en ? Theme.COLOR_TOGGLE_ON : Theme.COLOR_TEXT_DISABLED;
                    NanoVGHelper.fillCircle(nvg, rx + 12f, ry + rh / 2f, 3.5f, dotCol);
                    // label
                    int txtCol = active ? Theme.COLOR_TAB_HOVER_TEXT : Theme.COLOR_TEXT_SECONDARY;
                    NanoVGHelper.textLeft(nvg, rx + 22f, ry + rh / 2f, t.label, 12.5f, txtCol);
                    y += 31f;
                }
            }
            y += 10f;
        }
    }

    /**
     * The down-pointing form shows an open group or a dropdown; the other points right for a
     * closed group.
     */
    private void triangle(long nvg, float cx, float cy, boolean down, int color) {
        if (down) NanoVGHelper.fillTriangle(nvg, cx - 4f, cy - 2.5f, cx + 4f, cy - 2.5f, cx, cy + 3f, color);
        else NanoVGHelper.fillTriangle(nvg, cx - 2.5f, cy - 4f, cx - 2.5f, cy + 4f, cx + 3f, cy, color);
    }

    /* ---------------------------- content ---------------------------- */

    private void drawContent(long nvg) {
        // Draws the tab header with its optional master toggle, then the clipped rows, then the
        // scrollbar, and updates maxScroll and scrollTarget along the way.
        TabDef meta = currentTab();
        if (meta == null) return;
        // The header sits under the title bar and the scrollable body starts HEADER_H below it.
        float cx = winX + sidebarW, headerTop = winY + TITLE_H, bodyTop = headerTop + HEADER_H;
        float bodyH = winH - TITLE_H - HEADER_H;

        // header
        NanoVGHelper.fillRect(nvg, cx, headerTop, contentW, HEADER_H, Theme.COLOR_WINDOW);
        NanoVGHelper.textLeft(nvg, cx + PAD_X, headerTop + 22f, meta.label, 18f, Theme.COLOR_TEXT_PRIMARY);
        NanoVGHelper.textLeft(nvg, cx + PAD_X, headerTop + 40f, meta.sub, 12f, Theme.COLOR_TEXT_SECONDARY);

        // master on/off toggle (only on tabs that have one)
        if (meta.enGet != null) {
            // The toggle shares enGet/enSet with the sidebar status dot, so both change together.
            boolean on = meta.enGet.getAsBoolean();
            // Right-aligned at the padding edge and lifted 4 px above the header's centre.
            float tw = 44f, th = 24f, tx = cx + contentW - PAD_X - tw, ty = headerTop + (HEADER_H - th) / 2f - 4f;
            masterRect = new float[]{tx, ty, tw, th};
            String lbl = on ? "ENABLED" : "DISABLED";
            float lw = NanoVGHelper.textWidth(nvg, lbl, 11f);
            NanoVGHelper.textLeft(nvg, tx - 9f - lw, ty + th / 2f, lbl, 11f, on ? Theme.COLOR_TOGGLE_ON : Theme.COLOR_TEXT_DISABLED);
            drawToggle(nvg, tx, ty, tw, th, on);
        }
        NanoVGHelper.line(nvg, cx, bodyTop, cx + contentW, bodyTop, 1f, Theme.COLOR_BORDER);

        // measure content height to drive scrolling
        float total = 6f;
        // The same formula appears in contentTotalHeight; both must match the drawing loop below
        // or the scroll range will not fit the rows.
        for (Section s : sections) total += SEC_TITLE_H + s.rows.size() * ROW_H;
        total += 22f;
        // For two sections with 4 and 3 rows: 6 + 2·34 + 7·38 + 22 = 362, which fits in a 474 px
        // body, so maxScroll is 0.
        maxScroll = Math.max(0, total - bodyH);
        // Clamping the target here keeps it valid when the content shrinks, for example after a
        // search filters rows out.
        scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));

        // scrollable row area (clipped so partially-scrolled rows don't bleed into the header)
        NanoVGHelper.save(nvg);
        // The scissor keeps partly scrolled rows from drawing over the header or below the window.
        NanoVGHelper.scissor(nvg, cx, bodyTop, contentW, bodyH);
        // The message appears only when a non-empty search matched nothing; the early return still
        // restores the scissor state.
        if (sections.isEmpty() && !search.trim().isEmpty()) {
            NanoVGHelper.textCenter(nvg, cx + contentW / 2f, bodyTop + bodyH / 2f,
                "No settings match \"" + search.trim() + "\".", 13f, Theme.COLOR_TEXT_DISABLED);
            NanoVGHelper.restore(nvg);
            return;
        }
        // Rows start 6 px into the body, shifted up by the current scroll.
        float y = bodyTop + 6f - scroll;
        float rEdge = cx + contentW - PAD_X;
        for (Section s : sections) {
            // section header
            if (y + SEC_TITLE_H > bodyTop && y < bodyTop + bodyH)
                NanoVGHelper.textLeft(nvg, cx + PAD_X, y + SEC_TITLE_H - 11f, s.title.toUpperCase(Locale.ROOT), 11f, Theme.COLOR_TAB_HOVER_TEXT);
            // Each section title takes SEC_TITLE_H, even when the title itself was culled.
            y += SEC_TITLE_H;
            for (Row r : s.rows) {
                float rowTop = y;
                // A row is drawn only if some part of it lies inside the body, which also
                // refreshes its hit boxes.
                if (rowTop + ROW_H > bodyTop && rowTop < bodyTop + bodyH) {
                    drawRow(nvg, r, cx + PAD_X, rowTop, rEdge);
                } else {
                    // An off-screen row gets a sentinel y; mouseClicked and drawPopover skip rows
                    // whose ctrlY is below -5000.
                    r.ctrlY = -9999f; // off-screen: not interactable
                }
                y += ROW_H;
            }
        }
        NanoVGHelper.restore(nvg);

        // scrollbar
        if (maxScroll > 0) {
            // The thin track sits 6 px from the content's right edge with 4 px insets top and
            // bottom.
            float trackX = cx + contentW - 6f, trackY = bodyTop + 4f, trackH = bodyH - 8f;
            // The thumb height is the visible fraction of the content times the track height, at
            // least 24 px; with body 474, content 948 and track 466, the thumb is 233 px.
            float thumbH = Math.max(24f, (bodyH / total) * trackH);
            // The thumb moves over trackH − thumbH, so at full scroll its bottom touches the
            // track's bottom.
            float thumbY = trackY + (scroll / maxScroll) * (trackH - thumbH);
            // Hover accepts the cursor slightly beyond the 4 px track and stays on while dragging.
            boolean hov = draggingScroll || (mx >= trackX - 2 && mx <= trackX + 6 && my >= thumbY && my <= thumbY + thumbH);
            NanoVGHelper.fillRoundedRect(nvg, trackX, trackY, 4f, trackH, 2f, Theme.COLOR_SCROLLBAR_TRACK);
            NanoVGHelper.fillRoundedRect(nvg, trackX, thumbY, 4f, thumbH, 2f, hov ? Theme.COLOR_SCROLLBAR_HOVER : Theme.COLOR_SCROLLBAR_THUMB);
        }
    }

    /**
     * Draws one row's label, optional info mark and type-specific control, and stores the
     * control's hit box on the row for mouse handling.
     */
    private void drawRow(long nvg, Row r, float lx, float rowTop, float rEdge) {
        float cy = rowTop + ROW_H / 2f;
        // separator
        NanoVGHelper.line(nvg, lx, rowTop + ROW_H, rEdge, rowTop + ROW_H, 1f, withA(Theme.COLOR_BORDER, 0x73));
        // label
        NanoVGHelper.textLeft(nvg, lx, cy, r.label, 13f, Theme.COLOR_TEXT_PRIMARY);
        // info button
        r.infoR = 0;
        // Rows with empty info, like most colour rows, get no info mark and keep infoR at 0.
        if (r.info != null && !r.info.isEmpty()) {
            float lw = NanoVGHelper.textWidth(nvg, r.label, 13f);
            // The info mark sits 12 px after the label's measured width.
            float ix = lx + lw + 12f, iy = cy;
            r.infoX = ix; r.infoY = iy; r.infoR = 7f;
            // The hover radius of 8 is a little larger than the 7 px ring so the small mark is
            // easier to hit.
            boolean infoHover = dist(mx, my, ix, iy) <= 8f;
            // (i) mark inside a ring
            int ic = infoHover ? Theme.COLOR_TEXT_PRIMARY : Theme.COLOR_TEXT_SECONDARY;
            NanoVGHelper.strokeCircle(nvg, ix, iy, 7f, 1f, infoHover ? Theme.COLOR_BORDER_ACTIVE : withA(Theme.COLOR_BORDER_ACTIVE, 0xCC));
            NanoVGHelper.fillCircle(nvg, ix, iy - 2.8f, 1.0f, ic);
            NanoVGHelper.fillRoundedRect(nvg, ix - 0.8f, iy - 0.7f, 1.6f, 4.4f, 0.8f, ic);
            // Hovering the info mark sets the tooltip for this frame.
            if (infoHover) { tipText = r.info; tipX = mx; tipY = my; }
        }

        switch (r.type) {
            // A 36×20 switch aligned to the right edge; its box is the click target.
            case TOGGLE: {
                boolean on = r.getB.getAsBoolean();
                float tw = 36f, th = 20f, tx = rEdge - tw, ty = cy - th / 2f;
                r.ctrlX = tx; r.ctrlY = ty; r.ctrlW = tw; r.ctrlH = th;
                drawToggle(nvg, tx, ty, tw, th, on);
                break;
            }
            // Laid out right to left: the readout at the right edge, at least 48 px wide, a 9 px
            // gap, then a 120 px track.
            case SLIDER: {
                float v = r.getF.get();
                // A null unit adds nothing; for chroma speed 1.5 with unit "x" and one decimal the
                // readout is "1.5x".
                String disp = fmt(v, r.dec) + (r.unit == null ? "" : r.unit);
                float readoutW = Math.max(48f, NanoVGHelper.textWidth(nvg, disp, 12f));
                NanoVGHelper.textRight(nvg, rEdge, cy, disp, 12f, Theme.COLOR_TEXT_SECONDARY);
                float trackW = 120f, trackX = rEdge - readoutW - 9f - trackW;
                r.trackX = trackX; r.trackW = trackW;
                // The stored box is 16 px tall around the 5 px track, and handleRowClick adds more
                // padding.
                r.ctrlX = trackX; r.ctrlY = cy - 8f; r.ctrlW = trackW; r.ctrlH = 16f;
                NanoVGHelper.fillRoundedRect(nvg, trackX, cy - 2.5f, trackW, 5f, 2.5f, Theme.COLOR_COMPONENT_BG);
                NanoVGHelper.strokeRoundedRect(nvg, trackX, cy - 2.5f, trackW, 5f, 2.5f, 1f, Theme.COLOR_BORDER);
                // The fill fraction is clamped, so an out-of-range stored value never draws past
                // the track; speed 2.55 over 0.1–5 gives 0.5.
                float pct = clamp((v - r.min) / (r.max - r.min), 0f, 1f);
                NanoVGHelper.fillRoundedRect(nvg, trackX, cy - 2.5f, trackW * pct, 5f, 2.5f, Theme.COLOR_SLIDER_FILL);
                float kx = trackX + trackW * pct;
                // white knob with an accent ring
                NanoVGHelper.fillCircle(nvg, kx, cy, 6.5f, 0xFFFFFFFF);
                NanoVGHelper.strokeCircle(nvg, kx, cy, 6.5f, 2.0f, Theme.COLOR_SLIDER_FILL);
                break;
            }
            case SEGMENTED: {
                // Each option is its text width plus 22 px, with 2 px padding at each end and 2 px
                // between options; widths 60 and 50 give a 160 px box.
                int cur = r.getI.getAsInt(); int n = r.opts.length;
                float[] ow = new float[n]; float total = 4f;
                for (int i = 0; i < n; i++) { ow[i] = NanoVGHelper.textWidth(nvg, r.opts[i], 12f) + 22f; total += ow[i]; if (i > 0) total += 2f; }
                float boxX = rEdge - total, boxY = cy - 13f, boxH = 26f;
                r.ctrlX = boxX; r.ctrlY = boxY; r.ctrlW = total; r.ctrlH = boxH;
                // optW shares the width array; optX is filled in the loop below as each option is
                // placed.
                r.optX = new float[n]; r.optW = ow; r.optY = boxY + 2f; r.optH = boxH - 4f;
                NanoVGHelper.fillRoundedRect(nvg, boxX, boxY, total, boxH, 8f, Theme.COLOR_COMPONENT_BG);
                NanoVGHelper.strokeRoundedRect(nvg, boxX, boxY, total, boxH, 8f, 1f, Theme.COLOR_BORDER);
                float ox = boxX + 2f;
                for (int i = 0; i < n; i++) {
                    r.optX[i] = ox;
                    if (i == cur) {                              // accent-tinted capsule, not a bright fill
                        NanoVGHelper.fillRoundedRect(nvg, ox, boxY + 2f, ow[i], boxH - 4f, 6f, Theme.COLOR_TAB_SELECTED_PILL);
                        NanoVGHelper.strokeRoundedRect(nvg, ox, boxY + 2f, ow[i], boxH - 4f, 6f, 1f, Theme.COLOR_BORDER_ACTIVE);
                    }
                    NanoVGHelper.textCenter(nvg, ox + ow[i] / 2f, cy, r.opts[i], 12f, i == cur ? Theme.COLOR_TAB_HOVER_TEXT : Theme.COLOR_TEXT_SECONDARY);
                    ox += ow[i] + 2f;
                }
                break;
            }
            case SELECT: {
                int cur = r.getI.getAsInt();
                // The stored index is clamped so a value outside the option list still shows a
                // valid label.
                String val = r.opts[clampI(cur, 0, r.opts.length - 1)];
                // At least 132 px wide; the extra 42 px leaves room for padding and the arrow.
                float boxW = Math.max(132f, NanoVGHelper.textWidth(nvg, val, 12.5f) + 42f);
                float boxX = rEdge - boxW, boxY = cy - 14f, boxH = 28f;
                r.ctrlX = boxX; r.ctrlY = boxY; r.ctrlW = boxW; r.ctrlH = boxH;
                // The row counts as open when the current menu equals its key; the active border
                // also shows on hover.
                boolean open = r.menuKey.equals(menu);
                NanoVGHelper.fillRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, Theme.COLOR_COMPONENT_BG);
                NanoVGHelper.strokeRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, 1f, open || inRect(mx, my, r) ? Theme.COLOR_BORDER_ACTIVE : Theme.COLOR_BORDER);
                NanoVGHelper.textLeft(nvg, boxX + 10f, cy, val, 12.5f, Theme.COLOR_TEXT_PRIMARY);
                triangle(nvg, boxX + boxW - 12f, cy, true, Theme.COLOR_TEXT_SECONDARY);
                break;
            }
            case COLOR: {
                int color = r.getC.get();
                // The hex text shows only RGB; alpha is dropped.
                String hex = hex6(color);
                float boxW = 32f + NanoVGHelper.textWidth(nvg, hex, 11.5f) + 9f;
                float boxX = rEdge - boxW, boxY = cy - 13f, boxH = 26f;
                r.ctrlX = boxX; r.ctrlY = boxY; r.ctrlW = boxW; r.ctrlH = boxH;
                boolean open = r.menuKey.equals(menu);
                NanoVGHelper.fillRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, Theme.COLOR_COMPONENT_BG);
                NanoVGHelper.strokeRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, 1f, open || inRect(mx, my, r) ? Theme.COLOR_BORDER_ACTIVE : Theme.COLOR_BORDER);
                // With chroma on for this key the swatch shows the current chroma colour;
                // otherwise the stored RGB is forced opaque.
                int swatch = chromaActive(r.colorKey) ? ChromaHelper.getChromaColor(0f, 0xFF) : (0xFF000000 | (color & 0xFFFFFF));
                NanoVGHelper.fillRoundedRect(nvg, boxX + 6f, cy - 8.5f, 17f, 17f, 4f, swatch);
                NanoVGHelper.strokeRoundedRect(nvg, boxX + 6f, cy - 8.5f, 17f, 17f, 4f, 1f, 0x55FFFFFF);
                NanoVGHelper.textLeft(nvg, boxX + 6f + 17f + 9f, cy, hex, 11.5f, Theme.COLOR_TEXT_SECONDARY);
                break;
            }
            case TEXT: {
                String v = r.getS.get();
                // Focus is matched by id, so it survives the row being rebuilt next frame.
                boolean focused = r.id != null && r.id.equals(focusedText);
                float boxW = 152f, boxX = rEdge - boxW, boxY = cy - 14f, boxH = 28f;
                r.ctrlX = boxX; r.ctrlY = boxY; r.ctrlW = boxW; r.ctrlH = boxH;
                NanoVGHelper.fillRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, Theme.COLOR_COMPONENT_BG);
                NanoVGHelper.strokeRoundedRect(nvg, boxX, boxY, boxW, boxH, 8f, 1f, focused ? Theme.COLOR_BORDER_ACTIVE : Theme.COLOR_BORDER);
                NanoVGHelper.save(nvg);
                // The inner clip keeps long text inside the box; the text does not scroll, so a
                // caret past the edge is clipped too.
                NanoVGHelper.scissor(nvg, boxX + 2f, boxY, boxW - 4f, boxH);
                NanoVGHelper.textLeft(nvg, boxX + 10f, cy, v == null ? "" : v, 12.5f, Theme.COLOR_TEXT_PRIMARY);
                if (focused && caretOn()) {
                    // The caret offset is the width of the text before the cursor.
                    float cw = NanoVGHelper.textWidth(nvg, v == null ? "" : v.substring(0, Math.min(textCursor, v.length())), 12.5f);
                    NanoVGHelper.line(nvg, boxX + 10f + cw + 1f, boxY + 6f, boxX + 10f + cw + 1f, boxY + boxH - 6f, 1f, Theme.COLOR_TEXT_PRIMARY);
                }
                NanoVGHelper.restore(nvg);
                break;
            }
            case BUTTON: {
                // The button is its label width plus 30 px, right-aligned like the other controls.
                float bw = NanoVGHelper.textWidth(nvg, r.label, 12.5f) + 30f;
                float bx = rEdge - bw, by = cy - 14f, bh = 28f;
                r.ctrlX = bx; r.ctrlY = by; r.ctrlW = bw; r.ctrlH = bh;
                boolean hov = inRect(mx, my, r);
                // Primary buttons always have a fill; secondary ones get a fill only on hover, and
                // 0 means fully transparent.
                int bg = r.primary ? (hov ? Theme.COLOR_COMPONENT_HOVER : Theme.COLOR_COMPONENT_BG) : (hov ? Theme.COLOR_COMPONENT_BG : 0);
                NanoVGHelper.fillRoundedRect(nvg, bx, by, bw, bh, 8f, bg);
                NanoVGHelper.strokeRoundedRect(nvg, bx, by, bw, bh, 8f, 1f, r.primary ? Theme.COLOR_BORDER_ACTIVE : Theme.COLOR_BORDER);
                NanoVGHelper.textCenter(nvg, bx + bw / 2f, cy, r.label, 12.5f, r.primary ? Theme.COLOR_TAB_HOVER_TEXT : Theme.COLOR_TEXT_SECONDARY);
                break;
            }
            default: break;
        }
    }

    /**
     * The knob radius is h/2 − 3 and it sits 2 px from the end; for h = 20 it is 7 px, centred 9
     * px from the right edge when on.
     */
    private void drawToggle(long nvg, float x, float y, float w, float h, boolean on) {
        NanoVGHelper.fillRoundedRect(nvg, x, y, w, h, h / 2f, on ? Theme.COLOR_TOGGLE_ON : Theme.COLOR_COMPONENT_BG);
        NanoVGHelper.strokeRoundedRect(nvg, x, y, w, h, h / 2f, 1f, on ? Theme.COLOR_TOGGLE_ON : Theme.COLOR_BORDER);
        float kr = h / 2f - 3f, kx = on ? x + w - 2f - kr : x + 2f + kr;
        NanoVGHelper.fillCircle(nvg, kx, y + h / 2f, kr, on ? 0xFFFFFFFF : Theme.COLOR_TEXT_SECONDARY);
    }

    /* ---------------------------- popovers ---------------------------- */

    private void drawPopover(long nvg) {
        // Draws the select list or colour picker for the open menu and registers a PopItem for
        // each clickable part.
        if (menu == null) return;
        // find the row this menu belongs to
        Row target = null;
        // The open menu is matched to its row by menuKey across the current sections.
        for (Section s : sections) for (Row r : s.rows) if (menu.equals(r.menuKey)) { target = r; break; }
        // The break exits only the inner loop, so a duplicate key in a later section would replace
        // the target. If the owning row is filtered out or scrolled away nothing is drawn and
        // popoverRect stays null while menu stays set.
        if (target == null || target.ctrlY < -5000) return;
        // Select lists are at least 150 px wide and right-aligned to the control; each option is
        // 28 px, so five options make a 150 px popover.
        if (menu.startsWith("m:")) {
            Row r = target;
            float pw = Math.max(150f, r.ctrlW), px = r.ctrlX + r.ctrlW - pw;
            int n = r.opts.length; float ph = 10 + n * 28;
            float py = r.ctrlY + r.ctrlH + 5f;
            // A popover that would pass the window's bottom is placed above its control instead.
            if (py + ph > winY + winH - 6f) py = r.ctrlY - ph - 5f;     // flip if it would clip
            popoverRect = new float[]{px, py, pw, ph};
            NanoVGHelper.fillRoundedRect(nvg, px, py, pw, ph, 9f, Theme.COLOR_PANEL_HEADER);
            NanoVGHelper.strokeRoundedRect(nvg, px, py, pw, ph, 9f, 1f, Theme.COLOR_BORDER_ACTIVE);
            int cur = r.getI.getAsInt();
            for (int i = 0; i < n; i++) {
                float oy = py + 5f + i * 28;
                boolean hov = inRect(mx, my, new float[]{px + 5f, oy, pw - 10f, 26f});
                if (hov) NanoVGHelper.fillRoundedRect(nvg, px + 5f, oy, pw - 10f, 26f, 6f, Theme.COLOR_COMPONENT_HOVER);
                NanoVGHelper.textLeft(nvg, px + 14f, oy + 13f, r.opts[i], 12.5f, i == cur ? Theme.COLOR_TAB_HOVER_TEXT : Theme.COLOR_TEXT_PRIMARY);
                int idx = i;
                // Picking an option applies it through the row's setter and closes the menu.
                popItems.add(new PopItem(px + 5f, oy, pw - 10f, 26f, () -> { r.setI.accept(idx); menu = null; }));
            }
        } else if (menu.startsWith("c:")) {
            Row r = target;
            // 184 px fits six 22 px cells with 7 px gaps plus 10 px padding per side.
            float pw = 184f;                                        // 6 x 3 preset grid
            float px = r.ctrlX + r.ctrlW - pw;
            float cell = 22f, gap = 7f, gridH = 3 * cell + 2 * gap;
            // Height is 10 padding, 80 for the grid (3·22 + 2·7), 12 for the divider, 18 for the
            // chroma row and 10 padding, 130 px in all.
            float ph = 10 + gridH + 12f + 18f + 10f;               // presets + divider + chroma row + pad
            float py = r.ctrlY + r.ctrlH + 5f;
            if (py + ph > winY + winH - 6f) py = r.ctrlY - ph - 5f;
            popoverRect = new float[]{px, py, pw, ph};
            NanoVGHelper.fillRoundedRect(nvg, px, py, pw, ph, 10f, Theme.COLOR_PANEL_HEADER);
            NanoVGHelper.strokeRoundedRect(nvg, px, py, pw, ph, 10f, 1f, Theme.COLOR_BORDER_ACTIVE);
            int cur = r.getC.get();
            float gx0 = px + 10f, gy0 = py + 10f;
            for (int i = 0; i < PRESETS.length; i++) {
                // Preset i goes to row i / 6 and column i % 6, so index 7 is row 1, column 1.
                int row = i / 6, column = i % 6;
                float qx = gx0 + column * (cell + gap), qy = gy0 + row * (cell + gap);
                NanoVGHelper.fillRoundedRect(nvg, qx, qy, cell, cell, 5f, PRESETS[i]);
                // The selected outline compares RGB only, so the current colour's alpha does not
                // matter.
                boolean sel = (PRESETS[i] & 0xFFFFFF) == (cur & 0xFFFFFF);
                NanoVGHelper.strokeRoundedRect(nvg, qx, qy, cell, cell, 5f, sel ? 2f : 1f, sel ? Theme.COLOR_ACCENT : 0x55FFFFFF);
                int preset = PRESETS[i];
                popItems.add(new PopItem(qx, qy, cell, cell, () -> {
                    int old = r.getC.get();
                    // The old colour's alpha is kept and only RGB is replaced; alpha 0 counts as
                    // fully opaque, so an old alpha of 0x80 stays 0x80, while 0x00 becomes 0xFF.
                    int a = (old >>> 24) & 0xFF; if (a == 0) a = 0xFF;
                    r.setC.accept((a << 24) | (preset & 0xFFFFFF));
                    menu = null;
                }));
            }
            // The chroma row sits 12 px below the grid with its divider 6 px above.
            float chy = gy0 + gridH + 12f;
            NanoVGHelper.line(nvg, px + 10f, chy - 6f, px + pw - 10f, chy - 6f, 1f, Theme.COLOR_BORDER);
            boolean chromaOn = chromaActive(r.colorKey);
            NanoVGHelper.textLeft(nvg, px + 10f, chy + 9f, "Chroma", 11.5f, Theme.COLOR_TEXT_SECONDARY);
            float tw = 30f, th = 16f, tx = px + pw - 10f - tw, ty = chy + 1f;
            drawToggle(nvg, tx, ty, tw, th, chromaOn);
            // Toggling chroma flips the stored flag by colorKey and leaves the popover open,
            // unlike a preset pick.
            popItems.add(new PopItem(tx, ty, tw, th, () -> AlsaVexMod.config.setChromaEnabled(r.colorKey, !chromaActive(r.colorKey))));
        }
    }

    /** Word-wrapped info tooltip. */
    private void drawTooltip(long nvg) {
        // Wraps the tooltip text, sizes a box to the widest line and keeps it inside the window.
        if (tipText == null) return;
        float maxW = 240f, pad = 9f;
        // Lines wrap to 240 minus 18 px of padding, which is 222 px.
        List<String> lines = wrap(nvg, tipText, 11.5f, maxW - pad * 2f);
        float tw = 0f; for (String l : lines) tw = Math.max(tw, NanoVGHelper.textWidth(nvg, l, 11.5f));
        // Each line takes 16 px plus 16 px total padding; three lines give a 64 px box.
        float boxW = tw + pad * 2f, boxH = lines.size() * 16 + pad * 2f - 2f;
        float bx = tipX + 14f, by = tipY + 14f;
        // When the box would pass the window's right edge, it flips to the left of the cursor.
        if (bx + boxW > winX + winW) bx = tipX - 14f - boxW;
        // When it would pass the bottom, it is moved up to end 4 px above the window's bottom.
        if (by + boxH > winY + winH) by = winY + winH - boxH - 4f;
        NanoVGHelper.fillRoundedRect(nvg, bx, by, boxW, boxH, 8f, Theme.COLOR_PANEL_HEADER);
        NanoVGHelper.strokeRoundedRect(nvg, bx, by, boxW, boxH, 8f, 1f, Theme.COLOR_BORDER_ACTIVE);
        // Starts (lines − 1)·8 px above the box centre so the block of lines is vertically
        // centred.
        float ty = by + boxH / 2f - (lines.size() - 1) * 8f;
        for (String l : lines) {
            NanoVGHelper.textLeft(nvg, bx + pad, ty, l, 11.5f, Theme.COLOR_TEXT_PRIMARY);
            ty += 16;
        }
    }

    /* ---------------------------- live preview ----------------------------
     *
     * The right pane: a title, a grid "screen", and a caption. Each
     * HUD's preview is built as multi-line text blocks (title + rows + values)
     * in the tab's actual colors and draw-background toggle, matching the HUD's
     * real render model: title color, key label color, and a separate value
     * color — NOT a single color for everything.
     */

    private void drawPreviewPane(long nvg) {
        // Draws the preview header, a dark grid "screen" holding the tab's mock HUD, an optional
        // disabled badge and a wrapped caption.
        TabDef meta = currentTab();
        float px = winX + winW - previewW, py = winY + TITLE_H, pad = 16f;
        // Only the bottom-right corner is rounded, matching the window outline.
        NanoVGHelper.fillRoundedRectVarying(nvg, px, py, previewW, winH - TITLE_H, 0, 0, RADIUS, 0, Theme.COLOR_SIDEBAR_BG);
        float ix = px + pad, iy = py + pad;
        NanoVGHelper.textLeft(nvg, ix, iy + 6f, "LIVE PREVIEW", 11f, Theme.COLOR_TEXT_DISABLED);
        NanoVGHelper.textRight(nvg, px + previewW - pad, iy + 6f, meta.label, 10.5f, Theme.COLOR_TAB_HOVER_TEXT);

        float[] box = previewBox();
        float boxX = box[0], boxY = box[1], boxW = box[2], boxH = box[3];
        // The mock screen uses a fixed dark fill that does not follow the theme.
        NanoVGHelper.fillRoundedRect(nvg, boxX, boxY, boxW, boxH, 10f, 0xFF070D16);
        NanoVGHelper.save(nvg);
        NanoVGHelper.scissor(nvg, boxX, boxY, boxW, boxH);
        drawGrid(nvg, boxX, boxY, boxW, boxH, 24f, 0x10FFFFFF);
        // dim the preview while the tab's HUD is switched off
        boolean disabled = meta.enGet != null && !meta.enGet.getAsBoolean();
        // A tab with a master toggle that is off draws its mock at 32% alpha; alpha is reset after
        // so later drawing is not faded.
        if (disabled) NanoVGHelper.globalAlpha(nvg, 0.32f);
        // The mock is inset 18 px on every side of the box.
        renderPreview(nvg, meta.id, boxX + 18f, boxY + 18f, boxW - 36f, boxH - 36f);
        if (disabled) NanoVGHelper.globalAlpha(nvg, 1f);
        NanoVGHelper.restore(nvg);
        // The badge is drawn after the clip is restored, at full alpha, on top of the faded mock.
        if (disabled) {
            String t = "HUD disabled";
            float w = NanoVGHelper.textWidth(nvg, t, 11.5f) + 26f;
            float bx = boxX + (boxW - w) / 2f, by = boxY + boxH / 2f - 13f;
            NanoVGHelper.fillRoundedRect(nvg, bx, by, w, 26f, 8f, 0xD2080C14);
            NanoVGHelper.strokeRoundedRect(nvg, bx, by, w, 26f, 8f, 1f, Theme.COLOR_BORDER_ACTIVE);
            NanoVGHelper.textCenter(nvg, bx + w / 2f, by + 13f, t, 11.5f, Theme.COLOR_TEXT_SECONDARY);
        }

        // caption under the preview
        float noteY = boxY + boxH + 14f;
        // The caption wraps to the box width and steps 15 px per line.
        for (String l : wrap(nvg, previewNote(meta.id), 11f, boxW)) {
            NanoVGHelper.textLeft(nvg, boxX, noteY, l, 11f, Theme.COLOR_TEXT_DISABLED);
            noteY += 15f;
        }
    }

    /** A mini text-block builder for the preview: lines, an optional dark
     *  background, and an optional outline that mirrors the real HUD's outline. */
    private final class PreviewBlock {
        // Each line is { kind, ... }. Kinds:
        //   T  = title           : text, titleColor
        //   X  = text-only         (a single color)      : text, color, iconId (-1 for none)
        //   K  = text + value      (one color each)      : key, keyColor, value, valColor
        //   K2 = two-color single  (e.g. "Mithril: 1,284") : key, keyColor, value, valColor — same row, no gap
        //   IK = icon + key + value (NVG image)          : iconId, keyText, keyColor, value, valColor
        //   B  = bar               : percent 0-100, fillColor, widthPx (0 = full), xOffset
        //   G  = gap               : heightPx
        final List<Object[]> lines = new ArrayList<>();

        /**
         * Each entry is an Object array whose first element names the line kind; render() casts
         * the remaining elements by position, so the order of values in these arrays must match
         * what render expects.
         */
        void title(String t, int c) { lines.add(new Object[]{"T", t, c}); }
        void text(String t, int c) { lines.add(new Object[]{"X", t, c, -1}); }
        /** Icon + text in a single color. */
        void iconText(int icon, String t, int c) { lines.add(new Object[]{"X", t, c, icon}); }
        /** Icon + label (in labelColor) + value drawn right after it. */
        void iconKv(int icon, String l, int lc, String v, int vc) { lines.add(new Object[]{"IK", icon, l, lc, v, vc}); }
        void kv(String l, int lc, String v, int vc) { lines.add(new Object[]{"K", l, lc, v, vc}); }
        /** Two-color line: label + value flush together (e.g. "Mithril: 1,284"). */
        void k2(String l, int lc, String v, int vc) { lines.add(new Object[]{"K2", l, lc, v, vc}); }
        /**
         * fixedW 0 means the bar fills the content width minus its indent.
         */
        void bar(float pct, int color, float fixedW) { lines.add(new Object[]{"B", pct, color, fixedW, 0f}); }
        void bar(float pct, int color, float fixedW, float indent) { lines.add(new Object[]{"B", pct, color, fixedW, indent}); }
        /**
         * A gap adds only vertical space, given in pixels.
         */
        void gap(float h) { lines.add(new Object[]{"G", h}); }

        /**
         * Works in two passes: the first measures the widest line and the total height to size the
         * bubble, the second draws each line. The outline is stroked last with the given colour
         * and style.
         */
        void render(long nvg, float ox, float oy, int outline, int style, boolean bg) {
            final float fs = 12.5f;
            final float lineH = 17f;
            final float kvGap = 18f; // space between key's right edge and value's left edge

            // measure the natural widest line to size the bubble
            float cw = 0f;
            for (Object[] ln : lines) {
                switch ((String) ln[0]) {
                    // Titles and text count their full width; icon lines add 15 px for the icon
                    // and 3 px spacing.
                    case "T": cw = Math.max(cw, NanoVGHelper.textWidth(nvg, (String) ln[1], fs)); break;
                    case "X": {
                        float lineW = NanoVGHelper.textWidth(nvg, (String) ln[1], fs);
                        if ((Integer) ln[3] != -1) lineW += 15f + 3f; // icon + gap indent
                        cw = Math.max(cw, lineW); break;
                    }
                    // Key-value lines need both widths plus kvGap, because the value is
                    // right-aligned to the content width.
                    case "K": cw = Math.max(cw, NanoVGHelper.textWidth(nvg, (String) ln[1], fs) + kvGap + NanoVGHelper.textWidth(nvg, (String) ln[3], fs)); break;
                    // K2 needs only the two widths, since the value follows the key directly.
                    case "K2": cw = Math.max(cw, NanoVGHelper.textWidth(nvg, (String) ln[1], fs) + NanoVGHelper.textWidth(nvg, (String) ln[3], fs)); break;
                    case "IK": cw = Math.max(cw, 15f + 3f + NanoVGHelper.textWidth(nvg, (String) ln[2], fs) + 8f + NanoVGHelper.textWidth(nvg, (String) ln[4], fs)); break;
                    // Only fixed-width bars add to the width; full-width bars take whatever width
                    // the other lines set.
                    case "B": { float fw = (Float) ln[3]; float ind = (Float) ln[4]; if (fw > 0) cw = Math.max(cw, fw + ind); break; }
                }
            }
            // The bubble is at least 60 px wide even with short content.
            if (cw < 60f) cw = 60f;
            // Text lines add 17 px, bars 8 px, gaps their own height.
            float ch = 0;
            for (Object[] ln : lines) {
                if (ln[0].equals("G")) ch += (Float) ln[1];
                else if (ln[0].equals("B")) ch += 8f;
                else ch += lineH;
            }
            final float padIn = 9f, padInX = 12f;
            // A title plus three text lines with a 120 px widest line gives a 144×86 bubble (120 +
            // 24 and 4·17 + 18).
            float bx = ox, by = oy, bw = cw + padInX * 2f, bh = ch + padIn * 2f;

            // dark bubble — the real HUD only draws this when "draw background" is on
            if (bg) NanoVGHelper.fillRoundedRect(nvg, bx, by, bw, bh, 3f, 0x85000000);

            // draw each line according to its kind
            float cx = bx + padInX, cy = by + padIn;
            // The draw pass walks the lines in order, advancing cy by the same amounts used when
            // measuring.
            for (Object[] ln : lines) {
                switch ((String) ln[0]) {
                    case "T":
                        psText(nvg, cx, cy + lineH / 2f, (String) ln[1], fs, (Integer) ln[2]);
                        cy += lineH; break;
                    case "X": {
                        int icon = (Integer) ln[3];
                        float tx = cx;
                        if (icon != -1) {
                            NanoVGHelper.image(nvg, icon, cx, cy + (lineH - 15f) / 2f, 15f, 15f);
                            tx = cx + 15f + 3f;
                        }
                        psText(nvg, tx, cy + lineH / 2f, (String) ln[1], fs, (Integer) ln[2]);
                        cy += lineH;
                        break;
                    }
                    case "K":
                        psText(nvg, cx, cy + lineH / 2f, (String) ln[1], fs, (Integer) ln[2]);
                        // The value is right-aligned at the content edge cx + cw.
                        psTextRight(nvg, cx + cw, cy + lineH / 2f, (String) ln[3], fs, (Integer) ln[4]);
                        cy += lineH; break;
                    case "K2": {
                        // two-color single line: label then value flush together
                        psText(nvg, cx, cy + lineH / 2f, (String) ln[1], fs, (Integer) ln[2]);
                        // The value starts right after the measured label, with no gap.
                        float labelW = NanoVGHelper.textWidth(nvg, (String) ln[1], fs);
                        psText(nvg, cx + labelW, cy + lineH / 2f, (String) ln[3], fs, (Integer) ln[4]);
                        cy += lineH; break;
                    }
                    case "IK": {
                        int icon = (Integer) ln[1];
                        // Without an icon the 18 px indent is still kept, so text stays aligned
                        // with lines that have one.
                        if (icon != -1) NanoVGHelper.image(nvg, icon, cx, cy + (lineH - 15f) / 2f, 15f, 15f);
                        float tx = cx + 15f + 3f;
                        psText(nvg, tx, cy + lineH / 2f, (String) ln[2], fs, (Integer) ln[3]);
                        float nameW = NanoVGHelper.textWidth(nvg, (String) ln[2], fs);
                        psText(nvg, tx + nameW + 8f, cy + lineH / 2f, (String) ln[4], fs, (Integer) ln[5]);
                        cy += lineH; break;
                    }
                    case "B": {
                        float pct = (Float) ln[1];
                        int col = (Integer) ln[2];
                        float fw = (Float) ln[3];
                        float ind = (Float) ln[4];
                        // A full bar spans cw minus the indent; a fixed one uses its own width.
                        float w = fw > 0 ? fw : (cw - ind);
                        NanoVGHelper.fillRoundedRect(nvg, cx + ind, cy + 1f, w, 4f, 2f, 0x73000000);
                        // pct is a 0–100 value clamped to the bar, so 60 fills 60%.
                        NanoVGHelper.fillRoundedRect(nvg, cx + ind, cy + 1f, w * clamp(pct / 100f, 0f, 1f), 4f, 2f, col);
                        cy += 8f; break;
                    }
                    case "G":
                        cy += (Float) ln[1]; break;
                }
            }
            // one-color outline around the bubble, mirroring the real HUD's outline stroke
            drawOutline(nvg, bx, by, bw, bh, outline, style);
        }
    }

    /** Strokes one of the 5 shapes the real HUD exposes on the bubble. */
    private void drawOutline(long nvg, float x, float y, float w, float h, int color, int style) {
        // A negative style (see oStyle) skips the outline; styles above 4 match no case and draw
        // nothing.
        if (style < 0) return;
        switch (style) {
            case 0: NanoVGHelper.strokeRoundedRect(nvg, x, y, w, h, 3f, 1f, color); break;
            case 1: NanoVGHelper.strokeLeftEdge   (nvg, x, y, w, h, 3f, 2.5f, color); break;
            case 2: NanoVGHelper.strokeSandwich   (nvg, x, y, w, h, 1f, color); break;
            case 3: NanoVGHelper.strokeCorners    (nvg, x, y, w, h, 4f, 1.5f, color); break;
            case 4: NanoVGHelper.strokeBrackets   (nvg, x, y, w, h, 4f, 1.5f, color); break;
        }
    }

    /** Maps a disabled outline to outline-style -1 (skip the outline). */
    private int oStyle(boolean en, int style) { return en ? style : -1; }

    /**
     * Draws the mock HUD for tab id within the given box using the live config colours, so any
     * colour change shows in the next frame.
     */
    private void renderPreview(long nvg, String id, float x, float y, float w, float h) {
        ConfigManager.Config s = AlsaVexMod.config.getConfig();
        switch (id) {
            case "commissions": {
                // Style 1 and 2 colour lines by type; style 2 also adds item icons.
                final boolean coded = s.commissionStyle >= 1;   // coded or icon
                final boolean icon  = s.commissionStyle == 2;   // icon needs coded
                // Each mock row is name, percent, done, total, icon id and type colour.
                Object[][] data = {
                    // name, percent, done, total, itemId, mobTypeColor
                    {"Mithril Miner", 45,  "158", "350", "mithril",     0xFF00AA99},
                    {"Goblin Slayer", 80,  "80",  "100", "goblin_head", 0xFFFFAA00},
                    {"Titanium Miner",100, "15",  "15",  "titanium",    0xFFBBBBBB}
                };
                PreviewBlock pv = new PreviewBlock();
                pv.title("Commissions:", s.titleColor);
                for (Object[] d : data) {
                    int p = (Integer) d[1];
                    // Colour by progress: 100% or more and 75% or more take fixed colours, and
                    // lower values take the type colour when coded or cfg.color otherwise; at 80%
                    // the second branch applies.
                    int col = p >= 100 ? 0xFF55FF55 : p >= 75 ? 0xFFFFFF55 : (coded ? (Integer) d[5] : s.color);
                    String label = (String) d[0];
                    if (s.showPercentage) {
                        // Format 0 appends a percent, like "Mithril Miner: 45%"; otherwise
                        // done/total, like "Mithril Miner: 158/350".
                        label += ": " + (s.progressFormat.ordinal() == 0 ? p + "%" : d[2] + "/" + d[3]);
                    }
                    if (icon) {                                     // icon prefix (+18px indent)
                        pv.iconText(NanoVGContext.getCommissionIcon((String) d[4]), label, col);
                    } else {
                        pv.text("• " + label, col);                 // bullet prefix
                    }
                    // In icon mode the bar is indented 18 px to line up under the text instead of
                    // the icon.
                    if (s.showPercentage) pv.bar(p, p >= 100 ? 0xFF55FF55 : s.progressBarColor, 0f, icon ? 18f : 0f);
                }
                if (s.showSessionCompleted) pv.text("Completed (Session): 12", s.sessionCompletedColor);
                if (s.commissionRateEnabled) {
                    // 60 minutes reads "/hr"; others read like "/10m".
                    String unit = s.commissionRateInterval == 60 ? "/hr" : "/" + s.commissionRateInterval + "m";
                    pv.text("Commissions" + unit + ": 6.4", s.commissionRateColor);
                }
                // The bubble outline uses the title colour, and oStyle hides it when the outline
                // is off.
                pv.render(nvg, x, y, s.titleColor, oStyle(s.outlineEnabled, s.outlineStyle), s.outlineBackground);
                break;
            }
            case "powder": {
                // ALWAYS lays out the values (Mithril: N, Gemstone: N, Glacite: N),
                // and stacks the rates below under a gap.
                PreviewBlock pv = new PreviewBlock();
                pv.title("Powder:", s.powderTitleColor);
                pv.k2("Mithril: ",  s.powderLabelColor, "1,284,902", s.powderValueColor);
                pv.k2("Gemstone: ", s.powderLabelColor, "742,118",   s.powderValueColor);
                pv.k2("Glacite: ",  s.powderLabelColor, "95,430",    s.powderValueColor);
                if (s.powderCalcEnabled) {
                    pv.gap(5f);
                    // The suffix comes from INTERVALS, so 30 minutes gives "/30m" and 60 gives
                    // "/hr".
                    String iv = "/" + INTERVALS[intervalIdx(s.powderCalcInterval)];
                    pv.k2("Mithril" + iv + ": ",  s.powderLabelColor, "+5,432", 0xFF55FF55);
                    pv.k2("Gemstone" + iv + ": ", s.powderLabelColor, "+2,100", 0xFF55FF55);
                    pv.k2("Glacite" + iv + ": ",  s.powderLabelColor, "+1,200", 0xFF55FF55);
                }
                pv.render(nvg, x, y, s.powderTitleColor, oStyle(s.powderOutlineEnabled, s.powderOutlineStyle), s.powderOutlineBackground);
                break;
            }
            case "ability": {
                PreviewBlock pv = new PreviewBlock();
                pv.title("Pickaxe Ability:", s.abilityTitleColor);
                // Two-color single row: "Pickobulus: " in the label color, "Available" in green
                pv.k2("Pickobulus: ", s.abilityLabelColor, "Available", 0xFF55FF55);
                if (s.pickobulusBlockCount) pv.text("Blocks: 148", s.abilityLabelColor);
                pv.render(nvg, x, y, s.abilityTitleColor, oStyle(s.abilityOutlineEnabled, s.abilityOutlineStyle), s.abilityOutlineBackground);
                // The notifier mock is drawn 72 px below the top, centred across the preview
                // width.
                if (s.abilityNotifierEnabled) {
                    float ty = y + 72f;
                    psTextC(nvg, x + w / 2f, ty, "Ability Ready!", 17f, s.abilityNotifierMainColor);
                    psTextC(nvg, x + w / 2f, ty + 18f, "Pickobulus", 12f, s.abilityNotifierSubColor);
                }
                break;
            }
            case "stats": {
                PreviewBlock pv = new PreviewBlock();
                pv.title("Stats:", s.statsTitleColor);
                pv.k2("Mining Speed: ", s.statsLabelColor, "1,549", 0xFFFFAA00);
                pv.k2("Mining Fortune: ", s.statsLabelColor, "850", 0xFFFFAA00);
                pv.k2("Pristine: ", s.statsLabelColor, "5.2", 0xFFAA00AA);
                pv.render(nvg, x, y, s.statsTitleColor, oStyle(s.statsOutlineEnabled, s.statsOutlineStyle), s.statsOutlineBackground);
                break;
            }
            case "tickrate": {
                PreviewBlock pv = new PreviewBlock();
                pv.title("Block Tick Rate:", s.tickRateTitleColor);
                pv.k2("Blue Mithril: ", s.tickRateLabelColor, "4 (Softcap)", 0xFFFFFF55);
                pv.render(nvg, x, y, s.tickRateTitleColor, oStyle(s.tickRateOutlineEnabled, s.tickRateOutlineStyle), s.tickRateOutlineBackground);
                break;
            }
            case "fuel": {
                PreviewBlock pv = new PreviewBlock();
                pv.title("Fuel:", s.fuelTitleColor);
                pv.text("3,000/5,000 blocks", s.fuelValueColor);
                pv.bar(60f, s.fuelBarColor, 0f);
                pv.render(nvg, x, y, s.fuelTitleColor, oStyle(s.fuelOutlineEnabled, s.fuelOutlineStyle), s.fuelOutlineBackground);
                break;
            }
            case "titanium": {
                // The pulse swings between 0.2 and 1.0, giving alpha 51 to 255 for the text.
                float pulse = 0.6f + 0.4f * (float) Math.sin(System.currentTimeMillis() / 260.0);
                int a = (int) (pulse * 255);
                // The splash colour's RGB is kept and its alpha replaced by the pulse.
                psTextC(nvg, x + w / 2f, y + h * 0.46f, "TITANIUM DETECTED!", 18f, withA(0xFF000000 | (s.titaniumSplashColor & 0xFFFFFF), a));
                break;
            }
            case "waypoints": {
                // A beacon: a glowing beam over the block, with the name + distance above it.
                float pulse = 0.5f + 0.35f * (float) Math.sin(System.currentTimeMillis() / 320.0);
                float bxc = x + w * 0.5f;
                // beam
                NanoVGHelper.fillGradientV(nvg, bxc - 7f, y, 14f, h * 0.55f,
                    withA(s.waypointFillColor & 0xFFFFFF, 0), withA(s.waypointFillColor, (int) (pulse * 200)));
                // block
                float bs = 28f;
                // The block is drawn at 55% of the box height with the fill colour at fixed alpha
                // and the outline colour on top.
                NanoVGHelper.fillRoundedRect(nvg, bxc - bs / 2f, y + h * 0.55f, bs, bs, 4f, withA(0xFF000000 | (s.waypointFillColor & 0xFFFFFF), 0x8C));
                NanoVGHelper.strokeRoundedRect(nvg, bxc - bs / 2f, y + h * 0.55f, bs, bs, 4f, 2f, s.waypointOutlineColor);
                psTextC(nvg, bxc, y + h * 0.40f, "Mithril Stash", 13f, s.waypointNameColor);
                psTextC(nvg, bxc, y + h * 0.40f + 16f, "48m", 11.5f, s.waypointDistanceColor);
                break;
            }
            case "profit": {
                // 4 mock looted items:
                //   { icon, displayName, qty, valueText, rarityColor }
                // Name and count share one text in the item-name color, like the real HUD.
                String[]  icons = {"rough_sapphire_gemstone", "mithril", "rough_ruby_gemstone", "titanium"};
                String[]   names = {"Sapphire Gem", "Mithril Ore", "Ruby Gem", "Titanium"};
                int[]        qty = {24, 128, 16, 4};
                String[]  unitV = {"310k", "180k", "95k", "240k"};
                int[] rarityColors = {0xFF5555FF, 0xFF55FFFF, 0xFFFF5555, 0xFFBBBBBB};
                String    total = "825k";
                // The item count follows the Max Items setting but stays between 1 and the four
                // mock items; 15 gives 4, and 0 gives 1.
                int n = Math.min(names.length, Math.max(1, s.profitMaxItems));

                PreviewBlock pv = new PreviewBlock();
                pv.title("Profit Tracker:", s.profitTitleColor);
                for (int i = 0; i < n; i++) {
                    int nameColor = s.profitRarityColors ? rarityColors[i] : s.profitLabelColor;
                    // Name and count share one string so the whole text takes the item-name
                    // colour.
                    String nameCount = names[i] + " \u00D7" + qty[i];   // "Sapphire Gem ×24" inline
                    pv.iconKv(NanoVGContext.getCommissionIcon(icons[i]), nameCount, nameColor, unitV[i], s.profitValueColor);
                }
                pv.gap(6);
                pv.k2("Total: ", s.profitTotalColor, total + " coins", s.profitTotalColor);
                pv.render(nvg, x, y, s.profitTitleColor, oStyle(s.profitOutlineEnabled, s.profitOutlineStyle), s.profitOutlineBackground);
                break;
            }
            case "display": {
                // The heading shows LINES for chroma mode 1 and SOLID otherwise.
                psText(nvg, x, y + 6, "CHROMA - " + (s.chromaMode == 1 ? "LINES" : "SOLID"), 10.5f, 0xFF9FB0C4);
                float barY = y + 18, barW = w, barH = 26f, strip = 4f;
                // The bar is built from 4 px strips, each coloured with an offset based on its x
                // position; the extra 0.5 px overlap hides seams between strips.
                for (float sx = 0; sx < barW; sx += strip) {
                    int c = ChromaHelper.getChromaColor(-(x + sx), 0xFF);
                    NanoVGHelper.fillRect(nvg, x + sx, barY, Math.min(strip, barW - sx) + 0.5f, barH, c);
                }
                NanoVGHelper.strokeRoundedRect(nvg, x, barY, barW, barH, 6f, 1f, 0x33FFFFFF);
                psText(nvg, x, barY + barH + 16, "Renderer: " + (s.useVanillaText ? "Vanilla" : "NanoVG"), 11f, 0xFF7E8EA0);
                break;
            }
            case "misc": {
                // ONE bubble holding the enabled stats, in a row separated by " | "
                // or stacked in a column.
                if (!s.perfEnabled) {
                    // perf is off — show a dimmed placeholder in a small bubble
                    PreviewBlock pv = new PreviewBlock();
                    // With the performance HUD off, only a dimmed one-line placeholder is drawn,
                    // at alpha 0x99.
                    pv.text("Performance HUD", withA(s.fpsTitleColor, 0x99));
                    pv.render(nvg, x, y, s.fpsTitleColor, oStyle(s.fpsOutlineEnabled, s.fpsOutlineStyle), s.fpsOutlineBackground);
                    break;
                }
                // The drawn cells mirror the HUD's stat toggles + layout:
                //  - Watermark is drawn with the multi-coloured CHUD letters, no label
                //  - FPS/TPS/Ping/Time each draw: title label + value color
                boolean showWm   = s.watermarkEnabled;
                boolean showFps  = s.fpsEnabled;
                boolean showTps  = s.tpsEnabled;
                boolean showPing = s.pingEnabled;
                boolean showTime = s.timeEnabled;
                // If every stat is off, FPS is still shown so the bubble is never empty.
                if (!showWm && !showFps && !showTps && !showPing && !showTime) showFps = true;

                int titleColor = s.fpsTitleColor;       // labels — same as FPS's title color, one tone
                int green = 0xFF55FF55;

                // Each cell is { label, value, valueColor, isWatermark }.
                List<Object[]> cells = new ArrayList<>();
                if (showWm)   cells.add(new Object[]{"CHUD", "", 0, true});
                if (showFps)  cells.add(new Object[]{"FPS: ", "120", green, false});
                if (showTps)  cells.add(new Object[]{"TPS: ", "20.0", green, false});
                if (showPing) cells.add(new Object[]{"Ping: ", "45ms", green, false});
                // Time format 1 shows 24-hour time; otherwise 12-hour with AM/PM.
                if (showTime) cells.add(new Object[]{"Time: ", s.timeFormat == 1 ? "14:32" : "12:00 PM", titleColor, false});

                boolean horiz = (s.perfLayout == 0);
                final float padIn = 9f, padInX = 12f, lineH = 17f;
                final float fs = 12.5f;
                // The separator is measured once and reused in both measuring and drawing.
                final float pipeW = NanoVGHelper.textWidth(nvg, " | ", fs);

                // measure the bubble from natural content, in the matching orientation
                float cw, ch;
                // In a row the width is the sum of cells plus a separator between each pair; in a
                // column it is the widest cell, with one line per cell.
                if (horiz) {
                    cw = 0f;
                    for (int i = 0; i < cells.size(); i++) {
                        if (i > 0) cw += pipeW;
                        cw += perfCellWidth(nvg, cells.get(i));
                    }
                    cw = Math.max(40f, cw);
                    ch = lineH;
                } else {
                    cw = 40f;
                    for (Object[] c : cells) cw = Math.max(cw, perfCellWidth(nvg, c));
                    ch = cells.size() * lineH;
                }
                float bw = cw + padInX * 2f, bh = ch + padIn * 2f;
                // If the natural width exceeds the pane, compress the whole bubble
                // (isolated translate + scale) so nothing runs off the edge.
                boolean perfScaled = bw > w;
                // A bubble wider than the preview is scaled down around its top-left corner; a 300
                // px bubble in a 240 px box gets scale 0.8.
                if (perfScaled) {
                    float sc = w / bw;
                    NanoVGHelper.save(nvg);
                    NanoVG.nvgTranslate(nvg, x, y);
                    NanoVG.nvgScale(nvg, sc, sc);
                    NanoVG.nvgTranslate(nvg, -x, -y);
                }
                // The background uses the same dark fill as PreviewBlock when the performance
                // background is on.
                if (s.fpsOutlineBackground)
                    NanoVGHelper.fillRoundedRect(nvg, x, y, bw, bh, 3f, 0x85000000);

                // draw — cells padded left/top inside the bubble
                float curx = x + padInX, cury = y + padIn;
                for (int i = 0; i < cells.size(); i++) {
                    Object[] c = cells.get(i);
                    // In a row, every cell after the first is preceded by a separator in the title
                    // colour.
                    if (horiz && i > 0) {                                 // " | " separator in the title color
                        psText(nvg, curx, cury + lineH / 2f, " | ", fs, titleColor);
                        curx += pipeW;
                    }
                    if ((Boolean) c[3]) {
                        // The watermark cell has no label and advances x by its own drawn width.
                        curx = perfWatermark(nvg, curx, cury + lineH / 2f);
                    } else {
                        String label = (String) c[0]; String val = (String) c[1];
                        psText(nvg, curx, cury + lineH / 2f, label, fs, titleColor);
                        float lw = NanoVGHelper.textWidth(nvg, label, fs);
                        psText(nvg, curx + lw, cury + lineH / 2f, val, fs, (Integer) c[2]);
                        curx += lw + NanoVGHelper.textWidth(nvg, val, fs);
                    }
                    // In a column each cell starts a new line at the left padding.
                    if (!horiz) { cury += lineH; curx = x + padInX; }
                }
                drawOutline(nvg, x, y, bw, bh, titleColor, oStyle(s.fpsOutlineEnabled, s.fpsOutlineStyle));
                // Restore only when the scale branch saved state, keeping save and restore paired.
                if (perfScaled) NanoVGHelper.restore(nvg);
                break;
            }
            default: break;
        }
    }

    /**
     * Caption under the preview; unknown ids return an empty string, which wrap turns into no
     * lines.
     */
    private String previewNote(String id) {
        switch (id) {
            case "commissions": return "The Commissions HUD draws top-left in-game. Drag & scale it from Display -> Edit HUD Positions.";
            case "powder": return "Reads powder totals from the SkyBlock sidebar. Calculator needs ~30s of mining to settle.";
            case "ability": return "Cooldown counts from your last ability use. The notifier flashes centre-screen.";
            case "stats": return "Pulls live values from the tab-list stats widget.";
            case "tickrate": return "Colour-coded by mining speed: green is instant-break, red is slow.";
            case "fuel": return "Reads drill / pickaxe fuel straight from item lore.";
            case "titanium": return "Splash shows centre-screen when titanium spawns within range.";
            case "waypoints": return "Beacons render through walls. Drop one at your feet with /chud waypoint set.";
            case "profit": return "Diffs your inventory over time and prices gains off Bazaar & lowest BIN.";
            case "display": return "Theme & chroma apply instantly. Click a dot above to preview each theme.";
            case "misc": return "Performance HUD shows FPS, TPS, ping and the clock.";
            default: return "";
        }
    }

    /* preview text helpers — a crisp dark drop-shadow then the colored glyphs */
    private void psText(long nvg, float x, float y, String t, float size, int color) {
        // Draws a dark copy 1.4 px down-right as a shadow, then the coloured text on top.
        NanoVGHelper.textLeft(nvg, x + 1.4f, y + 1.4f, t, size, 0xC8000000);
        NanoVGHelper.textLeft(nvg, x, y, t, size, color);
    }
    private void psTextRight(long nvg, float x, float y, String t, float size, int color) {
        NanoVGHelper.textRight(nvg, x + 1.4f, y + 1.4f, t, size, 0xC8000000);
        NanoVGHelper.textRight(nvg, x, y, t, size, color);
    }
    private void psTextC(long nvg, float x, float y, String t, float size, int color) {
        NanoVGHelper.textCenter(nvg, x + 1.4f, y + 1.4f, t, size, 0xC8000000);
        NanoVGHelper.textCenter(nvg, x, y, t, size, color);
    }

    /** Width a perf-cell occupies, handling the watermark (no label) case. */
    private float perfCellWidth(long nvg, Object[] c) {
        // The watermark cell's width is just "CHUD"; other cells are label plus value.
        if ((Boolean) c[3]) return NanoVGHelper.textWidth(nvg, "CHUD", 12.5f);
        return NanoVGHelper.textWidth(nvg, (String) c[0], 12.5f) + NanoVGHelper.textWidth(nvg, (String) c[1], 12.5f);
    }

    /** Draws "CHUD" letter-by-letter in four colors; returns end x. */
    private float perfWatermark(long nvg, float x, float yMid) {
        // Each letter is drawn separately in its own colour, advancing by its own width.
        int[] cols = {0xFFFF5555, 0xFF55FF55, 0xFF5555FF, 0xFFFFFF55};
        String w = "CHUD";
        for (int i = 0; i < 4; i++) {
            String ch = String.valueOf(w.charAt(i));
            psText(nvg, x, yMid, ch, 12.5f, cols[i]);
            x += NanoVGHelper.textWidth(nvg, ch, 12.5f);
        }
        return x;
    }

    /** Bounds of the preview "screen" inside the preview pane. */
    private float[] previewBox() {
        // The box sits below the pane's 22 px header and leaves 50 px under it for the caption;
        // with winH 580 it is 428 px tall, never less than 120.
        float px = winX + winW - previewW, py = winY + TITLE_H, pad = 16f;
        float boxX = px + pad, boxY = py + pad + 22f;
        float boxW = previewW - pad * 2f;
        float boxH = Math.max(120f, winH - TITLE_H - pad * 2f - 22f - 50f);
        return new float[]{boxX, boxY, boxW, boxH};
    }

    /* =============================== input =============================== */

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean down) {
        // The flag marks a double click. Screen sees it first; if Screen does not take it, the
        // GUI's hit boxes handle it as any other click.
        if (down && super.mouseClicked(click, down)) return true;
        // Click coordinates are truncated to ints to match the int-based hit tests.
        int x = (int) click.x(), y = (int) click.y();

        // While a popover is open it takes every click: an item runs and returns, a click
        // elsewhere inside is absorbed, and a click outside only closes it.
        if (menu != null) {
            for (PopItem p : popItems) {
                if (x >= p.x && x <= p.x + p.w && y >= p.y && y <= p.y + p.h) { p.action.run(); return true; }
            }
            if (inRect(x, y, popoverRect)) return true;
            // Closing on an outside click does not pass the click on, so it cannot hit a control
            // under the popover.
            menu = null;
            return true; // a dropdown is open — absorb the click, never fall through
        }
        // Any other click drops text focus; the search box or a TEXT row sets it again below.
        focusedText = null;

        // The close button is tested before anything else in the title bar.
        if (inRect(x, y, closeRect())) { onClose(); return true; }
        for (int i = 0; i < THEME_DOTS.length; i++) {
            // A theme dot applies and saves that theme at once.
            if (inRect(x, y, themeDotRect(i))) { setTheme(i); return true; }
        }

        if (inRect(x, y, searchRect())) {
            // Focusing the search box puts the cursor at the end and restarts the caret blink.
            focusedText = SEARCH_ID; textCursor = search.length(); caretBlink = System.currentTimeMillis(); return true;
        }
        // group headers
        for (Map.Entry<String, float[]> e : groupHeaderRects.entrySet()) {
            // merge inserts true for a missing group and otherwise flips the stored value, so a
            // click always toggles what was drawn.
            if (inRect(x, y, e.getValue())) { groupOpen.merge(e.getKey(), true, (a, b) -> !a); return true; }
        }
        // tab rows
        for (Map.Entry<String, float[]> e : tabRowRects.entrySet()) {
            // Tab rows exist only for open groups; selectTab ignores the already-active tab.
            if (inRect(x, y, e.getValue())) { selectTab(e.getKey()); return true; }
        }
        // master toggle
        TabDef meta = currentTab();
        // Only tabs with a master toggle have a masterRect.
        if (meta != null && meta.enGet != null && masterRect != null && inRect(x, y, masterRect)) {
            meta.enSet.accept(!meta.enGet.getAsBoolean()); return true;
        }

        float bodyTop = winY + TITLE_H + HEADER_H;
        // Row controls are tested only inside the content body, so rows drawn under the header
        // cannot be hit.
        boolean inBody = x >= winX + sidebarW && x <= winX + sidebarW + contentW && y >= bodyTop && y <= winY + winH;
        if (inBody) {
            // row controls — starting a drag on a slider begins value dragging
            for (Section s : sections) {
                for (Row r : s.rows) {
                    // Skips rows that were off-screen in the last frame and so have stale hit
                    // boxes.
                    if (r.ctrlY < -5000) continue;
                    if (handleRowClick(r, x, y)) return true;
                }
            }
        }
        // scrollbar
        if (maxScroll > 0) {
            // Rebuilds the same scrollbar geometry drawContent used, from the layout fields and
            // contentTotalHeight.
            float cx = winX + sidebarW, trackX = cx + contentW - 6f, trackY = bodyTop + 4f;
            float trackH = winH - TITLE_H - HEADER_H - 8f;
            float total = contentTotalHeight();
            float thumbH = Math.max(24f, ((winH - TITLE_H - HEADER_H) / total) * trackH);
            float thumbY = trackY + (scroll / maxScroll) * (trackH - thumbH);
            if (x >= trackX - 4 && x <= trackX + 8 && y >= trackY && y <= trackY + trackH) {
                // Grabbing the thumb keeps its offset; clicking the track centres the thumb on the
                // pointer and starts a drag from there.
                if (y >= thumbY && y <= thumbY + thumbH) { draggingScroll = true; scrollGrab = y - thumbY; }
                else { scrollTarget = clamp((y - thumbH / 2f - trackY) / (trackH - thumbH), 0f, 1f) * maxScroll; draggingScroll = true; scrollGrab = thumbH / 2f; }
                return true;
            }
        }
        // drag the window by its title bar
        if (y >= winY && y <= winY + TITLE_H && x >= winX && x <= winX + winW) {
            // A press in the title bar not taken by its buttons starts a window drag, storing the
            // pointer's offset from the window's corner.
            draggingWindow = true; dragDX = x - winX; dragDY = y - winY; return true;
        }
        // Clicks that hit nothing in the GUI go to Screen's default handling.
        return super.mouseClicked(click, down);
    }

    /**
     * Tests one row's control against the click using the hit boxes from its last draw and applies
     * the change; returns true when consumed.
     */
    private boolean handleRowClick(Row r, int x, int y) {
        switch (r.type) {
            case TOGGLE:
                if (inRect(x, y, r)) { r.setB.accept(!r.getB.getAsBoolean()); return true; } break;
            case SLIDER:
                // The slider accepts clicks 8 px beyond each end of the track and 6 px above and
                // below, and starts a drag at once.
                if (x >= r.trackX - 8 && x <= r.trackX + r.trackW + 8 && y >= r.ctrlY - 6 && y <= r.ctrlY + r.ctrlH + 6) {
                    draggingSlider = r; applySlider(r, x); return true;
                } break;
            case SEGMENTED:
                for (int i = 0; i < r.opts.length; i++) {
                    if (x >= r.optX[i] && x <= r.optX[i] + r.optW[i] && y >= r.optY && y <= r.optY + r.optH) { r.setI.accept(i); return true; }
                }
                break;
            case SELECT:
            case COLOR:
                // Clicking the same control again closes its popover; another control switches the
                // menu to its key.
                if (inRect(x, y, r)) { menu = r.menuKey.equals(menu) ? null : r.menuKey; return true; } break;
            case TEXT:
                // Focusing a text row puts the cursor at the end of its current value.
                if (inRect(x, y, r)) { focusedText = r.id; String v = r.getS.get(); textCursor = v == null ? 0 : v.length(); caretBlink = System.currentTimeMillis(); return true; } break;
            case BUTTON:
                if (inRect(x, y, r)) { if (r.action != null) r.action.run(); return true; } break;
            default: break;
        }
        return false;
    }

    /**
     * Maps a pointer x to a value, snaps it to step and writes it. With track 100–220 on a 1–15,
     * step 1 slider, x = 160 gives 0.5, then 8, then round(7)·1 + 1 = 8; the final clamp keeps a
     * snapped value inside the range.
     */
    private void applySlider(Row r, int x) {
        float pct = clamp((x - r.trackX) / r.trackW, 0f, 1f);
        float v = r.min + pct * (r.max - r.min);
        if (r.step > 0) v = r.min + Math.round((v - r.min) / r.step) * r.step;
        v = clamp(v, r.min, r.max);
        // The setter saves on every call, so dragging writes the config on each drag event.
        r.setF.accept(v);
    }

    /**
     * Must stay in step with the measurement in drawContent; the scroll handlers use it when the
     * body height is not at hand.
     */
    private float contentTotalHeight() {
        float total = 6f;
        for (Section s : sections) total += SEC_TITLE_H + s.rows.size() * ROW_H;
        return total + 22f;
    }

    /**
     * Stores the theme index, applies it so the next frame uses its colours, then saves.
     */
    private void setTheme(int i) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        cfg.guiTheme = i; Theme.applyTheme(i); save();
    }

    /**
     * Changing tabs closes any popover, clears search and focus, and resets scrolling; choosing
     * the active tab does nothing.
     */
    private void selectTab(String id) {
        if (id.equals(tab)) return;
        tab = id; menu = null; search = ""; focusedText = null; scroll = 0; scrollTarget = 0;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Releasing any button ends every drag type at once.
        draggingScroll = false; draggingWindow = false; draggingSlider = null;
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        int x = (int) click.x(), y = (int) click.y();
        // Slider drags take priority over scrolling and window moves.
        if (draggingSlider != null) { applySlider(draggingSlider, x); return true; }
        if (draggingScroll && maxScroll > 0) {
            float bodyTop = winY + TITLE_H + HEADER_H;
            float trackY = bodyTop + 4f, trackH = winH - TITLE_H - HEADER_H - 8f;
            float total = contentTotalHeight();
            float thumbH = Math.max(24f, ((winH - TITLE_H - HEADER_H) / total) * trackH);
            // The thumb top follows the pointer minus the grab offset; the fraction of the free
            // track travelled sets scrollTarget, so halfway down a 466 px track with a 233 px
            // thumb gives half of maxScroll.
            scrollTarget = clamp((y - scrollGrab - trackY) / (trackH - thumbH), 0f, 1f) * maxScroll;
            return true;
        }
        if (draggingWindow) {
            // The window follows the pointer freely here; layout() clamps it back on the next
            // frame.
            winX = x - dragDX; winY = y - dragDY;
            return true;
        }
        return super.mouseDragged(click, deltaX, deltaY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int x = (int) mouseX, y = (int) mouseY;
        // The scroll area includes the tab header above the body.
        boolean inContent = x >= winX + sidebarW && x <= winX + sidebarW + contentW && y >= winY + TITLE_H && y <= winY + winH;
        if (inContent && maxScroll > 0) {
            // Scrolling closes any popover because it is anchored to a row that is about to move.
            menu = null;
            // Each notch moves 24 px, so one notch down from 100 targets 76... clamped to 0
            // through maxScroll.
            scrollTarget = clamp(scrollTarget - (float) verticalAmount * 24f, 0f, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        int key = input.key();
        // While a field has focus every key is consumed, so Escape leaves the field rather than
        // closing the screen.
        if (focusedText != null) {
            Supplier<String> g = focusGet();
            Consumer<String> s = focusSet();
            // If the focused row no longer exists, for example after a tab or search change, focus
            // is dropped.
            if (g == null || s == null) { focusedText = null; return true; }
            String cur = g.get(); if (cur == null) cur = "";
            // the setter may reject an edit, so the cursor can run past the text
            textCursor = clampI(textCursor, 0, cur.length());
            // Edits go through the setter; the cursor moves only after a successful rebuild of the
            // string.
            switch (key) {
                case 256:                                  // ESC — leave the text field, do NOT close the screen
                    focusedText = null; return true;
                case 257: case 335:                        // ENTER / numpad ENTER — commit
                    focusedText = null; return true;
                case 259:                                  // BACKSPACE
                    // Removes the character before the cursor: "abc" with the cursor at 2 becomes
                    // "ac" with the cursor at 1.
                    if (textCursor > 0) { s.accept(cur.substring(0, textCursor - 1) + cur.substring(textCursor)); textCursor--; caretBlink = System.currentTimeMillis(); }
                    return true;
                case 261:                                  // DELETE
                    // Removes the character after the cursor and leaves the cursor where it is.
                    if (textCursor < cur.length()) { s.accept(cur.substring(0, textCursor) + cur.substring(textCursor + 1)); caretBlink = System.currentTimeMillis(); }
                    return true;
                case 262:                                  // RIGHT
                    // Arrow keys move within the text bounds and restart the caret blink.
                    if (textCursor < cur.length()) textCursor++; caretBlink = System.currentTimeMillis(); return true;
                case 263:                                  // LEFT
                    if (textCursor > 0) textCursor--; caretBlink = System.currentTimeMillis(); return true;
                case 268:                                  // HOME
                    textCursor = 0; caretBlink = System.currentTimeMillis(); return true;
                case 269:                                  // END
                    textCursor = cur.length(); caretBlink = System.currentTimeMillis(); return true;
                // Other keys are swallowed; printable input arrives through charTyped.
                default: return true;                       // swallow; the char path inserts
            }
        }
        // Without focus, keys go to Screen's default handling, including Escape closing the
        // screen.
        return super.keyPressed(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        if (focusedText != null) {
            char c = (char) input.codepoint();
            // Control characters below 32 are ignored, but the event is still consumed while a
            // field has focus.
            if (c >= 32) {
                Supplier<String> g = focusGet();
                Consumer<String> s = focusSet();
                if (g != null && s != null) {
                    String cur = g.get(); if (cur == null) cur = "";
                    textCursor = clampI(textCursor, 0, cur.length());
                    // Inserts at the clamped cursor: "ac" with the cursor at 1 and "b" typed gives
                    // "abc" with the cursor at 2.
                    s.accept(cur.substring(0, textCursor) + c + cur.substring(textCursor));
                    textCursor++;
                    caretBlink = System.currentTimeMillis();
                }
            }
            // Consumed even if nothing was inserted, so focused typing never reaches Screen.
            return true;
        }
        return super.charTyped(input);
    }

    private Supplier<String> focusGet() {
        // The search box reads the live search field.
        if (SEARCH_ID.equals(focusedText)) return () -> search;
        // A text row is found by id in the current frame's sections, so a row hidden by search or
        // another tab yields null.
        for (Section s : sections) for (Row r : s.rows) if (r.type == RowType.TEXT && focusedText.equals(r.id)) return r.getS;
        return null;
    }
    private Consumer<String> focusSet() {
        // Changing the search text resets scrolling to the top, since the filtered rows change.
        if (SEARCH_ID.equals(focusedText)) return v -> { search = v; scrollTarget = 0; scroll = 0; };
        for (Section s : sections) for (Row r : s.rows) if (r.type == RowType.TEXT && focusedText.equals(r.id)) return r.setS;
        return null;
    }

    /**
     * Closing clears the open popover and text focus before Screen closes the screen.
     */
    @Override
    public void onClose() { menu = null; focusedText = null; super.onClose(); }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    public boolean isPauseScreen() { return false; }

    /* =============================== helpers =============================== */

    private boolean caretOn() { return (System.currentTimeMillis() - caretBlink) % 1000 < 530; }

    /**
     * A null rect never matches, and the edges count as inside.
     */
    private static boolean inRect(int x, int y, float[] r) {
        return r != null && x >= r[0] && x <= r[0] + r[2] && y >= r[1] && y <= r[1] + r[3];
    }
    /**
     * Tests against the control box the row stored when it was last drawn.
     */
    private static boolean inRect(int x, int y, Row r) {
        return x >= r.ctrlX && x <= r.ctrlX + r.ctrlW && y >= r.ctrlY && y <= r.ctrlY + r.ctrlH;
    }

    /**
     * If lo exceeds hi, lo wins, which layout() relies on for very small screens.
     */
    private static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }
    private static int clampI(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }
    private static float dist(float x1, float y1, float x2, float y2) { return (float) Math.hypot(x1 - x2, y1 - y2); }

    /**
     * Rows without a colour key never count as chroma.
     */
    private static boolean chromaActive(String key) {
        return key != null && AlsaVexMod.config.isChromaEnabled(key);
    }

    /**
     * Replaces the alpha byte and keeps RGB; alpha is expected in 0–255.
     */
    private static int withA(int color, int alpha) { return (alpha << 24) | (color & 0xFFFFFF); }

    /**
     * Only RGB is printed, as six upper-case hex digits with a leading '#'.
     */
    private static String hex6(int color) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    /**
     * dec 0 or less rounds to a whole number, so 7.6 becomes "8"; otherwise it formats with that
     * many decimals using Locale.ROOT, so 0.35 with two becomes "0.35".
     */
    private static String fmt(float v, int dec) {
        if (dec <= 0) return String.valueOf(Math.round(v));
        return String.format(Locale.ROOT, "%." + dec + "f", v);
    }

    /**
     * Greedy wrap on single spaces: words are added while the line fits in maxW, and a single word
     * wider than maxW stays alone on its own line rather than being split; null or empty text
     * gives no lines.
     */
    private List<String> wrap(long nvg, String text, float size, float maxW) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String w : words) {
            String trial = line.length() == 0 ? w : line + " " + w;
            if (NanoVGHelper.textWidth(nvg, trial, size) > maxW && line.length() > 0) {
                out.add(line.toString());
                line = new StringBuilder(w);
            } else {
                line = new StringBuilder(trial);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }
}
