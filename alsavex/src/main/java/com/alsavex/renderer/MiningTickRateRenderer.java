/*
 * Shows a two-line HUD readout: a "Block Tick Rate:" title, then the targeted block's name with
 * its tick rate, colored by band. Rates come from MiningTickRateManager, and getTickData turns
 * them into a label, display text and color. When VanillaTextHelper is enabled, renderVanillaText
 * draws the panel with the game font and renderNanoVG returns before drawing. Otherwise
 * renderNanoVG draws it, or a warning when the manager has no mining speed data. render is a
 * separate plain path with no padding, background or outline, which repeats the same rate-to-text
 * mapping inline.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.manager.MiningTickRateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.lwjgl.nanovg.NanoVG;

public class MiningTickRateRenderer {

    private static final float FONT_SIZE = 13f;
    private static final float TITLE_LINE_HEIGHT = 16f;
    private static final float LINE_HEIGHT = 15f;
    private static final float OUTLINE_RADIUS = 4f;
    private static final float OUTLINE_PADDING = 5f;
    private static final float OUTLINE_STROKE = 1f;
    private static final int BG_COLOR = 0x80000000;

    private static final float WARNING_FONT_SIZE = 11f;

    /**
     * Last content size measured by renderVanillaText, without padding. volatile makes each write
     * visible to other threads. The 100 by 50 start values hold until the first vanilla draw.
     */
    private static volatile float cachedVanillaWidth = 100f;
    private static volatile float cachedVanillaHeight = 50f;

    /**
     * Returns {label ending in ": ", tick text, Integer color}, and callers cast by position. The
     * exact values 1, 4 and 999 or more are tested before the numeric bands: up to 4 (which also
     * covers 0 and negatives), 5 to 10, 11 to 20 and above. Example: rate 7 gives text "7" in the
     * 5 to 10 band color; with no target the label is "Air: " and the text "N/A".
     */
    private static Object[] getTickData(MiningTickRateManager tickRateManager) {
        String blockName;
        String tickText;
        int tickColor;
        if (!tickRateManager.hasTarget()) {
            blockName = "Air";
            tickText = "N/A";
            tickColor = 0xFF888888;
        } else {
            blockName = tickRateManager.getCurrentBlockName();
            int tickRate = tickRateManager.getCurrentTickRate();
            if (tickRate == 1) {
                tickText = "INSTANT";
                tickColor = 0xFF55FF55;
            } else if (tickRate == 4) {
                tickText = "4 (Softcap)";
                tickColor = 0xFFFFFF55;
            } else if (tickRate >= 999) {
                tickText = "∞";
                tickColor = 0xFFFF5555;
            } else {
                tickText = String.valueOf(tickRate);
                if (tickRate <= 4) {
                    tickColor = 0xFF55FF55;
                } else if (tickRate <= 10) {
                    tickColor = 0xFFFFFF55;
                } else if (tickRate <= 20) {
                    tickColor = 0xFFFFAA00;
                } else {
                    tickColor = 0xFFFF5555;
                }
            }
        }
        return new Object[]{blockName + ": ", tickText, tickColor};
    }

    public static void renderVanillaText(GuiGraphicsExtractor context) {
        if (!VanillaTextHelper.isEnabled()) return;

        MiningTickRateManager tickRateManager = AlsaVexMod.tickRateManager;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        // The vanilla path draws nothing when there is no data; the no-data warning exists only on
        // the NanoVG path.
        if (!tickRateManager.hasMiningSpeedData()) {
            return;
        }

        Object[] data = getTickData(tickRateManager);
        String blockLabel = (String) data[0];
        String tickText = (String) data[1];
        int tickColor = (Integer) data[2];

        boolean hasOutline = cfg.tickRateOutlineEnabled;
        boolean hasBg = cfg.tickRateOutlineBackground;
        int pad = (hasOutline || hasBg) ? 5 : 0;

        // Width is the wider of the two lines in unscaled font units; the height is a fixed value.
        int contentWidth = Math.max(VanillaTextHelper.textWidth("Block Tick Rate:"),
                VanillaTextHelper.textWidth(blockLabel + tickText));
        int contentHeight = 23;

        cachedVanillaWidth = contentWidth;
        cachedVanillaHeight = contentHeight;

        context.pose().pushMatrix();
        context.pose().translate(cfg.tickRateX, cfg.tickRateY);
        context.pose().scale(cfg.tickRateScale, cfg.tickRateScale);
        // The second scale enlarges the 9 px vanilla font by 13/9 (about 1.44), to match the
        // NanoVG font size. It is applied after the user scale, so both multiply.
        context.pose().scale(FONT_SIZE / 9f, FONT_SIZE / 9f);

        if (hasBg) {
            VanillaTextHelper.fillRoundedBackground(context, contentWidth + pad * 2, contentHeight + pad * 2, OUTLINE_RADIUS, BG_COLOR);
        }
        if (hasOutline) {
            VanillaTextHelper.strokeOutline(context, cfg.tickRateOutlineStyle, 0, 0, contentWidth + pad * 2, contentHeight + pad * 2, OUTLINE_RADIUS, ensureAlpha(cfg.tickRateTitleColor), "tickRateTitleColor");
        }

        int y = pad;

        VanillaTextHelper.drawText(context, "Block Tick Rate:", pad, y, ensureAlpha(cfg.tickRateTitleColor), "tickRateTitleColor");
        // 12 units separate the title line from the value line before the font scale.
        y += 12;

        // The tick text starts at the measured label width, so it follows the label directly on
        // the same line.
        int labelWidth = VanillaTextHelper.textWidth(blockLabel);
        VanillaTextHelper.drawText(context, blockLabel, pad, y, ensureAlpha(cfg.tickRateLabelColor), "tickRateLabelColor");
        VanillaTextHelper.drawText(context, tickText, pad + labelWidth, y, tickColor);

        context.pose().popMatrix();
    }

    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight) {
        MiningTickRateManager tickRateManager = AlsaVexMod.tickRateManager;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        // Without data, the warning shows only when vanilla text is off; either way nothing else
        // is drawn.
        if (!tickRateManager.hasMiningSpeedData()) {
            if (!VanillaTextHelper.isEnabled()) {
                renderNoDataWarning(nvg, fbWidth, fbHeight, scaledWidth, scaledHeight, cfg);
            }
            return;
        }

        boolean vanillaText = VanillaTextHelper.isEnabled();

        float guiScale = (float) fbWidth / scaledWidth;
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.tickRateX, cfg.tickRateY);
        NanoVG.nvgScale(nvg, cfg.tickRateScale, cfg.tickRateScale);

        // In vanilla-text mode the panel comes from renderVanillaText. Restoring here keeps the
        // save/restore pair balanced before returning.
        if (vanillaText) {
            NanoVGHelper.restore(nvg);
            return;
        }

        boolean hasOutline = cfg.tickRateOutlineEnabled;
        boolean hasBg = cfg.tickRateOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        Object[] data = getTickData(tickRateManager);
        String blockLabel = (String) data[0];
        String tickText = (String) data[1];
        int tickColor = (Integer) data[2];

        if (hasOutline || hasBg) {
            // The box height is fixed. The width is the wider of the title and the value line at
            // FONT_SIZE. The box is only drawn when an outline or background is on, while the text
            // below is always drawn.
            float contentHeight = 29.5f;
            float contentWidth = Math.max(NanoVGHelper.textWidth(nvg, "Block Tick Rate:", FONT_SIZE),
                    NanoVGHelper.textWidth(nvg, blockLabel + tickText, FONT_SIZE));
            if (hasBg) {
                NanoVGHelper.fillRoundedRect(nvg, 0, 0,
                        contentWidth + pad * 2, contentHeight + pad * 2, OUTLINE_RADIUS, BG_COLOR);
            }
            if (hasOutline) {
                float ow = contentWidth + pad * 2, oh = contentHeight + pad * 2;
                int oc = ensureAlpha(cfg.tickRateTitleColor);
                if (cfg.tickRateOutlineStyle == 1) {
                    ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
                } else if (cfg.tickRateOutlineStyle == 2) {
                    ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "tickRateTitleColor");
                } else if (cfg.tickRateOutlineStyle == 3) {
                    ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
                } else if (cfg.tickRateOutlineStyle == 4) {
                    ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
                } else {
                    ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
                }
            }
        }

        // The title goes at pad + 6.5, and the value line sits TITLE_LINE_HEIGHT (16) below it.
        float y = pad + 6.5f;
        float x = pad;
        ChromaHelper.textLeft(nvg, x, y, "Block Tick Rate:", FONT_SIZE, ensureAlpha(cfg.tickRateTitleColor), "tickRateTitleColor");
        y += TITLE_LINE_HEIGHT;

        // Measured at the same FONT_SIZE used to draw, so the tick text starts just after the
        // label.
        float labelWidth = NanoVGHelper.textWidth(nvg, blockLabel, FONT_SIZE);
        ChromaHelper.textLeft(nvg, x, y, blockLabel, FONT_SIZE, ensureAlpha(cfg.tickRateLabelColor), "tickRateLabelColor");
        NanoVGHelper.textLeft(nvg, x + labelWidth, y, tickText, FONT_SIZE, tickColor);

        NanoVGHelper.restore(nvg);
    }

    /**
     * Uses the same transform and box as renderNanoVG, but the second line is a fixed warning at
     * the smaller size. The box width also accounts for that warning's width.
     */
    private static void renderNoDataWarning(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight, ConfigManager.Config cfg) {
        float guiScale = (float) fbWidth / scaledWidth;
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.tickRateX, cfg.tickRateY);
        NanoVG.nvgScale(nvg, cfg.tickRateScale, cfg.tickRateScale);

        boolean hasOutline = cfg.tickRateOutlineEnabled;
        boolean hasBg = cfg.tickRateOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        String warning = "Requires Stats widget + Mining Speed!";
        float contentHeight = 29.5f;
        float contentWidth = Math.max(NanoVGHelper.textWidth(nvg, "Block Tick Rate:", FONT_SIZE),
                NanoVGHelper.textWidth(nvg, warning, WARNING_FONT_SIZE));

        if (hasBg) {
            NanoVGHelper.fillRoundedRect(nvg, 0, 0, contentWidth + pad * 2, contentHeight + pad * 2, OUTLINE_RADIUS, BG_COLOR);
        }
        if (hasOutline) {
            float ow = contentWidth + pad * 2, oh = contentHeight + pad * 2;
            int oc = ensureAlpha(cfg.tickRateTitleColor);
            if (cfg.tickRateOutlineStyle == 1) {
                ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
            } else if (cfg.tickRateOutlineStyle == 2) {
                ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "tickRateTitleColor");
            } else if (cfg.tickRateOutlineStyle == 3) {
                ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
            } else if (cfg.tickRateOutlineStyle == 4) {
                ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
            } else {
                ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "tickRateTitleColor");
            }
        }

        float y = pad + 6.5f;
        float x = pad;
        ChromaHelper.textLeft(nvg, x, y, "Block Tick Rate:", FONT_SIZE, ensureAlpha(cfg.tickRateTitleColor), "tickRateTitleColor");
        y += TITLE_LINE_HEIGHT;
        NanoVGHelper.textLeft(nvg, x, y, warning, WARNING_FONT_SIZE, 0xFFFF5555);

        NanoVGHelper.restore(nvg);
    }

    /**
     * Draws at the configured position and scale with no font scale, padding or box. The last
     * argument of each text call is the shadow flag, set on. The tick text is placed at the
     * label's font width.
     */
    public static void render(GuiGraphicsExtractor context, MiningTickRateManager tickRateManager) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        Minecraft client = Minecraft.getInstance();

        context.pose().pushMatrix();
        context.pose().translate(cfg.tickRateX, cfg.tickRateY);
        context.pose().scale(cfg.tickRateScale, cfg.tickRateScale);

        int y = 0;

        context.text(client.font, Component.literal("Block Tick Rate:"), 0, y, ensureAlpha(cfg.tickRateTitleColor), true);
        y += 12;

        String blockName;
        String tickText;
        int tickColor;

        if (!tickRateManager.hasTarget()) {
            blockName = "Air";
            tickText = "N/A";
            tickColor = 0xFF888888;
        } else {
            blockName = tickRateManager.getCurrentBlockName();
            int tickRate = tickRateManager.getCurrentTickRate();

            if (tickRate == 1) {
                tickText = "INSTANT";
                tickColor = 0xFF55FF55;
            } else if (tickRate == 4) {
                tickText = "4 (Softcap)";
                tickColor = 0xFFFFFF55;
            } else if (tickRate >= 999) {
                tickText = "∞";
                tickColor = 0xFFFF5555;
            } else {
                tickText = String.valueOf(tickRate);
                if (tickRate <= 4) {
                    tickColor = 0xFF55FF55;
                } else if (tickRate <= 10) {
                    tickColor = 0xFFFFFF55;
                } else if (tickRate <= 20) {
                    tickColor = 0xFFFFAA00;
                } else {
                    tickColor = 0xFFFF5555;
                }
            }
        }

        String blockLabel = blockName + ": ";
        int labelWidth = client.font.width(blockLabel);

        context.text(client.font, Component.literal(blockLabel), 0, y, ensureAlpha(cfg.tickRateLabelColor), true);
        context.text(client.font, Component.literal(tickText), labelWidth, y, tickColor, true);

        context.pose().popMatrix();
    }

    /**
     * Returns its argument unchanged; title and label colors pass through it.
     */
    private static int ensureAlpha(int color) {
        return color;
    }
}
