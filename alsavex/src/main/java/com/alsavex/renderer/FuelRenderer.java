/*
 * Draws a fuel HUD box at the configured position and scale: a "Fuel:" title, a current/max value
 * in blocks, and a progress bar, with an optional rounded background and outline.
 * renderVanillaText draws it with the game's GUI text only when VanillaTextHelper is enabled.
 * renderNanoVG draws it with NanoVG and returns when that helper is enabled, so the two never both
 * draw in one frame. Both read fuel values from FuelManager and return when it has no fuel data.
 * render draws a fixed sample with no data check. The cached vanilla size fields hold the last
 * measured content size.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.manager.FuelManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.lwjgl.nanovg.NanoVG;

public class FuelRenderer {

    private static final float FONT_SIZE = 13;
    private static final float BAR_WIDTH = 100;
    private static final float BAR_HEIGHT = 3;
    private static final float BAR_RADIUS = 1.5f;
    private static final float TITLE_LINE_HEIGHT = 16;
    private static final float LINE_HEIGHT = 15;
    private static final float LINE_HEIGHT_WITH_BAR = 19;
    private static final float OUTLINE_RADIUS = 4f;
    private static final float OUTLINE_PADDING = 5;
    private static final float OUTLINE_STROKE = 1.0f;
    private static final int BG_COLOR = 0x80000000;

    /**
     * These are written on each vanilla render with the unpadded content size in unscaled units,
     * and keep their defaults until that path first runs.
     */
    private static volatile float cachedVanillaWidth = 100;
    private static volatile float cachedVanillaHeight = 50;

    // ── Vanilla font rendering ─────────────────────────────────────

    public static void renderVanillaText(GuiGraphicsExtractor context) {
        if (!VanillaTextHelper.isEnabled()) return;
        FuelManager fuelManager = AlsaVexMod.fuelManager;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!fuelManager.hasFuelData()) return;

        String titleText = "Fuel:";
        String fuelText = fuelManager.getFormattedFuel()
                + "/" + fuelManager.getFormattedMaxFuel() + " blocks";

        boolean hasOutline = cfg.fuelOutlineEnabled;
        boolean hasBg = cfg.fuelOutlineBackground;
        // Padding is added only when something surrounds the text, so a bare layout starts at the
        // origin.
        int pad = (hasOutline || hasBg) ? (int) OUTLINE_PADDING : 0;

        int titleWidth = VanillaTextHelper.textWidth(titleText);
        int valueWidth = VanillaTextHelper.textWidth(fuelText);
        int contentWidth = Math.max(titleWidth, valueWidth);
        int minBarWidth = 100;
        // The 100-unit minimum matches the bar width, so the box is never narrower than the bar.
        contentWidth = Math.max(contentWidth, minBarWidth);

        // The height is fixed at 27 rather than measured from the text.
        int contentHeight = 6 + 12 + 9;
        cachedVanillaWidth = contentWidth;
        cachedVanillaHeight = contentHeight;

        context.pose().pushMatrix();
        context.pose().translate(cfg.fuelX, cfg.fuelY);
        context.pose().scale(cfg.fuelScale, cfg.fuelScale);
        // The vanilla font is scaled by 13/9 ≈ 1.44 to match the FONT_SIZE the NanoVG path uses.
        float s = FONT_SIZE / 9f;
        context.pose().scale(s, s);

        // The background is drawn before the outline and text so they sit on top of it.
        if (hasBg) {
            VanillaTextHelper.fillRoundedBackground(context,
                    contentWidth + pad * 2, contentHeight + pad * 2,
                    OUTLINE_RADIUS, BG_COLOR);
        }
        if (hasOutline) {
            VanillaTextHelper.strokeOutline(context, cfg.fuelOutlineStyle,
                    0, 0,
                    contentWidth + pad * 2, contentHeight + pad * 2,
                    OUTLINE_RADIUS,
                    ensureAlpha(cfg.fuelTitleColor), "fuelTitleColor");
        }

        int y = pad;
        VanillaTextHelper.drawText(context, titleText, pad, y, ensureAlpha(cfg.fuelTitleColor), "fuelTitleColor");
        y += 12;
        VanillaTextHelper.drawText(context, fuelText, pad, y, ensureAlpha(cfg.fuelValueColor), "fuelValueColor");
        // With pad 5 the title is at y 5, the value at 17, and the bar at 29 to 31, which stays
        // inside the padded 37-unit box.
        y += 11;

        // Fuel bar using fill()
        int barY = y + 1;
        int barX = pad;
        int barWidth = 100;
        int barHeight = 2;

        // Background
        context.fill(barX, barY, barX + barWidth, barY + barHeight, 0x88000000);

        // Fill, resolving chroma color
        int fillWidth = (int)(barWidth * fuelManager.getFuelPercent());
        // The cast truncates, so a fuel percent below 0.01 gives 0 and no fill is drawn, while
        // 0.37 gives 37.
        if (fillWidth > 0) {
            int fillColor = ensureAlpha(cfg.fuelBarColor);
            // The color is passed through ChromaHelper by its config key, so a chroma setting can
            // replace the plain color.
            fillColor = ChromaHelper.resolveColor("fuelBarColor", fillColor);
            context.fill(barX, barY, barX + fillWidth, barY + barHeight, fillColor);
        }

        context.pose().popMatrix();
    }

    // ── NanoVG rendering ───────────────────────────────────────────

    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight) {
        FuelManager fuelManager = AlsaVexMod.fuelManager;
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!fuelManager.hasFuelData()) return;
        if (VanillaTextHelper.isEnabled()) return;

        // NanoVG works in framebuffer pixels, e.g. 1920/960 gives 2, so this scale comes first and
        // the later translate can use GUI-scaled cfg.fuelX and cfg.fuelY.
        float guiScale = (float) fbWidth / scaledWidth;
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.fuelX, cfg.fuelY);
        // The config scale is applied after the translate, so it scales around the box's top-left
        // corner rather than the screen origin.
        NanoVG.nvgScale(nvg, cfg.fuelScale, cfg.fuelScale);

        boolean hasOutline = cfg.fuelOutlineEnabled;
        boolean hasBg = cfg.fuelOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        String titleText = "Fuel:";
        String fuelText = fuelManager.getFormattedFuel()
                + "/" + fuelManager.getFormattedMaxFuel() + " blocks";

        if (hasOutline || hasBg) {
            // The box height is a fixed 33.5 plus padding; only the width follows the measured
            // text.
            float contentHeight = 33.5f;
            float contentWidth = Math.max(
                    NanoVGHelper.textWidth(nvg, titleText, FONT_SIZE),
                    NanoVGHelper.textWidth(nvg, fuelText, FONT_SIZE));
            float minBarWidth = 100;
            contentWidth = Math.max(contentWidth, minBarWidth);

            if (hasBg) {
                NanoVGHelper.fillRoundedRect(nvg, 0, 0,
                        contentWidth + pad * 2, contentHeight + pad * 2,
                        OUTLINE_RADIUS, BG_COLOR);
            }
            if (hasOutline) {
                float ow = contentWidth + pad * 2;
                float oh = contentHeight + pad * 2;
                int oc = ensureAlpha(cfg.fuelTitleColor);
                // Styles 1 to 4 pick partial outline shapes; any other value, including 0, draws a
                // full rounded rectangle.
                if (cfg.fuelOutlineStyle == 1) {
                    ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "fuelTitleColor");
                } else if (cfg.fuelOutlineStyle == 2) {
                    ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "fuelTitleColor");
                } else if (cfg.fuelOutlineStyle == 3) {
                    ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "fuelTitleColor");
                } else if (cfg.fuelOutlineStyle == 4) {
                    ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "fuelTitleColor");
                } else {
                    ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "fuelTitleColor");
                }
            }
        }

        // With pad 5 the title is at y 11.5 and the value at 27.5, and the bar starts at 27.5 +
        // 6.5 + 1 = 35, ending at 38 inside the 43.5-unit box.
        float y = pad + FONT_SIZE / 2f;
        float x = pad;

        ChromaHelper.textLeft(nvg, x, y, titleText, FONT_SIZE, ensureAlpha(cfg.fuelTitleColor), "fuelTitleColor");
        y += TITLE_LINE_HEIGHT;
        ChromaHelper.textLeft(nvg, x, y, fuelText, FONT_SIZE, ensureAlpha(cfg.fuelValueColor), "fuelValueColor");

        float barY = y + FONT_SIZE / 2f + 1f;
        NanoVGHelper.fillRoundedRect(nvg, x, barY, BAR_WIDTH, BAR_HEIGHT, BAR_RADIUS, 0x88000000);

        // Unlike the vanilla path, the width stays fractional, so any positive percent draws some
        // fill.
        float fillWidth = BAR_WIDTH * fuelManager.getFuelPercent();
        if (fillWidth > 0) {
            ChromaHelper.fillRoundedRect(nvg, x, barY, fillWidth, BAR_HEIGHT, BAR_RADIUS, ensureAlpha(cfg.fuelBarColor), "fuelBarColor");
        }

        // This pairs with the save above, so the scales and translate do not leak into later
        // NanoVG drawing.
        NanoVGHelper.restore(nvg);
    }

    // Fallback with sample values
    public static void render(GuiGraphicsExtractor context) {
        // This path has no fuel-data check, padding, 13/9 font scale or chroma resolution, and
        // draws fixed sample text.
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        Minecraft client = Minecraft.getInstance();
        context.pose().pushMatrix();
        context.pose().translate(cfg.fuelX, cfg.fuelY);
        context.pose().scale(cfg.fuelScale, cfg.fuelScale);

        int y = 0;
        context.text(client.font, Component.literal("Fuel:"), 0, y, ensureAlpha(cfg.fuelTitleColor), true);
        y += 12;
        String fuelText = "3,000/5,000 blocks";
        context.text(client.font, Component.literal(fuelText), 0, y, ensureAlpha(cfg.fuelValueColor), true);
        int barY = y + 9;
        int barWidth = 100;
        int barHeight = 2;
        context.fill(0, barY, barWidth, barY + barHeight, 0x88000000);
        // 0.6 of 100 gives 60 units, matching the 3,000/5,000 sample text.
        int fillWidth = (int)(barWidth * 0.6f); // Dummy fill for fallback
        context.fill(0, barY, fillWidth, barY + barHeight, ensureAlpha(cfg.fuelBarColor));
        context.pose().popMatrix();
    }

    /**
     * Colors are returned unchanged, so each config color must carry its own alpha byte.
     */
    private static int ensureAlpha(int c) {
        return c;
    }
}
