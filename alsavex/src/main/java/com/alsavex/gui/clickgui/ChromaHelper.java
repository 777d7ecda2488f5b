/*
 * Renders GUI shapes and text in a moving rainbow colour when the caller's category key has chroma
 * turned on in the mod config; otherwise it passes straight through to the matching NanoVGHelper
 * call. getChromaColor turns elapsed time, the configured speed and saturation, and optionally a
 * pixel position into an ARGB colour. Each render method samples it once for a flat colour (chroma
 * mode 0, or the corner and bracket shapes) or per slice. In sliced mode the shape is cut into
 * strips along the axis chosen by chromaStyle, and each strip gets a linear gradient between the
 * colours at its two ends. The whole shape is then redrawn under a scissor limited to that strip.
 * The gradient objects are shared statics, so a paint built by makeGradient must be applied before
 * the next one is built, and each slice runs in its own nvgSave/nvgRestore pair inside one outer
 * pair.
 */
package com.alsavex.gui.clickgui;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;

import java.awt.Color;

import org.lwjgl.nanovg.NVGColor;
import org.lwjgl.nanovg.NVGPaint;
import org.lwjgl.nanovg.NanoVG;

/**
 * Chroma-aware wrappers around {@link NanoVGHelper} render calls.
 * When chroma is enabled for a given category key the helper cuts the shape into small
 * slices and renders each slice with its own gradient so the colour at one end
 * blends smoothly into the colour at the other end.
 *
 * <p>Each slice is clipped with nvgIntersectScissor so nothing leaks outside the
 * slice bounds.
 */
public final class ChromaHelper {

    private ChromaHelper() {}

    // Shared NVG objects reused for every gradient
    private static final NVGColor gradStart = NVGColor.malloc();
    /**
     * Allocated once with malloc and overwritten by each toNVG call, so no per-frame allocation
     * happens; gradStart and gradEnd only matter at the moment makeGradient passes them to
     * nvgLinearGradient.
     */
    private static final NVGColor gradEnd   = NVGColor.malloc();
    /**
     * Target of every nvgLinearGradient call here; the slice loops read it through nvgFillPaint or
     * nvgStrokePaint, so it holds the gradient of the slice currently being drawn.
     */
    private static final NVGPaint gradPaint = NVGPaint.malloc();

    // ── style helpers ─────────────────────────────────────────────────────────

    private static boolean isHorizontal(int style) {
        // Styles 0 and 1, and any negative value, slice along x; every other value slices along y.
        return style <= 1;
    }

    /**
     * Maps a point to the scalar position fed to getChromaColor, and negating a coordinate
     * reverses the direction the hue runs. At x = 100, style 0 gives -100 and style 1 gives 100;
     * style 2 uses -y, style 3 uses y, and unknown styles fall back to -x.
     */
    private static float gradientPos(float x, float y, int style) {
        switch (style) {
            case 1:  return x;
            case 2:  return -y;
            case 3:  return y;
            default: return -x;
        }
    }

    /**
     * Strips are one sixth of the configured line width but never narrower than 4 px. A line width
     * of 120 gives 20 px strips and 12 gives 4 rather than 2. A zero or negative width also gives
     * 4, so the slice loops always advance.
     */
    private static float computeStripWidth(float lineWidth) {
        return Math.max(4f, lineWidth / 6f);
    }

    // ── core public utility ───────────────────────────────────────────────────

    /**
     * Returns the chroma colour at {@code pos} pixels from the chroma origin,
     * with the given {@code alpha} (0-255). Speed/saturation come from config.
     */
    public static int getChromaColor(float pos, int alpha) {
        // Config is read on every call, so changes to speed, saturation, mode or line width show
        // on the next frame with nothing cached.
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        float speed      = cfg.chromaSpeed;
        float saturation = cfg.chromaSaturation;
        int   mode       = cfg.chromaMode;
        float lineWidth  = cfg.chromaLineWidth;

        // The hue advances 60 × speed degrees per second of System.nanoTime; at speed 1, three
        // seconds in gives 180 degrees.
        float time = (System.nanoTime() / 1_000_000_000f) * speed * 60f;
        float hue  = time % 360f;
        // Mode 1 adds a spatial offset of one full hue turn per lineWidth pixels, so with
        // lineWidth 120, pos 30 shifts the hue by 90 degrees. The lineWidth > 0 check avoids
        // dividing by zero, and mode 0 ignores pos entirely.
        if (mode == 1 && lineWidth > 0) {
            hue += (pos / lineWidth) * 360f;
            hue %= 360f;
            // Negative positions from styles 0 and 2 can leave a negative remainder after %, so
            // the hue is lifted back into 0..360.
            if (hue < 0) hue += 360f;
        }
        // Brightness is fixed at 1; only the low 24 RGB bits are kept, and the caller's alpha byte
        // replaces the top byte.
        int rgb = Color.HSBtoRGB(hue / 360f, saturation, 1.0f);
        return (alpha & 0xFF) << 24 | (rgb & 0x00FFFFFF);
    }

    /**
     * Returns one flat chroma colour if the key is enabled, otherwise returns
     * {@code originalColor} unchanged. Alpha is taken from {@code originalColor}.
     */
    public static int resolveColor(String chromaKey, int originalColor) {
        // A null key or a disabled category returns the colour untouched, alpha included.
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            return originalColor;
        }
        int alpha = (originalColor >> 24) & 0xFF;
        // An alpha byte of zero is read as fully opaque, so colours passed as plain 0xRRGGBB still
        // show; position 0 means mode 1 yields only the time-driven hue.
        if (alpha == 0) alpha = 255;
        return getChromaColor(0, alpha);
    }

    // ── NVGColor helpers ──────────────────────────────────────────────────────

    /** Fills an NVGColor slot from an ARGB int. The NVGColor must be malloc'd by caller. */
    private static NVGColor toNVG(int argb, NVGColor dest) {
        // Splits ARGB into channels in R, G, B, A order. The byte casts keep the low eight bits,
        // which nvgRGBA reads as 0-255, and the colour is written into dest and returned.
        return NanoVG.nvgRGBA(
            (byte)((argb >> 16) & 0xFF),
            (byte)((argb >>  8) & 0xFF),
            (byte)( argb        & 0xFF),
            (byte)((argb >> 24) & 0xFF),
            dest
        );
    }

    private static void makeGradient(long nvg,
                                     float x1, float y1, float x2, float y2,
                                     int c1, int c2) {
        // Each call overwrites gradStart, gradEnd and gradPaint, so the resulting paint must be
        // applied before makeGradient runs again.
        NanoVG.nvgLinearGradient(nvg, x1, y1, x2, y2,
                                 toNVG(c1, gradStart), toNVG(c2, gradEnd), gradPaint);
    }

    // ── public render methods ─────────────────────────────────────────────────

    public static void textLeft(long nvg, float x, float y, String text, float size, int color, String chromaKey) {
        // Same gate as resolveColor: without an enabled key the plain helper draws with the
        // caller's colour.
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.textLeft(nvg, x, y, text, size, color);
            return;
        }
        // Zero alpha becomes 255 here too, so a colour without an alpha byte still draws opaque.
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        // Mode 0 draws one flat colour; getChromaColor only uses pos in mode 1, so the x passed
        // here has no effect on the result.
        if (cfg.chromaMode == 0) {
            NanoVGHelper.textLeft(nvg, x, y, text, size, getChromaColor(x, alpha));
            return;
        }

        // The slice extent along x is the measured width of the whole string.
        float textWidth = NanoVGHelper.textWidth(nvg, text, size);
        float stripSize = computeStripWidth(cfg.chromaLineWidth);
        int   style     = cfg.chromaStyle;
        float yOff      = NanoVGContext.getFontYOffset();

        // nvgText is called directly in the slices, so the font face, scaled size and middle
        // alignment are set here inside the outer save, and the text is placed at y plus the
        // context's font offset.
        NanoVG.nvgSave(nvg);
        NanoVG.nvgFontFace(nvg, NanoVGContext.getActiveFont());
        NanoVG.nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        NanoVG.nvgTextAlign(nvg, NanoVG.NVG_ALIGN_LEFT | NanoVG.NVG_ALIGN_MIDDLE);
        if (isHorizontal(style)) {
            // Example: text 50 px wide with 20 px strips gives slices at s = 0, 20 and 40 with
            // widths 20, 20 and 10. The full string is drawn each time and the scissor keeps only
            // that slice.
            for (float s = 0; s < textWidth; s += stripSize) {
                float sw = Math.min(stripSize, textWidth - s);
                int c1 = getChromaColor(gradientPos(x + s,      y, style), alpha);
                int c2 = getChromaColor(gradientPos(x + s + sw, y, style), alpha);
                makeGradient(nvg, x + s, y, x + s + sw, y, c1, c2);
                NanoVG.nvgSave(nvg);
                // The clip band runs from y - size to y + size, enough to hold glyphs centred on y
                // by the middle alignment.
                NanoVG.nvgIntersectScissor(nvg, x + s, y - size, sw, size * 2f);
                NanoVG.nvgFillPaint(nvg, gradPaint);
                NanoVG.nvgText(nvg, x, y + yOff, text);
                NanoVG.nvgRestore(nvg);
            }
        } else {
            // Vertical styles slice a band twice the font size tall, starting at y - size, and
            // each strip spans the whole text width.
            float textHeight = size * 2f;
            for (float s = 0; s < textHeight; s += stripSize) {
                float sh = Math.min(stripSize, textHeight - s);
                int c1 = getChromaColor(gradientPos(x, y - size + s,      style), alpha);
                int c2 = getChromaColor(gradientPos(x, y - size + s + sh, style), alpha);
                makeGradient(nvg, x, y - size + s, x, y - size + s + sh, c1, c2);
                NanoVG.nvgSave(nvg);
                NanoVG.nvgIntersectScissor(nvg, x, y - size + s, textWidth, sh);
                NanoVG.nvgFillPaint(nvg, gradPaint);
                NanoVG.nvgText(nvg, x, y + yOff, text);
                NanoVG.nvgRestore(nvg);
            }
        }
        // Restores the font, alignment and paint state saved before the loop.
        NanoVG.nvgRestore(nvg);
    }

    /**
     * Fills the whole rounded rectangle once per slice under a scissor, so the corners keep their
     * curve while each strip carries its own gradient. Neighbouring strips sample the same
     * position for their shared edge, so the gradients meet at matching colours.
     */
    public static void fillRoundedRect(long nvg, float x, float y, float w, float h, float r,
                                        int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.fillRoundedRect(nvg, x, y, w, h, r, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (cfg.chromaMode == 0) {
            NanoVGHelper.fillRoundedRect(nvg, x, y, w, h, r, getChromaColor(x, alpha));
            return;
        }

        float stripSize = computeStripWidth(cfg.chromaLineWidth);
        int   style     = cfg.chromaStyle;

        NanoVG.nvgSave(nvg);
        if (isHorizontal(style)) {
            for (float s = 0; s < w; s += stripSize) {
                float sw = Math.min(stripSize, w - s);
                int c1 = getChromaColor(gradientPos(x + s,      y, style), alpha);
                int c2 = getChromaColor(gradientPos(x + s + sw, y, style), alpha);
                makeGradient(nvg, x + s, y, x + s + sw, y, c1, c2);
                NanoVG.nvgSave(nvg);
                NanoVG.nvgIntersectScissor(nvg, x + s, y, sw, h);
                NanoVG.nvgBeginPath(nvg);
                // The path is the full rectangle, not the slice; only the scissor limits what each
                // pass fills.
                NanoVG.nvgRoundedRect(nvg, x, y, w, h, r);
                NanoVG.nvgFillPaint(nvg, gradPaint);
                NanoVG.nvgFill(nvg);
                NanoVG.nvgRestore(nvg);
            }
        } else {
            for (float s = 0; s < h; s += stripSize) {
                float sh = Math.min(stripSize, h - s);
                int c1 = getChromaColor(gradientPos(x, y + s,      style), alpha);
                int c2 = getChromaColor(gradientPos(x, y + s + sh, style), alpha);
                makeGradient(nvg, x, y + s, x, y + s + sh, c1, c2);
                NanoVG.nvgSave(nvg);
                NanoVG.nvgIntersectScissor(nvg, x, y + s, w, sh);
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgRoundedRect(nvg, x, y, w, h, r);
                NanoVG.nvgFillPaint(nvg, gradPaint);
                NanoVG.nvgFill(nvg);
                NanoVG.nvgRestore(nvg);
            }
        }
        NanoVG.nvgRestore(nvg);
    }

    /**
     * Uses the same slicing as fillRoundedRect but strokes the outline, so the clip must also
     * cover the half of the stroke that lies outside the rectangle.
     */
    public static void strokeRoundedRect(long nvg, float x, float y, float w, float h, float r,
                                          float strokeWidth, int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.strokeRoundedRect(nvg, x, y, w, h, r, strokeWidth, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (cfg.chromaMode == 0) {
            NanoVGHelper.strokeRoundedRect(nvg, x, y, w, h, r, strokeWidth, getChromaColor(x, alpha));
            return;
        }

        float stripSize = computeStripWidth(cfg.chromaLineWidth);
        int   style     = cfg.chromaStyle;

        NanoVG.nvgSave(nvg);
        if (isHorizontal(style)) {
            for (float s = 0; s < w; s += stripSize) {
                float sw = Math.min(stripSize, w - s);
                int c1 = getChromaColor(gradientPos(x + s,      y, style), alpha);
                int c2 = getChromaColor(gradientPos(x + s + sw, y, style), alpha);
                makeGradient(nvg, x + s, y, x + s + sw, y, c1, c2);
                NanoVG.nvgSave(nvg);
                // The stroke straddles the outline, so the scissor is widened by strokeWidth across
                // the slices and at the two outer ends only. This keeps the outer half of the
                // stroke inside the slices, and slices meet without overlapping.
                float sx0 = s == 0 ? x - strokeWidth : x + s;
                // Example: w = 50, strip 20, strokeWidth 2. The first slice clip starts at x - 2,
                // the middle one spans x + 20 to x + 40, and the last (s = 40, since 60 ≥ 50) ends
                // at x + 52.
                float sx1 = s + stripSize >= w ? x + w + strokeWidth : x + s + sw;
                NanoVG.nvgIntersectScissor(nvg, sx0, y - strokeWidth,
                                            sx1 - sx0, h + strokeWidth * 2f);
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgRoundedRect(nvg, x, y, w, h, r);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        } else {
            for (float s = 0; s < h; s += stripSize) {
                float sh = Math.min(stripSize, h - s);
                int c1 = getChromaColor(gradientPos(x, y + s,      style), alpha);
                int c2 = getChromaColor(gradientPos(x, y + s + sh, style), alpha);
                makeGradient(nvg, x, y + s, x, y + s + sh, c1, c2);
                NanoVG.nvgSave(nvg);
                // Vertical slices follow the same rule along y: only the first reaches above y and
                // only the last below y + h. Every slice is widened by strokeWidth on both sides
                // to take in the left and right edges.
                float sy0 = s == 0 ? y - strokeWidth : y + s;
                float sy1 = s + stripSize >= h ? y + h + strokeWidth : y + s + sh;
                NanoVG.nvgIntersectScissor(nvg, x - strokeWidth, sy0,
                                            w + strokeWidth * 2f, sy1 - sy0);
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgRoundedRect(nvg, x, y, w, h, r);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        }
        NanoVG.nvgRestore(nvg);
    }

    /**
     * Strokes a straight line down the left side from y + r to y + h - r, leaving the corner
     * radius free, with round caps.
     */
    public static void strokeLeftEdge(long nvg, float x, float y, float w, float h, float r,
                                       float strokeWidth, int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.strokeLeftEdge(nvg, x, y, w, h, r, strokeWidth, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (cfg.chromaMode == 0) {
            NanoVGHelper.strokeLeftEdge(nvg, x, y, w, h, r, strokeWidth, getChromaColor(x, alpha));
            return;
        }

        float stripSize = computeStripWidth(cfg.chromaLineWidth);
        int   style     = cfg.chromaStyle;

        NanoVG.nvgSave(nvg);
        if (isHorizontal(style)) {
            // Horizontal styles slice a band four stroke widths wide, starting one stroke width
            // left of x, which holds the full thickness of the line centred on x.
            float edgeWidth = strokeWidth * 4f;
            for (float s = 0; s < edgeWidth; s += stripSize) {
                float sw = Math.min(stripSize, edgeWidth - s);
                int c1 = getChromaColor(gradientPos(x - strokeWidth + s,      y, style), alpha);
                int c2 = getChromaColor(gradientPos(x - strokeWidth + s + sw, y, style), alpha);
                makeGradient(nvg, x - strokeWidth + s, y, x - strokeWidth + s + sw, y, c1, c2);
                NanoVG.nvgSave(nvg);
                // The clip height is the rectangle's own y to y + h; only the x range changes
                // between slices.
                NanoVG.nvgIntersectScissor(nvg, x - strokeWidth + s, y, sw, h);
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgMoveTo(nvg, x, y + r);
                NanoVG.nvgLineTo(nvg, x, y + h - r);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgLineCap(nvg, NanoVG.NVG_ROUND);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        } else {
            // Vertical styles slice the full height, and each clip is the same four-stroke-width
            // band, so the gradient runs down the line.
            for (float s = 0; s < h; s += stripSize) {
                float sh = Math.min(stripSize, h - s);
                int c1 = getChromaColor(gradientPos(x, y + s,      style), alpha);
                int c2 = getChromaColor(gradientPos(x, y + s + sh, style), alpha);
                makeGradient(nvg, x, y + s, x, y + s + sh, c1, c2);
                NanoVG.nvgSave(nvg);
                NanoVG.nvgIntersectScissor(nvg, x - strokeWidth, y + s,
                                            strokeWidth * 4f, sh);
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgMoveTo(nvg, x, y + r);
                NanoVG.nvgLineTo(nvg, x, y + h - r);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgLineCap(nvg, NanoVG.NVG_ROUND);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        }
        NanoVG.nvgRestore(nvg);
    }

    /**
     * Draws two horizontal lines, along the top edge y and the bottom edge y + h, each shortened
     * by the inset at both ends.
     */
    public static void strokeSandwich(long nvg, float x, float y, float w, float h,
                                       float strokeWidth, int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.strokeSandwich(nvg, x, y, w, h, strokeWidth, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (cfg.chromaMode == 0) {
            NanoVGHelper.strokeSandwich(nvg, x, y, w, h, strokeWidth, getChromaColor(x, alpha));
            return;
        }

        float stripSize = computeStripWidth(cfg.chromaLineWidth);
        int   style     = cfg.chromaStyle;
        // A fixed 4 px inset is taken off each end of both lines.
        float inset     = 4f;

        NanoVG.nvgSave(nvg);
        if (isHorizontal(style)) {
            for (float s = 0; s < w; s += stripSize) {
                float sw = Math.min(stripSize, w - s);
                int c1 = getChromaColor(gradientPos(x + s,      y, style), alpha);
                int c2 = getChromaColor(gradientPos(x + s + sw, y, style), alpha);
                makeGradient(nvg, x + s, y, x + s + sw, y, c1, c2);
                NanoVG.nvgSave(nvg);
                // The clip extends strokeWidth above y and below y + h so the half of each line
                // outside the box is kept.
                NanoVG.nvgIntersectScissor(nvg, x + s, y - strokeWidth, sw, h + strokeWidth * 2f);
                // top
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgMoveTo(nvg, x + inset, y);
                NanoVG.nvgLineTo(nvg, x + w - inset, y);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgLineCap(nvg, NanoVG.NVG_ROUND);
                NanoVG.nvgStroke(nvg);
                // bottom
                NanoVG.nvgBeginPath(nvg);
                // The round cap set for the top line still applies here because both lines share
                // one saved state; only the paint and width are set again.
                NanoVG.nvgMoveTo(nvg, x + inset, y + h);
                NanoVG.nvgLineTo(nvg, x + w - inset, y + h);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        } else {
            // Vertical slicing covers y - strokeWidth to y + h + strokeWidth. Both lines are
            // stroked in every slice, and only a line whose thickness falls inside the slice clip
            // shows, so slices through the middle draw nothing.
            float totalH = h + strokeWidth * 2f;
            for (float s = 0; s < totalH; s += stripSize) {
                float sh = Math.min(stripSize, totalH - s);
                int c1 = getChromaColor(gradientPos(x, y - strokeWidth + s,      style), alpha);
                int c2 = getChromaColor(gradientPos(x, y - strokeWidth + s + sh, style), alpha);
                makeGradient(nvg, x, y - strokeWidth + s, x, y - strokeWidth + s + sh, c1, c2);
                NanoVG.nvgSave(nvg);
                NanoVG.nvgIntersectScissor(nvg, x, y - strokeWidth + s, w, sh);
                // top
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgMoveTo(nvg, x + inset, y);
                NanoVG.nvgLineTo(nvg, x + w - inset, y);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgLineCap(nvg, NanoVG.NVG_ROUND);
                NanoVG.nvgStroke(nvg);
                // bottom
                NanoVG.nvgBeginPath(nvg);
                NanoVG.nvgMoveTo(nvg, x + inset, y + h);
                NanoVG.nvgLineTo(nvg, x + w - inset, y + h);
                NanoVG.nvgStrokePaint(nvg, gradPaint);
                NanoVG.nvgStrokeWidth(nvg, strokeWidth);
                NanoVG.nvgStroke(nvg);
                NanoVG.nvgRestore(nvg);
            }
        }
        NanoVG.nvgRestore(nvg);
    }

    /**
     * Corners/Brackets are not sliced; they are drawn with a single chroma colour
     * taken at the shape origin.
     */
    public static void strokeCorners(long nvg, float x, float y, float w, float h, float r,
                                      float strokeWidth, int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.strokeCorners(nvg, x, y, w, h, r, strokeWidth, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        // The colour is sampled at the shape's origin through the style mapping, so in mode 1 it
        // depends on the shape's x or y. chromaMode is not checked, so both modes end in this
        // single flat colour.
        int c1 = getChromaColor(gradientPos(x,     y,     AlsaVexMod.config.getConfig().chromaStyle), alpha);
        NanoVGHelper.strokeCorners(nvg, x, y, w, h, r, strokeWidth, c1);
    }

    /**
     * Same single-colour approach as strokeCorners, sampled at (x, y) with the configured style.
     */
    public static void strokeBrackets(long nvg, float x, float y, float w, float h, float r,
                                       float strokeWidth, int color, String chromaKey) {
        if (chromaKey == null || !AlsaVexMod.config.isChromaEnabled(chromaKey)) {
            NanoVGHelper.strokeBrackets(nvg, x, y, w, h, r, strokeWidth, color);
            return;
        }
        int alpha = (color >> 24) & 0xFF; if (alpha == 0) alpha = 255;
        int c1 = getChromaColor(gradientPos(x, y, AlsaVexMod.config.getConfig().chromaStyle), alpha);
        NanoVGHelper.strokeBrackets(nvg, x, y, w, h, r, strokeWidth, c1);
    }
}
