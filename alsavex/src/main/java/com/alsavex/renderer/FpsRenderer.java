/*
 * Draws a performance readout (a four-letter watermark, FPS, TPS, ping and the clock) in one of
 * two ways. renderVanillaText uses the game's GUI graphics through VanillaTextHelper, and
 * renderNanoVG uses a NanoVG context. At most one draws in a frame, because renderNanoVG returns
 * early when VanillaTextHelper.isEnabled() is true and renderVanillaText returns early when it is
 * false. Both read the same config flags, keep the fixed order watermark, FPS, TPS, ping, time,
 * measure a content box, draw an optional background and outline around it, and then draw label
 * and value pairs in one row (perfLayout 0) or one per line. getContentDimensions repeats the
 * NanoVG measuring without drawing, optionally with fixed preview values.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGHelper;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.nanovg.NanoVG;

/**
 * Every member is static, so callers use the class directly and share the cached size fields.
 */
public class FpsRenderer {
    /**
     * Font size for every NanoVG text call; single-line content height is derived as FONT_SIZE -
     * 1, which is 12.
     */
    private static final float FONT_SIZE = 13f;
    /**
     * Vertical step between stacked rows in the NanoVG vertical layout; also used in its height
     * formula, so both must change together.
     */
    private static final float LINE_HEIGHT = 15f;
    /**
     * Corner radius shared by the background and the outline in both render paths.
     */
    private static final float OUTLINE_RADIUS = 4f;
    /**
     * Gap on each side between content and box edge in the NanoVG path, applied only when an
     * outline or background is on; the vanilla path uses the same value as a literal 5.
     */
    private static final float OUTLINE_PADDING = 5f;
    private static final float OUTLINE_STROKE = 1f;
    private static final int BG_COLOR = 0x80000000;
    /**
     * Subtracted once from multi-line heights in the NanoVG vertical layout.
     */
    private static final float BOTTOM_TRIM = 1f;
    /**
     * Separator placed between adjacent items in the horizontal layout; each gap adds one PIPE
     * width to the measured content.
     */
    private static final String PIPE = " | ";

    /**
     * Last content size measured by renderVanillaText, in vanilla units and without padding;
     * volatile so a read from another thread sees the latest write. These defaults hold until the
     * first measurement.
     */
    private static volatile float cachedVanillaWidth = 100;
    private static volatile float cachedVanillaHeight = 20;

    /**
     * The 12-hour pattern is used for any timeFormat other than 1.
     */
    private static final DateTimeFormatter TIME_12H = DateTimeFormatter.ofPattern("h:mm a");
    private static final DateTimeFormatter TIME_24H = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * Colors for the four watermark letters, in drawing order C, H, U, D.
     */
    private static final int COLOR_C = 0xFFFF5555;
    private static final int COLOR_H = 0xFF55FF55;
    private static final int COLOR_U = 0xFF5555FF;
    private static final int COLOR_D = 0xFFFFFF55;

    /**
     * Vanilla path: returns unless vanilla mode is on and at least one item is enabled. It
     * measures with VanillaTextHelper.textWidth, using 9 units for a single row or 11 per stacked
     * line, and stores that size in the cache. It then pushes the pose, draws the box and text,
     * and pops. For example, a vertical layout with FPS and TPS gives a content height of 22, and
     * with padding a box 32 units tall.
     */
    public static void renderVanillaText(GuiGraphicsExtractor context) {
        if (!VanillaTextHelper.isEnabled()) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        boolean showWatermark = cfg.watermarkEnabled;
        boolean showFps = cfg.fpsEnabled;
        boolean showTps = cfg.tpsEnabled;
        boolean showPing = cfg.pingEnabled;
        boolean showTime = cfg.timeEnabled;
        // Exits before reading any manager, so with all five flags off nothing is measured and the
        // cached size keeps its previous value.
        if (!showWatermark && !showFps && !showTps && !showPing && !showTime) return;

        int fps = Minecraft.getInstance().getFps();
        double tps = AlsaVexMod.tpsManager.getCurrentTps();
        String tpsValue = AlsaVexMod.tpsManager.getFormattedTps();
        int ping = AlsaVexMod.pingManager.getPing();
        String pingVal = AlsaVexMod.pingManager.getFormattedPing();
        // The clock is formatted only when shown; otherwise the empty string is kept and never
        // drawn.
        String timeVal = showTime ? LocalTime.now().format(cfg.timeFormat == 1 ? TIME_24H : TIME_12H) : "";

        boolean hasOutline = cfg.fpsOutlineEnabled;
        boolean hasBg = cfg.fpsOutlineBackground;
        // Padding of 5 applies on each side only when a box is drawn; otherwise text starts at the
        // origin.
        int pad = (hasOutline || hasBg) ? 5 : 0;

        String fpsLabel = "FPS: ";
        String fpsVal = String.valueOf(fps);
        String tpsLabel = "TPS: ";
        String tpsVal = tpsValue;
        String pingLabel = "Ping: ";
        String timeLabel = "Time: ";
        boolean horizontal = cfg.perfLayout == 0;

        int contentWidth, contentHeight;

        if (horizontal) {
            // Builds the joined row so the width is measured once. PIPE goes in only after an
            // earlier item, so the first shown item has no leading separator. For example, FPS and
            // TPS alone give "FPS: 144 | TPS: " followed by the TPS string. The order and
            // separator rule must match the drawing pass below or the box will not fit the text.
            StringBuilder sb = new StringBuilder();
            boolean hasPrev = false;
            if (showWatermark) { sb.append("CHUD"); hasPrev = true; }
            if (showFps) {
                if (hasPrev) sb.append(PIPE);
                sb.append(fpsLabel).append(fpsVal);
                hasPrev = true;
            }
            if (showTps) {
                if (hasPrev) sb.append(PIPE);
                sb.append(tpsLabel).append(tpsVal);
                hasPrev = true;
            }
            if (showPing) {
                if (hasPrev) sb.append(PIPE);
                sb.append(pingLabel).append(pingVal);
                hasPrev = true;
            }
            if (showTime) {
                if (hasPrev) sb.append(PIPE);
                sb.append(timeLabel).append(timeVal);
            }
            contentWidth = VanillaTextHelper.textWidth(sb.toString());
            contentHeight = 9;
        } else {
            // Vertical width is the widest single line; height is 11 per shown line, so three
            // lines give 33.
            int maxW = 0;
            if (showWatermark) maxW = Math.max(maxW, VanillaTextHelper.textWidth("CHUD"));
            if (showFps) maxW = Math.max(maxW, VanillaTextHelper.textWidth(fpsLabel + fpsVal));
            if (showTps) maxW = Math.max(maxW, VanillaTextHelper.textWidth(tpsLabel + tpsVal));
            if (showPing) maxW = Math.max(maxW, VanillaTextHelper.textWidth(pingLabel + pingVal));
            if (showTime) maxW = Math.max(maxW, VanillaTextHelper.textWidth(timeLabel + timeVal));
            contentWidth = maxW;
            int lines = (showWatermark ? 1 : 0) + (showFps ? 1 : 0) + (showTps ? 1 : 0) +
                        (showPing ? 1 : 0) + (showTime ? 1 : 0);
            contentHeight = lines * 11;
        }

        // Written on every drawn frame before any transform, so the cache holds unscaled, unpadded
        // content size.
        cachedVanillaWidth = contentWidth;
        cachedVanillaHeight = contentHeight;

        // Order matters: translating first places the box at the config position in GUI units, and
        // the two scales then multiply every size. With fpsX 10 and fpsScale 2, content x 5 lands
        // at 10 + 5 * 2 * VANILLA_SCALE.
        context.pose().pushMatrix();
        context.pose().translate(cfg.fpsX, cfg.fpsY);
        context.pose().scale(cfg.fpsScale, cfg.fpsScale);
        // Match the NanoVG font size (13) against the vanilla font height (9)
        context.pose().scale(VanillaTextHelper.VANILLA_SCALE, VanillaTextHelper.VANILLA_SCALE);

        // Background
        if (hasBg) {
            // The background goes first so the outline and text paint over it; it covers the
            // content plus padding on both sides, starting at the origin.
            VanillaTextHelper.fillRoundedBackground(context,
                    contentWidth + pad * 2, contentHeight + pad * 2,
                    OUTLINE_RADIUS, BG_COLOR);
        }
        // Outline
        if (hasOutline) {
            // The outline style number is passed straight to the helper, with the title color and
            // its "fpsTitleColor" key, which accompanies every title-colored draw.
            VanillaTextHelper.strokeOutline(context, cfg.fpsOutlineStyle,
                    0, 0, contentWidth + pad * 2, contentHeight + pad * 2,
                    OUTLINE_RADIUS, ensureAlpha(cfg.fpsTitleColor), "fpsTitleColor");
        }

        // The drawing cursor starts inside the padding, at the same offset the box size assumed.
        int y = pad;
        int x = pad;
        int titleColor = ensureAlpha(cfg.fpsTitleColor);

        if (horizontal) {
            boolean hasPrev = false;
            if (showWatermark) {
                // The watermark is drawn one letter at a time in its own color, with x advanced by
                // each letter's width.
                VanillaTextHelper.drawText(context, "C", x, y, COLOR_C); x += VanillaTextHelper.textWidth("C");
                VanillaTextHelper.drawText(context, "H", x, y, COLOR_H); x += VanillaTextHelper.textWidth("H");
                VanillaTextHelper.drawText(context, "U", x, y, COLOR_U); x += VanillaTextHelper.textWidth("U");
                VanillaTextHelper.drawText(context, "D", x, y, COLOR_D); x += VanillaTextHelper.textWidth("D");
                hasPrev = true;
            }
            if (showFps) {
                // The separator uses the title color and is drawn only when an item precedes this
                // one, mirroring the measuring pass; x then advances past it.
                if (hasPrev) { VanillaTextHelper.drawText(context, PIPE, x, y, titleColor, "fpsTitleColor"); x += VanillaTextHelper.textWidth(PIPE); }
                // The label is drawn in the title color, and the value is drawn right after it,
                // offset by the label width, in a color picked from thresholds.
                int lw = VanillaTextHelper.textWidth(fpsLabel);
                VanillaTextHelper.drawText(context, fpsLabel, x, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, fpsVal, x + lw, y, getFpsColor(fps));
                x += lw + VanillaTextHelper.textWidth(fpsVal);
                hasPrev = true;
            }
            if (showTps) {
                if (hasPrev) { VanillaTextHelper.drawText(context, PIPE, x, y, titleColor, "fpsTitleColor"); x += VanillaTextHelper.textWidth(PIPE); }
                int lw = VanillaTextHelper.textWidth(tpsLabel);
                VanillaTextHelper.drawText(context, tpsLabel, x, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, tpsVal, x + lw, y, getTpsColor(tps));
                x += lw + VanillaTextHelper.textWidth(tpsVal);
                hasPrev = true;
            }
            if (showPing) {
                if (hasPrev) { VanillaTextHelper.drawText(context, PIPE, x, y, titleColor, "fpsTitleColor"); x += VanillaTextHelper.textWidth(PIPE); }
                int lw = VanillaTextHelper.textWidth(pingLabel);
                VanillaTextHelper.drawText(context, pingLabel, x, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, pingVal, x + lw, y, getPingColor(ping));
                x += lw + VanillaTextHelper.textWidth(pingVal);
                hasPrev = true;
            }
            if (showTime) {
                if (hasPrev) { VanillaTextHelper.drawText(context, PIPE, x, y, titleColor, "fpsTitleColor"); x += VanillaTextHelper.textWidth(PIPE); }
                int lw = VanillaTextHelper.textWidth(timeLabel);
                VanillaTextHelper.drawText(context, timeLabel, x, y, titleColor, "fpsTitleColor");
                // The time value keeps the title color rather than a threshold color, and x is not
                // advanced because nothing follows it.
                VanillaTextHelper.drawText(context, timeVal, x + lw, y, titleColor, "fpsTitleColor");
            }
        } else {
            // In stacked mode, x advanced by the watermark letters does not shift later rows,
            // because they draw at pad explicitly; each row steps y by 11.
            if (showWatermark) {
                VanillaTextHelper.drawText(context, "C", x, y, COLOR_C); x += VanillaTextHelper.textWidth("C");
                VanillaTextHelper.drawText(context, "H", x, y, COLOR_H); x += VanillaTextHelper.textWidth("H");
                VanillaTextHelper.drawText(context, "U", x, y, COLOR_U); x += VanillaTextHelper.textWidth("U");
                VanillaTextHelper.drawText(context, "D", x, y, COLOR_D);
                y += 11;
            }
            if (showFps) {
                int lw = VanillaTextHelper.textWidth(fpsLabel);
                VanillaTextHelper.drawText(context, fpsLabel, pad, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, fpsVal, pad + lw, y, getFpsColor(fps));
                y += 11;
            }
            if (showTps) {
                int lw = VanillaTextHelper.textWidth(tpsLabel);
                VanillaTextHelper.drawText(context, tpsLabel, pad, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, tpsVal, pad + lw, y, getTpsColor(tps));
                y += 11;
            }
            if (showPing) {
                int lw = VanillaTextHelper.textWidth(pingLabel);
                VanillaTextHelper.drawText(context, pingLabel, pad, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, pingVal, pad + lw, y, getPingColor(ping));
                y += 11;
            }
            if (showTime) {
                int lw = VanillaTextHelper.textWidth(timeLabel);
                VanillaTextHelper.drawText(context, timeLabel, pad, y, titleColor, "fpsTitleColor");
                VanillaTextHelper.drawText(context, timeVal, pad + lw, y, titleColor, "fpsTitleColor");
            }
        }

        // Pops the matrix pushed above, so later GUI drawing is not translated or scaled.
        context.pose().popMatrix();
    }

    /**
     * NanoVG path: it scales from GUI units to framebuffer pixels, positions and scales the box,
     * measures with NanoVG text widths, then draws. Every return after the save goes through a
     * restore.
     */
    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        boolean showWatermark = cfg.watermarkEnabled;
        boolean showFps = cfg.fpsEnabled;
        boolean showTps = cfg.tpsEnabled;
        boolean showPing = cfg.pingEnabled;
        boolean showTime = cfg.timeEnabled;
        if (!showWatermark && !showFps && !showTps && !showPing && !showTime) return;

        int fps = Minecraft.getInstance().getFps();
        double tps = AlsaVexMod.tpsManager.getCurrentTps();
        String tpsValue = AlsaVexMod.tpsManager.getFormattedTps();
        int ping = AlsaVexMod.pingManager.getPing();
        String pingVal = AlsaVexMod.pingManager.getFormattedPing();
        String timeVal = showTime ? LocalTime.now().format(cfg.timeFormat == 1 ? TIME_24H : TIME_12H) : "";

        // The cast forces float division, giving the framebuffer pixels per GUI unit; for example,
        // 1920 / 480 gives 4.
        float guiScale = (float) fbWidth / scaledWidth;
        // The save comes before the vanilla-mode check, so that early return must restore to keep
        // saves and restores balanced.
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        // Translation comes after the GUI scale, so fpsX and fpsY are in GUI units; fpsScale then
        // scales only the box and text.
        NanoVG.nvgTranslate(nvg, cfg.fpsX, cfg.fpsY);
        NanoVG.nvgScale(nvg, cfg.fpsScale, cfg.fpsScale);

        if (VanillaTextHelper.isEnabled()) {
            NanoVGHelper.restore(nvg);
            return;
        }

        boolean hasOutline = cfg.fpsOutlineEnabled;
        boolean hasBg = cfg.fpsOutlineBackground;
        // OUTLINE_PADDING is applied only when a box is drawn; otherwise content starts at the
        // origin.
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0f;

        String fpsLabel = "FPS: ";
        String fpsVal = String.valueOf(fps);
        String tpsLabel = "TPS: ";
        String tpsVal = tpsValue;
        String pingLabel = "Ping: ";
        String timeLabel = "Time: ";
        boolean horizontal = cfg.perfLayout == 0;

        float contentWidth, contentHeight;

        // The row width sums each shown item's label and value widths, plus one PIPE width for
        // each gap between shown items. Height is FONT_SIZE - 1, which is 12, regardless of which
        // items are shown.
        if (horizontal) {
            float watermarkW = showWatermark ? watermarkWidth(nvg) : 0;
            float fpsW = showFps ? NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, fpsVal, FONT_SIZE) : 0;
            float tpsW = showTps ? NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, tpsVal, FONT_SIZE) : 0;
            float pingW = showPing ? NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, pingVal, FONT_SIZE) : 0;
            float timeW = showTime ? NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, timeVal, FONT_SIZE) : 0;
            contentWidth = 0;
            boolean hasPrevCalc = false;
            if (showWatermark) { contentWidth += watermarkW; hasPrevCalc = true; }
            if (showFps)        { if (hasPrevCalc) contentWidth += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentWidth += fpsW; hasPrevCalc = true; }
            if (showTps)        { if (hasPrevCalc) contentWidth += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentWidth += tpsW; hasPrevCalc = true; }
            if (showPing)       { if (hasPrevCalc) contentWidth += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentWidth += pingW; hasPrevCalc = true; }
            if (showTime)       { if (hasPrevCalc) contentWidth += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentWidth += timeW; }
            contentHeight = FONT_SIZE - 1f;
        } else {
            float wmW = showWatermark ? watermarkWidth(nvg) : 0;
            float fpsW = showFps ? NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, fpsVal, FONT_SIZE) : 0;
            float tpsW = showTps ? NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, tpsVal, FONT_SIZE) : 0;
            float pingW = showPing ? NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, pingVal, FONT_SIZE) : 0;
            float timeW = showTime ? NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, timeVal, FONT_SIZE) : 0;
            contentWidth = Math.max(wmW, Math.max(fpsW, Math.max(tpsW, Math.max(pingW, timeW))));
            int lines = (showWatermark ? 1 : 0) + (showFps ? 1 : 0) + (showTps ? 1 : 0) +
                        (showPing ? 1 : 0) + (showTime ? 1 : 0);
            // One line is 12 tall; n lines give FONT_SIZE + (n - 1) * LINE_HEIGHT - BOTTOM_TRIM,
            // so 3 lines give 13 + 30 - 1 = 42, or 52 with padding.
            contentHeight = (lines <= 1) ? FONT_SIZE - 1f : FONT_SIZE + (lines - 1) * LINE_HEIGHT - BOTTOM_TRIM;
        }

        // The background is filled before the outline is stroked, so the outline stays on top.
        if (hasOutline || hasBg) {
            if (hasBg) {
                NanoVGHelper.fillRoundedRect(nvg, 0, 0,
                        contentWidth + pad * 2, contentHeight + pad * 2,
                        OUTLINE_RADIUS, BG_COLOR);
            }
            if (hasOutline) {
                float ow = contentWidth + pad * 2;
                float oh = contentHeight + pad * 2;
                int outlineColor = ensureAlpha(cfg.fpsTitleColor);

                // Styles 1 to 4 pick alternative strokes; any other value, including 0 or an
                // out-of-range number, strokes the full rounded rectangle. The style-2 call takes
                // no radius.
                if (cfg.fpsOutlineStyle == 1) {
                    ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, outlineColor, "fpsTitleColor");
                } else if (cfg.fpsOutlineStyle == 2) {
                    ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, outlineColor, "fpsTitleColor");
                } else if (cfg.fpsOutlineStyle == 3) {
                    ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, outlineColor, "fpsTitleColor");
                } else if (cfg.fpsOutlineStyle == 4) {
                    ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, outlineColor, "fpsTitleColor");
                } else {
                    ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, outlineColor, "fpsTitleColor");
                }
            }
        }

        // The first row's y is pad + FONT_SIZE - 6.5, so 11.5 with padding and 6.5 without; each
        // later stacked row adds LINE_HEIGHT.
        float y = pad + FONT_SIZE - 6.5f;
        float x = pad;
        int titleColor = ensureAlpha(cfg.fpsTitleColor);

        if (horizontal) {
            boolean hasPrev = false;
            if (showWatermark) {
                // renderWatermark returns x past the four letters, so the next item continues from
                // there.
                x = renderWatermark(nvg, x, y);
                hasPrev = true;
            }
            if (showFps) {
                // The separator and labels go through ChromaHelper with the color key, while
                // values go through NanoVGHelper with plain threshold colors.
                if (hasPrev) { ChromaHelper.textLeft(nvg, x, y, PIPE, FONT_SIZE, titleColor, "fpsTitleColor"); x += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); }
                float fw = NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, fpsLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + fw, y, fpsVal, FONT_SIZE, getFpsColor(fps));
                x += fw + NanoVGHelper.textWidth(nvg, fpsVal, FONT_SIZE);
                hasPrev = true;
            }
            if (showTps) {
                if (hasPrev) { ChromaHelper.textLeft(nvg, x, y, PIPE, FONT_SIZE, titleColor, "fpsTitleColor"); x += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); }
                float tw = NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, tpsLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + tw, y, tpsVal, FONT_SIZE, getTpsColor(tps));
                x += tw + NanoVGHelper.textWidth(nvg, tpsVal, FONT_SIZE);
                hasPrev = true;
            }
            if (showPing) {
                if (hasPrev) { ChromaHelper.textLeft(nvg, x, y, PIPE, FONT_SIZE, titleColor, "fpsTitleColor"); x += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); }
                float pw = NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, pingLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + pw, y, pingVal, FONT_SIZE, getPingColor(ping));
                x += pw + NanoVGHelper.textWidth(nvg, pingVal, FONT_SIZE);
                hasPrev = true;
            }
            if (showTime) {
                if (hasPrev) { ChromaHelper.textLeft(nvg, x, y, PIPE, FONT_SIZE, titleColor, "fpsTitleColor"); x += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); }
                float tw = NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, timeLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                ChromaHelper.textLeft(nvg, x + tw, y, timeVal, FONT_SIZE, titleColor, "fpsTitleColor");
            }
        } else {
            if (showWatermark) {
                // The returned x is discarded here because every stacked row starts at the same
                // left edge.
                renderWatermark(nvg, x, y);
                y += LINE_HEIGHT;
            }
            if (showFps) {
                float fw = NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, fpsLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + fw, y, fpsVal, FONT_SIZE, getFpsColor(fps));
                y += LINE_HEIGHT;
            }
            if (showTps) {
                float tw = NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, tpsLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + tw, y, tpsVal, FONT_SIZE, getTpsColor(tps));
                y += LINE_HEIGHT;
            }
            if (showPing) {
                float pw = NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, pingLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                NanoVGHelper.textLeft(nvg, x + pw, y, pingVal, FONT_SIZE, getPingColor(ping));
                y += LINE_HEIGHT;
            }
            if (showTime) {
                float tw = NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE);
                ChromaHelper.textLeft(nvg, x, y, timeLabel, FONT_SIZE, titleColor, "fpsTitleColor");
                ChromaHelper.textLeft(nvg, x + tw, y, timeVal, FONT_SIZE, titleColor, "fpsTitleColor");
            }
        }

        // Pairs with the save at the start and undoes all three transforms.
        NanoVGHelper.restore(nvg);
    }

    /**
     * Returns the box width and height with padding, in units before guiScale and fpsScale,
     * truncated to int. If no item is enabled it sizes a lone FPS item, so the result is never an
     * empty box. With preview set, fixed sample strings keep the size steady. It always uses
     * NanoVG metrics and does not check vanilla mode.
     */
    public static int[] getContentDimensions(long nvg, ConfigManager.Config cfg, boolean preview) {
        boolean showWatermark = cfg.watermarkEnabled;
        boolean showFps = cfg.fpsEnabled;
        boolean showTps = cfg.tpsEnabled;
        boolean showPing = cfg.pingEnabled;
        boolean showTime = cfg.timeEnabled;
        // Only the local flag is forced on; the config object is left unchanged.
        if (!showWatermark && !showFps && !showTps && !showPing && !showTime) showFps = true;

        float watermarkW = showWatermark ? watermarkWidth(nvg) : 0;
        String fpsLabel = "FPS: ";
        // The sample value is three digits, so the preview width fits FPS readings up to 999 with
        // the same font metrics.
        String fpsVal = preview ? "120" : String.valueOf(Minecraft.getInstance().getFps());
        String tpsLabel = "TPS: ";
        String tpsVal = preview ? "20.0" : AlsaVexMod.tpsManager.getFormattedTps();
        String pingLabel = "Ping: ";
        String pingVal = preview ? "45ms" : getPingValue();
        String timeLabel = "Time: ";
        String timeVal = preview ? "12:00 PM" : LocalTime.now().format(cfg.timeFormat == 1 ? TIME_24H : TIME_12H);

        float contentW, contentH;
        boolean horizontal = cfg.perfLayout == 0;

        if (horizontal) {
            contentW = 0;
            boolean hasPrev = false;
            if (showWatermark) { contentW += watermarkW; hasPrev = true; }
            if (showFps)        { if (hasPrev) contentW += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentW += NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, fpsVal, FONT_SIZE); hasPrev = true; }
            if (showTps)        { if (hasPrev) contentW += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentW += NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, tpsVal, FONT_SIZE); hasPrev = true; }
            if (showPing)       { if (hasPrev) contentW += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentW += NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, pingVal, FONT_SIZE); hasPrev = true; }
            if (showTime)       { if (hasPrev) contentW += NanoVGHelper.textWidth(nvg, PIPE, FONT_SIZE); contentW += NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, timeVal, FONT_SIZE); }
            // Same single-row height as renderNanoVG, so the reported size matches the drawn box
            // only while both formulas stay identical.
            contentH = FONT_SIZE - 1f;
        } else {
            // watermarkW is already 0 when the watermark is hidden, so this only repeats that condition.
            float wmW = showWatermark ? watermarkW : 0;
            float fpsW = showFps ? NanoVGHelper.textWidth(nvg, fpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, fpsVal, FONT_SIZE) : 0;
            float tpsW = showTps ? NanoVGHelper.textWidth(nvg, tpsLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, tpsVal, FONT_SIZE) : 0;
            float pingW = showPing ? NanoVGHelper.textWidth(nvg, pingLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, pingVal, FONT_SIZE) : 0;
            float timeW = showTime ? NanoVGHelper.textWidth(nvg, timeLabel, FONT_SIZE) + NanoVGHelper.textWidth(nvg, timeVal, FONT_SIZE) : 0;
            contentW = Math.max(wmW, Math.max(fpsW, Math.max(tpsW, Math.max(pingW, timeW))));
            int lines = (showWatermark ? 1 : 0) + (showFps ? 1 : 0) + (showTps ? 1 : 0) +
                        (showPing ? 1 : 0) + (showTime ? 1 : 0);
            // Same stacked-height formula as renderNanoVG; a change to one must be copied to the
            // other.
            contentH = (lines <= 1) ? FONT_SIZE - 1f : FONT_SIZE + (lines - 1) * LINE_HEIGHT - BOTTOM_TRIM;
        }

        boolean hasOutline = cfg.fpsOutlineEnabled;
        boolean hasBg = cfg.fpsOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0f;
        // The int cast truncates toward zero, so 52.7 becomes 52.
        return new int[]{(int) (contentW + pad * 2), (int) (contentH + pad * 2)};
    }

    /**
     * Returns exactly what pingManager.getFormattedPing() returns.
     */
    private static String getPingValue() {
        return AlsaVexMod.pingManager.getFormattedPing();
    }

    /**
     * At 60 and above it returns the same value as COLOR_H, from 30 to 59 the value of COLOR_D,
     * and below 30 the value of COLOR_C; for example, 45 gets COLOR_D's value.
     */
    private static int getFpsColor(int fps) {
        if (fps >= 60) return 0xFF55FF55;
        if (fps >= 30) return 0xFFFFFF55;
        return 0xFFFF5555;
    }

    /**
     * Thresholds are inclusive at 18 and 15, so 17.9 gets the middle value and 15.0 does too.
     */
    private static int getTpsColor(double tps) {
        if (tps >= 18) return 0xFF55FF55;
        if (tps >= 15) return 0xFFFFFF55;
        return 0xFFFF5555;
    }

    /**
     * A negative ping gets its own color before the ranges are tested. 0 to 50 inclusive get the
     * first range color and 51 to 100 the second, so 100 is still second; anything higher gets the
     * third.
     */
    private static int getPingColor(int ping) {
        if (ping < 0) return 0xFFAAAAAA;
        if (ping <= 50) return 0xFF55FF55;
        if (ping <= 100) return 0xFFFFFF55;
        return 0xFFFF5555;
    }

    /**
     * Sums the same four per-letter widths by which renderWatermark advances, so the measured
     * width and the drawn width agree.
     */
    private static float watermarkWidth(long nvg) {
        return NanoVGHelper.textWidth(nvg, "C", FONT_SIZE)
                + NanoVGHelper.textWidth(nvg, "H", FONT_SIZE)
                + NanoVGHelper.textWidth(nvg, "U", FONT_SIZE)
                + NanoVGHelper.textWidth(nvg, "D", FONT_SIZE);
    }

    /**
     * Draws each letter at the current x in its own color, then returns the x just past the final
     * letter.
     */
    private static float renderWatermark(long nvg, float x, float y) {
        NanoVGHelper.textLeft(nvg, x, y, "C", FONT_SIZE, COLOR_C); x += NanoVGHelper.textWidth(nvg, "C", FONT_SIZE);
        NanoVGHelper.textLeft(nvg, x, y, "H", FONT_SIZE, COLOR_H); x += NanoVGHelper.textWidth(nvg, "H", FONT_SIZE);
        NanoVGHelper.textLeft(nvg, x, y, "U", FONT_SIZE, COLOR_U); x += NanoVGHelper.textWidth(nvg, "U", FONT_SIZE);
        NanoVGHelper.textLeft(nvg, x, y, "D", FONT_SIZE, COLOR_D); x += NanoVGHelper.textWidth(nvg, "D", FONT_SIZE);
        return x;
    }

    /**
     * Returns the color unchanged; every outline and title color in both render paths passes
     * through here.
     */
    private static int ensureAlpha(int color) {
        return color;
    }
}
