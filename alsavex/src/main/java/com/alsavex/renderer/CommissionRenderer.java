/*
 * Draws the commission HUD: a title, one line per active commission with an optional progress bar,
 * and optional session-count and rate lines, placed and scaled from the live config. There are
 * three paths. renderVanillaText draws with the game's text through VanillaTextHelper when that
 * mode is on. renderNanoVG draws with NanoVG when it is off. render draws a plainer version from
 * data the caller passes in. renderNanoVG and renderVanillaText both check
 * VanillaTextHelper.isEnabled(), so only one of them draws the HUD on a frame. The NanoVG path
 * sizes its box with calcContentHeight and calcContentWidth, which must follow the same layout
 * steps as the drawing code.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.manager.CommissionManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.lwjgl.nanovg.NanoVG;

/**
 * Holds only static state; each method reads the config and commission manager on every call, so
 * config changes show on the next frame.
 */
public class CommissionRenderer {
    /**
     * Layout constants for the NanoVG path, in GUI units before cfg.scale; the line heights are
     * the vertical step per commission with or without a bar, and calcContentHeight sums the same
     * values so the box matches what is drawn.
     */
    private static final float FONT_SIZE = 13f;
    private static final float BAR_WIDTH = 100;
    private static final float BAR_HEIGHT = 3;
    private static final float BAR_RADIUS = 1.5f;
    private static final float LINE_HEIGHT_WITH_BAR = 19;
    private static final float LINE_HEIGHT_NO_BAR = 15;
    private static final float TITLE_LINE_HEIGHT = 16;
    private static final float OUTLINE_RADIUS = 4f;
    private static final float OUTLINE_PADDING = 5f;

    private static final float OUTLINE_STROKE = 1f;
    /**
     * Background fill shared by both boxed paths, ARGB with the high byte as alpha.
     */
    private static final int BG_COLOR = 0x80000000;

    private static final float WARNING_FONT_SIZE = 11f;

    /**
     * Size of the vanilla-mode content in unscaled font pixels, rewritten by each
     * renderVanillaText call that passes its early returns; volatile so another thread sees each
     * write, though the pair is not updated as one step. The defaults stand until the first such
     * call.
     */
    private static volatile float cachedVanillaWidth = 150f;
    private static volatile float cachedVanillaHeight = 50f;

    /**
     * Returns without drawing, and without touching the cached size, when vanilla-text mode is off
     * or no commissions are active.
     */
    public static void renderVanillaText(GuiGraphicsExtractor context) {
        if (!VanillaTextHelper.isEnabled()) {
            return;
        }

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        List<CommissionManager.Commission> commissions = AlsaVexMod.commissionManager.getActiveCommissions();
        if (commissions.isEmpty()) {
            return;
        }

        boolean sessionActive = AlsaVexMod.commissionManager.isSessionActive();
        int sessionCompleted = AlsaVexMod.commissionManager.getSessionCompletedCount();

        boolean hasOutline = cfg.outlineEnabled;
        boolean hasBg = cfg.outlineBackground;

        // Padding only applies when a box is drawn; without one the text starts at the origin.
        int pad = (hasOutline || hasBg) ? 5 : 0;
        // Style 1 and above colour lines by name; renderNanoVG also treats style 2 as icon mode,
        // which this path does not draw.
        boolean colourCoded = cfg.commissionStyle >= 1;

        // Vanilla pixel line heights (before the font scale below)
        int vanillaLineH = cfg.showPercentage ? 14 : 11;   // per commission
        // Session block height: 15 for the count line (its 4-pixel gap plus its 11 step) and 11
        // more for the rate line. Example: percentages on, 3 commissions and both session lines
        // give 12 + 3*14 + 26 = 80.
        int vanillaSessionH = 0;
        if (cfg.showSessionCompleted) {
            vanillaSessionH += 15;
            if (cfg.commissionRateEnabled) {
                vanillaSessionH += 11;
            }
        }
        int vanillaTitleH = 12;

        // The width must be the widest string drawn, so each line's text is built exactly as in
        // the drawing loop below; a change to the line format has to be made in both places.
        int contentWidth = VanillaTextHelper.textWidth("Commissions:");
        for (CommissionManager.Commission commission : commissions) {
            String text = "• " + commission.name;
            if (cfg.showPercentage) {
                if (cfg.progressFormat == ConfigManager.ProgressFormat.FRACTION) {
                    text += ": " + commission.current + "/" + commission.total;
                } else {
                    text += ": " + commission.percentage + "%";
                }
            }
            contentWidth = Math.max(contentWidth, VanillaTextHelper.textWidth(text));
        }
        // The progress bar is 100 pixels wide, so the box is at least that wide even for short
        // names.
        if (cfg.showPercentage) {
            contentWidth = Math.max(contentWidth, 100);
        }
        // Measures the Inactive wording instead of the live text, so the width does not depend on
        // whether a session is running.
        if (cfg.showSessionCompleted) {
            contentWidth = Math.max(contentWidth, VanillaTextHelper.textWidth("Completed (Session): Inactive"));
            if (cfg.commissionRateEnabled) contentWidth = Math.max(contentWidth, VanillaTextHelper.textWidth("Commissions/hr: Inactive"));
        }
        int contentHeight = vanillaTitleH + commissions.size() * vanillaLineH + vanillaSessionH;

        // Stored before cfg.scale and the font scale are applied.
        cachedVanillaWidth = contentWidth;
        cachedVanillaHeight = contentHeight;

        // Translate comes before scale, so cfg.x and cfg.y are screen positions not multiplied by
        // cfg.scale, while everything drawn afterwards is scaled.
        context.pose().pushMatrix();
        context.pose().translate(cfg.x, cfg.y);
        context.pose().scale(cfg.scale, cfg.scale);
        // Scale the 9px vanilla font up to the 13px HUD font size
        float fontScale = FONT_SIZE / 9f;
        // 13 / 9 is about 1.444, so the 100-pixel bar shows about 144 GUI pixels wide before
        // cfg.scale.
        context.pose().scale(fontScale, fontScale);

        // Background and outline share origin (0,0) and the padded size, so text drawn at pad sits
        // inside both.
        if (hasBg) {
            VanillaTextHelper.fillRoundedBackground(context,
                contentWidth + pad * 2, contentHeight + pad * 2,
                OUTLINE_RADIUS, BG_COLOR);
        }
        if (hasOutline) {
            VanillaTextHelper.strokeOutline(context, cfg.outlineStyle, 0, 0,
                contentWidth + pad * 2, contentHeight + pad * 2,
                OUTLINE_RADIUS, ensureAlpha(cfg.titleColor), "titleColor");
        }

        // curY advances by fixed steps that must match the heights summed into contentHeight, or
        // text runs outside the box.
        int curY = pad;

        // Title
        int titleColor = ensureAlpha(cfg.titleColor);
        VanillaTextHelper.drawText(context, "Commissions:", pad, curY, titleColor, "titleColor");
        // The 12 step matches vanillaTitleH.
        curY += 12;

        // Commission lines
        for (CommissionManager.Commission commission : commissions) {
            String text = "• " + commission.name;
            if (cfg.showPercentage) {
                if (cfg.progressFormat == ConfigManager.ProgressFormat.FRACTION) {
                    text += ": " + commission.current + "/" + commission.total;
                } else {
                    text += ": " + commission.percentage + "%";
                }
            }

            int color;
            // Completion thresholds win over the style: at 100 or more and at 75 or more a fixed
            // colour is used; only below 75 does the name colour or configured colour apply.
            if (commission.percentage >= 100) {
                color = 0xFF55FF55;
            } else if (commission.percentage >= 75) {
                color = 0xFFFFFF55;
            } else if (colourCoded) {
                color = getCommissionColor(commission.name);
            } else {
                color = ensureAlpha(cfg.color);
            }
            VanillaTextHelper.drawText(context, text, pad, curY, color, "color");

            if (cfg.showPercentage) {
                int barW = 100;
                int barH = 2;
                // The 2-pixel bar sits 9 pixels under the line top, inside the 14-pixel step used
                // when percentages are shown.
                int barY = curY + 9;
                context.fill(pad, barY, pad + barW, barY + barH, 0x88000000);

                // Cast truncates to whole pixels; 50 percent fills 50 of the 100.
                int progressW = (int) (barW * (commission.percentage / 100f));
                int progressColor = commission.percentage >= 100
                    ? 0xFF55FF55
                    : ensureAlpha(cfg.progressBarColor);
                context.fill(pad, barY, pad + progressW, barY + barH, progressColor);
            }

            // vanillaLineH is 14 with bars and 11 without, the same value summed into
            // contentHeight.
            curY += vanillaLineH;
        }

        // Session completed
        if (cfg.showSessionCompleted) {
            // This 4-pixel gap plus the 11 step below make up the 15 counted in vanillaSessionH.
            curY += 4;
            String sessionText;
            int sessionColor;
            if (sessionActive) {
                sessionText = "Completed (Session): " + sessionCompleted;
                sessionColor = ensureAlpha(cfg.sessionCompletedColor);
            } else {
                sessionText = "Completed (Session): Inactive";
                sessionColor = 0xFFAAAAAA;
            }
            VanillaTextHelper.drawText(context, sessionText, pad, curY,
                sessionColor, "sessionCompletedColor");
            curY += 11;

            // Only the active branch uses the configured interval label and formatted rate; the
            // inactive text is fixed.
            if (cfg.commissionRateEnabled) {
                String rateText;
                int rateColor;
                if (sessionActive) {
                    String intervalLabel = AlsaVexMod.config.getCommissionRateIntervalLabel();
                    String rate = AlsaVexMod.commissionManager.getFormattedCommissionRate(cfg.commissionRateInterval);
                    rateText = "Commissions" + intervalLabel + ": " + rate;
                    rateColor = ensureAlpha(cfg.commissionRateColor);
                } else {
                    rateText = "Commissions/hr: Inactive";
                    rateColor = 0xFFAAAAAA;
                }
                VanillaTextHelper.drawText(context, rateText, pad, curY,
                    rateColor, "commissionRateColor");
            }
        }

        // Pops the matrix pushed above; every path after the push reaches this line.
        context.pose().popMatrix();
    }

    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        List<CommissionManager.Commission> commissions = AlsaVexMod.commissionManager.getActiveCommissions();
        // With no commissions the warning appears only in NanoVG mode; in vanilla mode nothing is
        // drawn, since renderVanillaText also returns early.
        if (commissions.isEmpty()) {
            if (!VanillaTextHelper.isEnabled()) {
                renderNoDataWarning(nvg, fbWidth, fbHeight, scaledWidth, scaledHeight, cfg);
            }
            return;
        }

        boolean sessionActive = AlsaVexMod.commissionManager.isSessionActive();
        int sessionCompleted = AlsaVexMod.commissionManager.getSessionCompletedCount();

        // Scale from GUI coordinates to framebuffer pixels
        float guiScale = (float) fbWidth / scaledWidth;

        // Transform order is GUI-to-pixel scale, then position, then user scale. The save must be
        // matched by a restore on every exit, including the vanilla-mode return just below.
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.x, cfg.y);
        NanoVG.nvgScale(nvg, cfg.scale, cfg.scale);

        // Vanilla mode draws the HUD when on, so the saved state is restored before leaving.
        if (VanillaTextHelper.isEnabled()) { NanoVGHelper.restore(nvg); return; }

        final float lineWithBar = LINE_HEIGHT_WITH_BAR;
        final float lineNoBar = LINE_HEIGHT_NO_BAR;
        final float titleLine = TITLE_LINE_HEIGHT;
        boolean hasOutline = cfg.outlineEnabled;
        boolean hasBg = cfg.outlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        if (hasOutline || hasBg) {
            // The box is only measured when there is a box to draw.
            float contentHeight = calcContentHeight(cfg, commissions, sessionActive, lineWithBar, lineNoBar, titleLine);
            float contentWidth = calcContentWidth(nvg, cfg, commissions, sessionActive, lineWithBar, lineNoBar);

            if (hasBg) {
                NanoVGHelper.fillRoundedRect(nvg, 0, 0, contentWidth + pad * 2, contentHeight + pad * 2,
                    OUTLINE_RADIUS, BG_COLOR);
            }
            if (hasOutline) {
                float ow = contentWidth + pad * 2;
                float oh = contentHeight + pad * 2;
                int oc = ensureAlpha(cfg.titleColor);
                // outlineStyle 1 to 4 pick a partial stroke; any other value draws a full rounded
                // rectangle. The sandwich stroke takes no corner radius.
                if (cfg.outlineStyle == 1) {
                    ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
                } else if (cfg.outlineStyle == 2) {
                    ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "titleColor");
                } else if (cfg.outlineStyle == 3) {
                    ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
                } else if (cfg.outlineStyle == 4) {
                    ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
                } else {
                    ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
                }
            }
        }

        // calcContentHeight starts from the same 6.5 offset, so the box height follows the drawn
        // lines.
        float y = pad + 6.5f;
        float x = pad;
        ChromaHelper.textLeft(nvg, x, y, "Commissions:", FONT_SIZE, ensureAlpha(cfg.titleColor), "titleColor");
        y += titleLine;

        // Icon mode: draw styled commission icon per entry, shift name text right, drop bullet
        boolean showIcons = cfg.commissionStyle == 2;
        boolean colourCoded = cfg.commissionStyle >= 1;
        // The icon fills most of a line step: 19 - 4 = 15 with bars, 15 - 2 = 13 without, so the
        // text shifts right by 18 or 16.
        float iconSize = showIcons ? (cfg.showPercentage ? lineWithBar - 4f : lineNoBar - 2f) : 0f;
        float iconGap = showIcons ? 3f : 0f;
        float textOffsetX = showIcons ? (iconSize + iconGap) : 0f;

        for (CommissionManager.Commission commission : commissions) {
            if (showIcons) {
                String iconName = getCommissionIconName(commission.name);
                int iconHandle = NanoVGContext.getCommissionIcon(iconName);
                // A handle of -1 is treated as no loaded image; the text keeps its indent, so rows
                // stay aligned.
                if (iconHandle != -1) {
                    // Shift icon up so it lines up with the text drawn around y
                    float iconY = y - FONT_SIZE * 0.3f - 2f;
                    NanoVGHelper.image(nvg, iconHandle, x, iconY, iconSize, iconSize);
                }
            }

            // In icon mode the bullet is dropped because the icon takes its place.
            String text = showIcons ? commission.name : ("• " + commission.name);
            if (cfg.showPercentage) {
                if (cfg.progressFormat == ConfigManager.ProgressFormat.FRACTION) {
                    text += ": " + commission.current + "/" + commission.total;
                } else {
                    text += ": " + commission.percentage + "%";
                }
            }

            int color;
            if (commission.percentage >= 100) {
                color = 0xFF55FF55;
            } else if (commission.percentage >= 75) {
                color = 0xFFFFFF55;
            } else if (colourCoded) {
                color = getCommissionColor(commission.name);
            } else {
                color = ensureAlpha(cfg.color);
            }
            ChromaHelper.textLeft(nvg, x + textOffsetX, y, text, FONT_SIZE, color, "color");

            if (cfg.showPercentage) {
                // The bar starts 7.5 below the text y (13 * 0.5 + 1) and shares the text's indent.
                float barY = y + FONT_SIZE * 0.5f + 1f;
                float barX = x + textOffsetX;
                NanoVGHelper.fillRoundedRect(nvg, barX, barY, BAR_WIDTH, BAR_HEIGHT,
                    BAR_RADIUS, 0x88000000);

                float progressW = BAR_WIDTH * (commission.percentage / 100f);
                // A zero-width fill is skipped, so 0 percent shows only the dark track.
                if (progressW > 0) {
                    int progressColor = commission.percentage >= 100
                        ? 0xFF55FF55
                        : ensureAlpha(cfg.progressBarColor);
                    ChromaHelper.fillRoundedRect(nvg, barX, barY, progressW, BAR_HEIGHT,
                        BAR_RADIUS, progressColor, "progressBarColor");
                }
            }

            // Must match the per-commission step summed in calcContentHeight.
            y += cfg.showPercentage ? lineWithBar : lineNoBar;
        }

        if (cfg.showSessionCompleted) {
            // The gap and steps here match the 4 + lineNoBar + lineNoBar summed in
            // calcContentHeight.
            y += 4f;
            String sessionText;
            int sessionColor;
            if (sessionActive) {
                sessionText = "Completed (Session): " + sessionCompleted;
                sessionColor = ensureAlpha(cfg.sessionCompletedColor);
            } else {
                sessionText = "Completed (Session): Inactive";
                sessionColor = 0xFFAAAAAA;
            }
            ChromaHelper.textLeft(nvg, x, y, sessionText, FONT_SIZE, sessionColor, "sessionCompletedColor");
            y += lineNoBar;

            if (cfg.commissionRateEnabled) {
                String rateText;
                int rateColor;
                if (sessionActive) {
                    String intervalLabel = AlsaVexMod.config.getCommissionRateIntervalLabel();
                    String rate = AlsaVexMod.commissionManager.getFormattedCommissionRate(cfg.commissionRateInterval);
                    rateText = "Commissions" + intervalLabel + ": " + rate;
                    rateColor = ensureAlpha(cfg.commissionRateColor);
                } else {
                    rateText = "Commissions/hr: Inactive";
                    rateColor = 0xFFAAAAAA;
                }
                ChromaHelper.textLeft(nvg, x, y, rateText, FONT_SIZE, rateColor, "commissionRateColor");
            }
        }

        // Restores the state saved at the top of this method.
        NanoVGHelper.restore(nvg);
    }

    /**
     * Draws a title and one warning line in place of commission lines, with the same position,
     * scale, padding and box style as the normal NanoVG HUD.
     */
    private static void renderNoDataWarning(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight, ConfigManager.Config cfg) {
        float guiScale = (float) fbWidth / scaledWidth;

        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.x, cfg.y);
        NanoVG.nvgScale(nvg, cfg.scale, cfg.scale);

        final float titleLine = TITLE_LINE_HEIGHT;
        final float lineNoBar = LINE_HEIGHT_NO_BAR;

        boolean hasOutline = cfg.outlineEnabled;
        boolean hasBg = cfg.outlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        String warning = "Requires Commission widget!";
        // Same formula as calcContentHeight with no commissions and one no-bar line: 6.5 + 16 + 15
        // - 8 = 29.5.
        float warningHeight = 6.5f + titleLine + lineNoBar - 8f;
        // The width covers both strings, each measured at its own font size; the warning uses the
        // smaller 11.
        float warningWidth = Math.max(
            NanoVGHelper.textWidth(nvg, "Commissions:", FONT_SIZE),
            NanoVGHelper.textWidth(nvg, warning, WARNING_FONT_SIZE));

        if (hasBg) {
            NanoVGHelper.fillRoundedRect(nvg, 0, 0, warningWidth + pad * 2, warningHeight + pad * 2,
                OUTLINE_RADIUS, BG_COLOR);
        }
        if (hasOutline) {
            float ow = warningWidth + pad * 2;
            float oh = warningHeight + pad * 2;
            int oc = ensureAlpha(cfg.titleColor);
            if (cfg.outlineStyle == 1) {
                ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
            } else if (cfg.outlineStyle == 2) {
                ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "titleColor");
            } else if (cfg.outlineStyle == 3) {
                ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
            } else if (cfg.outlineStyle == 4) {
                ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
            } else {
                ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "titleColor");
            }
        }

        float y = pad + 6.5f;
        float x = pad;
        ChromaHelper.textLeft(nvg, x, y, "Commissions:", FONT_SIZE, ensureAlpha(cfg.titleColor), "titleColor");

        y += titleLine;

        // Drawn with the plain helper and a fixed colour, not ChromaHelper, so no colour key
        // applies to this line.
        NanoVGHelper.textLeft(nvg, x, y, warning, WARNING_FONT_SIZE, 0xFFFF5555);

        NanoVGHelper.restore(nvg);
    }

    /** Height of the HUD content from the line spacing. */
    private static float calcContentHeight(ConfigManager.Config cfg, List<CommissionManager.Commission> commissions,
                                            boolean sessionActive, float lineWithBar, float lineNoBar, float titleLine) {
        // Sums the steps renderNanoVG advances by: the 6.5 start offset, the title, one step per
        // commission, then the session block, less a final 8. Example: two commissions with bars
        // and both session lines give 6.5 + 16 + 38 + 4 + 15 + 15 - 8 = 86.5.
        float h = 6.5f + titleLine;
        for (int i = 0; i < commissions.size(); i++) {
            h += cfg.showPercentage ? lineWithBar : lineNoBar;
        }
        if (cfg.showSessionCompleted) {
            h += 4f + lineNoBar;
            if (cfg.commissionRateEnabled) h += lineNoBar;
        }
        return h - 8f;
    }

    /** Width using NanoVG's own text measurement. */
    private static float calcContentWidth(long nvg, ConfigManager.Config cfg, List<CommissionManager.Commission> commissions,
                                           boolean sessionActive, float lineWithBar, float lineNoBar) {
        // Starts from the title width and keeps the widest line, adding the icon indent to
        // commission lines so icon-mode text fits.
        float maxW = NanoVGHelper.textWidth(nvg, "Commissions:", FONT_SIZE);
        // Same as BAR_WIDTH; in icon mode the bar is shifted by the indent, so the box needs barW
        // + textOffsetX.
        final float barW = 100;
        boolean showIcons = cfg.commissionStyle == 2;
        float iconSize = showIcons ? (cfg.showPercentage ? lineWithBar - 4f : lineNoBar - 2f) : 0f;
        float iconGap = showIcons ? 3f : 0f;
        float textOffsetX = showIcons ? (iconSize + iconGap) : 0f;
        for (CommissionManager.Commission commission : commissions) {
            String text = "• " + commission.name;
            if (cfg.showPercentage) {
                if (cfg.progressFormat == ConfigManager.ProgressFormat.FRACTION) {
                    text += ": " + commission.current + "/" + commission.total;
                } else {
                    text += ": " + commission.percentage + "%";
                }
            }
            maxW = Math.max(maxW, NanoVGHelper.textWidth(nvg, text, FONT_SIZE) + textOffsetX);
        }
        if (cfg.showPercentage) {
            maxW = Math.max(maxW, barW + textOffsetX);
        }
        if (cfg.showSessionCompleted) {
            // As in the vanilla path, the session lines are measured by their Inactive wording,
            // not the live text.
            maxW = Math.max(maxW, NanoVGHelper.textWidth(nvg, "Completed (Session): Inactive", FONT_SIZE));
            if (cfg.commissionRateEnabled) {
                maxW = Math.max(maxW, NanoVGHelper.textWidth(nvg, "Commissions/hr: Inactive", FONT_SIZE));
            }
        }
        return maxW;
    }

    /**
     * Draws a plainer HUD from caller-supplied data with the game font and shadows, with no box,
     * padding, icons or font scaling; returns before pushing the matrix when the list is empty.
     */
    public static void render(GuiGraphicsExtractor context, List<CommissionManager.Commission> commissions,
                              int sessionCompleted, boolean sessionActive) {
        if (commissions.isEmpty()) {
            return;
        }

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        Minecraft client = Minecraft.getInstance();

        context.pose().pushMatrix();
        context.pose().translate(cfg.x, cfg.y);
        context.pose().scale(cfg.scale, cfg.scale);

        // Steps here are 12 for the title, 14 or 10 per commission, and 4 plus 10 for the session
        // block, unlike the 11 per line of the vanilla-text path.
        int y = 0;
        int titleColor = ensureAlpha(cfg.titleColor);
        context.text(client.font, Component.literal("Commissions:"), 0, y, titleColor, true);
        y += 12;

        boolean colourCoded = cfg.commissionStyle >= 1;
        for (CommissionManager.Commission commission : commissions) {
            String text = "• " + commission.name;
            if (cfg.showPercentage) {
                if (cfg.progressFormat == ConfigManager.ProgressFormat.FRACTION) {
                    text += ": " + commission.current + "/" + commission.total;
                } else {
                    text += ": " + commission.percentage + "%";
                }
            }

            int color;
            if (commission.percentage >= 100) {
                color = 0xFF55FF55;
            } else if (commission.percentage >= 75) {
                color = 0xFFFFFF55;
            } else if (colourCoded) {
                color = getCommissionColor(commission.name);
            } else {
                color = ensureAlpha(cfg.color);
            }

            context.text(client.font, Component.literal(text), 0, y, color, true);

            if (cfg.showPercentage) {
                int barWidth = 100;
                int barHeight = 2;
                int barY = y + 9;
                context.fill(0, barY, barWidth, barY + barHeight, 0x88000000);

                // Cast truncates to whole pixels, e.g. 50 percent fills 50 of 100.
                int progressWidth = (int) (barWidth * (commission.percentage / 100f));
                int progressColor = commission.percentage >= 100
                    ? 0xFF55FF55
                    : ensureAlpha(cfg.progressBarColor);
                context.fill(0, barY, progressWidth, barY + barHeight, progressColor);
            }

            y += cfg.showPercentage ? 14 : 10;
        }

        if (cfg.showSessionCompleted) {
            y += 4;

            String sessionText;
            int sessionColor;
            if (sessionActive) {
                sessionText = "Completed (Session): " + sessionCompleted;
                sessionColor = ensureAlpha(cfg.sessionCompletedColor);
            } else {
                sessionText = "Completed (Session): Inactive";
                sessionColor = 0xFFAAAAAA;
            }
            context.text(client.font, Component.literal(sessionText), 0, y, sessionColor, true);
            y += 10;

            if (cfg.commissionRateEnabled) {
                String rateText;
                int rateColor;
                if (sessionActive) {
                    String intervalLabel = AlsaVexMod.config.getCommissionRateIntervalLabel();
                    String rate = AlsaVexMod.commissionManager.getFormattedCommissionRate(cfg.commissionRateInterval);
                    rateText = "Commissions" + intervalLabel + ": " + rate;
                    rateColor = ensureAlpha(cfg.commissionRateColor);
                } else {
                    rateText = "Commissions/hr: Inactive";
                    rateColor = 0xFFAAAAAA;
                }
                context.text(client.font, Component.literal(rateText), 0, y, rateColor, true);
            }
        }

        context.pose().popMatrix();
    }

    /**
     * Matches by case-insensitive substring in the listed order, so the first keyword found wins:
     * a name containing both "ruby" and "jade" gets ruby's colour. A name with no keyword gets the
     * last return value. toLowerCase() uses the default locale.
     */
    private static int getCommissionColor(String name) {
        String lower = name.toLowerCase();
        if (lower.contains("ruby")) return 0xFFFF5555;
        if (lower.contains("sapphire")) return 0xFF5555FF;
        if (lower.contains("amber")) return 0xFFFFAA00;
        if (lower.contains("jade")) return 0xFF55FF55;
        if (lower.contains("amethyst")) return 0xFFAA55FF;
        if (lower.contains("topaz")) return 0xFFFFFF55;
        if (lower.contains("opal")) return 0xFFFFBBDD;
        if (lower.contains("aquamarine")) return 0xFF55FFFF;
        if (lower.contains("citrine")) return 0xFFFFCC00;
        if (lower.contains("jasper")) return 0xFFFF7777;
        if (lower.contains("onyx")) return 0xFF555555;
        if (lower.contains("peridot")) return 0xFF88FF00;
        if (lower.contains("glacite")) return 0xFF55FFFF;
        if (lower.contains("goblin")) return 0xFFFFAA00;
        if (lower.contains("treasure hoarder")) return 0xFFFFAA00;
        if (lower.contains("yog")) return 0xFFFF6B33;
        if (lower.contains("mithril")) return 0xFF00AA99;
        if (lower.contains("raffle")) return 0xFFFFFFDD;
        if (lower.contains("star sentry")) return 0xFFFF55FF;
        if (lower.contains("titanium")) return 0xFFBBBBBB;
        if (lower.contains("tungsten")) return 0xFF888888;
        if (lower.contains("umber")) return 0xFFFF8800;
        return 0xFFFFFFFF;
    }

    /**
     * Uses the same keyword order as getCommissionColor, with two more entries at the end; the key
     * is passed to NanoVGContext.getCommissionIcon, and a name with no keyword gets the last
     * return value.
     */
    private static String getCommissionIconName(String name) {
        String lower = name.toLowerCase();
        if (lower.contains("ruby")) return "rough_ruby_gemstone";
        if (lower.contains("sapphire")) return "rough_sapphire_gemstone";
        if (lower.contains("amber")) return "rough_amber_gemstone";
        if (lower.contains("jade")) return "rough_jade_gemstone";
        if (lower.contains("amethyst")) return "rough_amethyst_gemstone";
        if (lower.contains("topaz")) return "rough_topaz_gemstone";
        if (lower.contains("opal")) return "rough_opal_gemstone";
        if (lower.contains("aquamarine")) return "rough_aquamarine_gemstone";
        if (lower.contains("citrine")) return "rough_citrine_gemstone";
        if (lower.contains("jasper")) return "rough_jasper_gemstone";
        if (lower.contains("onyx")) return "rough_onyx_gemstone";
        if (lower.contains("peridot")) return "rough_peridot_gemstone";
        if (lower.contains("glacite")) return "glacite";
        if (lower.contains("goblin")) return "goblin_head";
        if (lower.contains("treasure hoarder")) return "treasure_hoarder";
        if (lower.contains("yog")) return "yog";
        if (lower.contains("mithril")) return "mithril";
        if (lower.contains("raffle")) return "raffle";
        if (lower.contains("star sentry")) return "star_sentry";
        if (lower.contains("titanium")) return "titanium";
        if (lower.contains("tungsten")) return "tungsten";
        if (lower.contains("umber")) return "umber";
        if (lower.contains("suspicious scrap")) return "suspicious_scrap";
        if (lower.contains("mineshaft")) return "minecart";
        return "iron_sword";
    }

    private static int ensureAlpha(int color) {
        return color;
    }
}
