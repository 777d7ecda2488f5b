package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.gui.clickgui.ChromaHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Vanilla-text mode: draws text with the vanilla font. Also provides the
 * rounded-corner background and edge-outline shapes used for that mode.
 */
public final class VanillaTextHelper {

    /** Vanilla spacing between stacked rows of regular text. */
    public static final int VANILLA_LINE_HEIGHT = 11;
    /** Vanilla spacing between stacked rows of title text. */
    public static final int VANILLA_TITLE_LINE_HEIGHT = 12;
    public static final float VANILLA_SCALE = 1.4444444f;

    private VanillaTextHelper() {}

    public static boolean isEnabled() {
        return AlsaVexMod.config != null
                && AlsaVexMod.config.getConfig().useVanillaText;
    }

    /**
     * Returns 0 before the client or font exists, so any width measured then is zero.
     */
    public static int textWidth(String text) {
        Minecraft client = Minecraft.getInstance();
        return (client != null && client.font != null) ? client.font.width(text) : 0;
    }

    public static void drawText(GuiGraphicsExtractor context, String text, int x, int y, int color, String chromaKey) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null) return;
        int resolved = ChromaHelper.resolveColor(chromaKey, color);
        context.text(client.font, Component.literal(text), x, y, resolved, true);
    }

    public static void drawText(GuiGraphicsExtractor context, String text, int x, int y, int color) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null) return;
        context.text(client.font, Component.literal(text), x, y, color, true);
    }

    /** Fills a rounded rectangle at the origin, with the corner rows drawn as 1px strips. */
    public static void fillRoundedBackground(GuiGraphicsExtractor context, int w, int h, float radius, int color) {
        // Each entry is how far the corner curve pulls a row in from the side, sampled at the
        // row's middle. Radius 4 gives insets 2, 1, 0, 0. A radius of 0 leaves only the middle
        // band.
        int r = (int) Math.ceil(radius);
        int[] insets = new int[r];
        for (int row = 0; row < r; row++) {
            float dy = radius - row - 0.5f;
            insets[row] = Math.max(0, (int) Math.ceil(radius - 0.5f - Math.sqrt(radius * radius - dy * dy)));
        }
        for (int row = 0; row < r; row++) {
            context.fill(insets[row], row, w - insets[row], row + 1, color);
        }
        // Assumes h is at least 2r so the three bands don't overlap.
        context.fill(0, r, w, h - r, color);
        for (int row = 0; row < r; row++) {
            int y = h - r + row;
            // Bottom rows use the top insets in reverse, mirroring the corners.
            int mirrorInset = insets[r - 1 - row];
            context.fill(mirrorInset, y, w - mirrorInset, y + 1, color);
        }
    }

    public static void fillRect(GuiGraphicsExtractor context, int x, int y, int w, int h, int color) {
        context.fill(x, y, x + w, y + h, color);
    }

    /**
     * Strokes an outline around the {@code w}×{@code h} rectangle at {@code x}, {@code y}
     * in the selected style. The last parameter is the chroma-placeholder key passed to
     * {@link com.alsavex.gui.clickgui.ChromaHelper#resolveColor}.
     */
    public static void strokeOutline(GuiGraphicsExtractor context, int style, int x, int y, int w, int h, float radius, int color, String chromaKey) {
        int resolved = ChromaHelper.resolveColor(chromaKey, color);

        // Styles 1 to 4 pick a variant; any other value, including 0, falls back to the rounded
        // border.
        switch (style) {
            case 1 -> strokeLeftEdge(context, x, y, w, h, radius, resolved);
            case 2 -> strokeSandwich(context, x, y, w, h, resolved);
            case 3 -> strokeCorners(context, x, y, w, h, radius, resolved);
            case 4 -> strokeBrackets(context, x, y, w, h, radius, resolved);
            default -> strokeRoundedRect(context, x, y, w, h, radius, resolved);
        }
    }

    /** Strokes a 1px rounded border. */
    private static void strokeRoundedRect(GuiGraphicsExtractor context, int x, int y, int w, int h, float radius, int color) {
        // At least 1 so insets[0] exists for the edge runs below. Small radii such as 0 make the
        // square-root argument negative; the NaN casts to 0, so the inset is 0.
        int r = Math.max(1, (int) Math.ceil(radius));
        int[] insets = new int[r];
        for (int row = 0; row < r; row++) {
            float dy = radius - row - 0.5f;
            insets[row] = Math.max(0, (int) Math.ceil(radius - 0.5f - Math.sqrt(radius * radius - dy * dy)));
        }
        // Corner rows get only a 1px dot per side, which traces the curve.
        for (int row = 0; row < r; row++) {
            int ins = insets[row];
            context.fill(x + ins, y + row, x + ins + 1, y + row + 1, color);
            context.fill(x + w - ins - 1, y + row, x + w - ins, y + row + 1, color);
        }
        // Starts and ends one pixel inside the first-row dots so no pixel is filled twice, which
        // would show with translucent colors.
        context.fill(x + insets[0] + 1, y, x + w - insets[0] - 1, y + 1, color);
        for (int row = 0; row < r; row++) {
            int mirrorInset = insets[r - 1 - row];
            int by = y + h - r + row;
            context.fill(x + mirrorInset, by, x + mirrorInset + 1, by + 1, color);
            context.fill(x + w - mirrorInset - 1, by, x + w - mirrorInset, by + 1, color);
        }
        context.fill(x + insets[0] + 1, y + h - 1, x + w - insets[0] - 1, y + h, color);
        // Side edges cover only the rows between the corner regions.
        context.fill(x, y + r, x + 1, y + h - r, color);
        context.fill(x + w - 1, y + r, x + w, y + h - r, color);
    }

    /** A single left edge, shortened by the corner radius at both ends. */
    private static void strokeLeftEdge(GuiGraphicsExtractor context, int x, int y, int w, int h, float radius, int color) {
        int r = (int) Math.ceil(radius);
        // With radius 0 the edge runs the full height.
        context.fill(x, y + r, x + 1, y + h - r, color);
    }

    /** Horizontal lines along the top and bottom edges, inset from the sides. */
    private static void strokeSandwich(GuiGraphicsExtractor context, int x, int y, int w, int h, int color) {
        // Fixed 4px inset, independent of radius.
        int inset = 4;
        context.fill(x + inset, y, x + w - inset, y + 1, color);
        context.fill(x + inset, y + h - 1, x + w - inset, y + h, color);
    }

    /** Four short corner arms with no continuous edges. */
    private static void strokeCorners(GuiGraphicsExtractor context, int x, int y, int w, int h, float radius, int color) {
        // Arm is 16% of the shorter side, at least 2px; e.g. 100×40 gives 6.
        int arm = Math.max(2, (int) (Math.min(w, h) * 0.16f));
        context.fill(x, y, x + 1, y + arm, color);
        context.fill(x, y, x + arm, y + 1, color);
        context.fill(x + w - 1, y, x + w, y + arm, color);
        context.fill(x + w - arm, y, x + w, y + 1, color);
        context.fill(x, y + h - arm, x + 1, y + h, color);
        context.fill(x, y + h - 1, x + arm, y + h, color);
        context.fill(x + w - 1, y + h - arm, x + w, y + h, color);
        context.fill(x + w - arm, y + h - 1, x + w, y + h, color);
    }

    /** Full left and right edges with short top and bottom segments at each end. */
    private static void strokeBrackets(GuiGraphicsExtractor context, int x, int y, int w, int h, float radius, int color) {
        int arm = Math.max(2, (int) (Math.min(w, h) * 0.16f));
        context.fill(x, y, x + 1, y + h, color);
        context.fill(x, y, x + arm, y + 1, color);
        context.fill(x, y + h - 1, x + arm, y + h, color);
        context.fill(x + w - 1, y, x + w, y + h, color);
        context.fill(x + w - arm, y, x + w, y + 1, color);
        context.fill(x + w - arm, y + h - 1, x + w, y + h, color);
    }
}
