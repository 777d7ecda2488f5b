/*
 * Holds the settings screen's current colours as mutable static ints, plus a table of ready-made
 * palettes with one row per theme. applyTheme copies one row into the fields by column position,
 * so the column order in PALETTES and the assignments in applyTheme must stay in step. The static
 * block applies the first theme when the class loads, so the fields always hold a full palette
 * before any theme is chosen.
 */
package com.alsavex.gui.clickgui;

/**
 * Colours of the settings screen (ARGB, top byte is alpha, as NanoVG expects). The fields are
 * plain statics read while drawing; applyTheme swaps in another palette.
 */
public final class Theme {

    /**
     * These are written only by applyTheme. Drawing code reads them while drawing, so a theme
     * switch shows on the next frame without rebuilding anything.
     */
    public static int COLOR_WINDOW;
    public static int COLOR_PANEL_HEADER;      // title bar, popovers, tooltips
    public static int COLOR_SIDEBAR_BG;        // sidebar and preview pane
    public static int COLOR_BORDER;
    public static int COLOR_BORDER_ACTIVE;     // focused / hovered / open controls
    public static int COLOR_COMPONENT_BG;      // control fill
    public static int COLOR_COMPONENT_HOVER;
    public static int COLOR_TEXT_PRIMARY;
    public static int COLOR_TEXT_SECONDARY;
    public static int COLOR_TEXT_DISABLED;     // hints, group headers
    public static int COLOR_TAB_HOVER_TEXT;    // accent text: active tab, section titles
    public static int COLOR_TAB_SELECTED_PILL; // active tab / selected segment capsule
    public static int COLOR_ACCENT;
    public static int COLOR_TOGGLE_ON;
    public static int COLOR_SLIDER_FILL;
    public static int COLOR_SCROLLBAR_TRACK;
    public static int COLOR_SCROLLBAR_THUMB;
    public static int COLOR_SCROLLBAR_HOVER;

    /*
     * One row per theme, in ClickGui's THEME_NAMES order; the accent is that theme's THEME_DOTS
     * colour. Column order: window, panel header, sidebar, border, border active, component,
     * component hover, text primary, text secondary, text disabled, tab text, selected pill,
     * accent, toggle on, slider fill, scrollbar track, scrollbar thumb, scrollbar hover.
     */
    private static final int[][] PALETTES = {
        // Royal: navy with blue
        {0xF20E1320, 0xFA121A2B, 0xF20B101B, 0xFF25314A, 0xFF55AAFF, 0xFF172136, 0xFF1F2C47,
         0xFFE6EEFA, 0xFF9AAAC4, 0xFF5E6B84, 0xFF7CC0FF, 0x3355AAFF,
         0xFF55AAFF, 0xFF55AAFF, 0xFF55AAFF, 0xFF141C2E, 0xFF2E3C5A, 0xFF55AAFF},
        // Futura: deep violet with purple
        {0xF2120E1F, 0xFA181329, 0xF20E0B19, 0xFF2E2647, 0xFF9966FF, 0xFF1C1730, 0xFF261F40,
         0xFFEDE8FA, 0xFFA79CC4, 0xFF685E84, 0xFFB38CFF, 0x339966FF,
         0xFF9966FF, 0xFF9966FF, 0xFF9966FF, 0xFF17122A, 0xFF3A2F5C, 0xFF9966FF},
        // Emerald: dark green with mint
        {0xF20C1712, 0xFA10201A, 0xF2091310, 0xFF21392D, 0xFF44DD88, 0xFF13261D, 0xFF1A3328,
         0xFFE6F7EE, 0xFF93B8A4, 0xFF587A68, 0xFF6BEBA3, 0x3344DD88,
         0xFF44DD88, 0xFF44DD88, 0xFF44DD88, 0xFF10201A, 0xFF2A4A3A, 0xFF44DD88},
        // Mocha: warm brown with latte
        {0xF2181310, 0xFA211A15, 0xF213100D, 0xFF3A2E25, 0xFFC49A6C, 0xFF261E18, 0xFF33281F,
         0xFFF5ECE2, 0xFFBFA893, 0xFF7D6B5B, 0xFFDDB88E, 0x33C49A6C,
         0xFFC49A6C, 0xFFC49A6C, 0xFFC49A6C, 0xFF1E1813, 0xFF4A3B2F, 0xFFC49A6C},
        // Void: near black with crimson (tab text brighter so it reads on black)
        {0xF20A0A0C, 0xFA111114, 0xF2070708, 0xFF26262B, 0xFFB02040, 0xFF16161A, 0xFF202026,
         0xFFEDEDF0, 0xFFA0A0A8, 0xFF606068, 0xFFE04A68, 0x40B02040,
         0xFFB02040, 0xFFB02040, 0xFFB02040, 0xFF121215, 0xFF34343C, 0xFFB02040},
        // Sunset: dusk plum with orange
        {0xF2191018, 0xFA22151F, 0xF2140C13, 0xFF3D2533, 0xFFFF8C3B, 0xFF2A1824, 0xFF36202F,
         0xFFFBEDE6, 0xFFC8A3A4, 0xFF846469, 0xFFFFA561, 0x33FF8C3B,
         0xFFFF8C3B, 0xFFFF8C3B, 0xFFFF8C3B, 0xFF1F121C, 0xFF4D3040, 0xFFFF8C3B},
        // Sakura: dark rose with blossom pink
        {0xF21A1218, 0xFA231820, 0xF2150E13, 0xFF3F2B37, 0xFFFF8FB0, 0xFF2B1D26, 0xFF382631,
         0xFFFFF0F5, 0xFFD1AEBD, 0xFF8A6D7A, 0xFFFFA8C4, 0x33FF8FB0,
         0xFFFF8FB0, 0xFFFF8FB0, 0xFFFF8FB0, 0xFF20151C, 0xFF513845, 0xFFFF8FB0}
    };

    static {
        // Runs once, when the class loads.
        applyTheme(0);
    }

    /**
     * No instances; everything in this class is static.
     */
    private Theme() {}

    /**
     * Switches every colour to the given theme; an index out of range (e.g. from an edited
     * config) falls back to the first theme.
     */
    public static void applyTheme(int index) {
        // There are seven rows, so valid indexes run from 0 to 6; for example, 7 or -1 both fall
        // back to row 0.
        int[] p = PALETTES[index >= 0 && index < PALETTES.length ? index : 0];
        // Columns map one to one onto fields, so a new colour needs a new column in every row and
        // a new line here.
        COLOR_WINDOW            = p[0];
        COLOR_PANEL_HEADER      = p[1];
        COLOR_SIDEBAR_BG        = p[2];
        COLOR_BORDER            = p[3];
        COLOR_BORDER_ACTIVE     = p[4];
        COLOR_COMPONENT_BG      = p[5];
        COLOR_COMPONENT_HOVER   = p[6];
        COLOR_TEXT_PRIMARY      = p[7];
        COLOR_TEXT_SECONDARY    = p[8];
        COLOR_TEXT_DISABLED     = p[9];
        COLOR_TAB_HOVER_TEXT    = p[10];
        COLOR_TAB_SELECTED_PILL = p[11];
        COLOR_ACCENT            = p[12];
        COLOR_TOGGLE_ON         = p[13];
        COLOR_SLIDER_FILL       = p[14];
        COLOR_SCROLLBAR_TRACK   = p[15];
        COLOR_SCROLLBAR_THUMB   = p[16];
        COLOR_SCROLLBAR_HOVER   = p[17];
    }
}
