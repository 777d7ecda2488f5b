/*
 * Draws a profit-tracker HUD panel from ProfitManager's display entries: a title line, one row per
 * entry (purse or item with icon), and a total line. The work is split across a vanilla GUI pass
 * and a NanoVG pass. When vanilla text is enabled, renderVanillaText draws the whole panel and
 * renderNanoVG returns early. Otherwise renderNanoVG measures and draws text and outline, while
 * renderItems draws icons and the background. The measuring methods store the panel size in shared
 * static fields that the icon methods read, so a background drawn before any measurement uses the
 * initial 150 by 50. The preview methods repeat this for editor mode, using fixed sample rows when
 * no session data exists.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.manager.ProfitManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.nanovg.NanoVG;

/**
 * Renders the profit tracker HUD with two passes:
 * - NanoVG: text and outlines
 * - Vanilla context: items and backgrounds (or everything when vanilla text is enabled)
 */
public class ProfitRenderer {

    /**
     * All sizes are base pixels inside the translated and profitScale-scaled space. FONT_SIZE over
     * the vanilla font's 9 gives the 13/9 factor the vanilla-text path scales by.
     */
    private static final float FONT_SIZE     = 13f;
    /**
     * Row pitch of the NanoVG text; renderItems and renderPreviewItems advance icons by the same
     * amount so each icon stays beside its text row.
     */
    private static final float LINE_HEIGHT   = 18f;
    private static final float TITLE_LINE_HEIGHT = 16f;
    private static final float ICON_SIZE     = 16f;
    private static final float ICON_GAP      = 3f;
    private static final float OUTLINE_RADIUS = 4f;
    private static final float OUTLINE_PADDING = 5f;
    private static final float OUTLINE_STROKE = 1f;

    /**
     * ARGB fill for the rounded background, used by both the base-pixel and the text-unit
     * background paths.
     */
    private static final int BG_COLOR = 0x80000000;

    /**
     * Fixed color for the "Purse: " label, used in place of the configured label color in every
     * path.
     */
    private static final int PURSE_COLOR = 0xFFFFAA00;

    /**
     * Written by the measuring passes (renderNanoVG, renderVanillaText, renderPreviewContent) and
     * read by the icon passes to size the background; volatile so a write made on one thread is
     * visible to a read on another.
     */
    private static volatile float cachedContentWidth = 150f;
    private static volatile float cachedContentHeight = 50f;

    /**
     * Returns the color unchanged, so every configured color reaches the draw calls exactly as
     * stored.
     */
    private static int ensureAlpha(int color) {
        return color;
    }

    // =========================================================================
    // MAIN RENDER PATH (vanilla text or NanoVG text depending on TextMode)
    // =========================================================================

    /** Vanilla item rendering — called inside vanilla pass. */
    public static void renderItems(GuiGraphicsExtractor context) {
        // In vanilla text mode renderVanillaText draws icons itself, so this pass draws nothing.
        if (VanillaTextHelper.isEnabled()) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;
        // The HUD icons are skipped while any screen is open.
        if (client.screen != null) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.profitEnabled) return;
        if (cfg.profitMiningOnly && !AlsaVexMod.locationDetector.isInMiningIsland()) return;

        ProfitManager manager = AlsaVexMod.profitManager;
        // Both an active session and data are required; an empty session draws no icons or
        // background here.
        if (!manager.isSessionActive() || !manager.hasData()) return;

        float scale = cfg.profitScale;
        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg      = cfg.profitOutlineBackground;
        // Padding is 5 when either outline or background is on, matching renderNanoVG so icons
        // line up with its text.
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;
        float x = pad;

        // Translating before scaling keeps profitX/profitY in unscaled GUI coordinates while
        // everything after is in base pixels multiplied by profitScale.
        context.pose().pushMatrix();
        context.pose().translate(cfg.profitX, cfg.profitY);
        context.pose().scale(scale, scale);

        if (hasBg) {
            // Size comes from the last measuring pass, not from this frame's entries; for example
            // a cached width of 120.3 with pad 5 gives ceil(130.3) = 131.
            int totalW = (int)Math.ceil(cachedContentWidth + pad * 2);
            int totalH = (int)Math.ceil(cachedContentHeight + pad * 2);
            fillRoundedBackground(context, totalW, totalH, OUTLINE_RADIUS, BG_COLOR);
        }

        // Match the NanoVG text Y positioning (in base pixels)
        float y = pad + 6.5f;

        // Title
        y += TITLE_LINE_HEIGHT;

        // Entry items
        List<ProfitManager.ProfitEntry> entries = manager.getDisplayEntries();
        // Row y starts at pad + 6.5 + 16; with pad 5 the first row's y is 27.5.
        for (ProfitManager.ProfitEntry entry : entries) {
            if (!entry.isPurse && entry.iconStack != null && !entry.iconStack.isEmpty()) {
                int iconX = (int)x;
                // The icon sits 9 pixels above the row's y; for y = 27.5 that is (int) 18.5 = 18,
                // spanning 18 to 34.
                int iconY = (int)(y - ICON_SIZE * 0.5f - 1);
                context.item(entry.iconStack, iconX, iconY);
            }
            // Purse rows advance y too, so later icons stay level with their text rows.
            y += LINE_HEIGHT;
        }

        context.pose().popMatrix();
    }

    /** Fill a rounded rectangle background using solid fills. */
    private static void fillRoundedBackground(GuiGraphicsExtractor context, int w, int h, float radius, int color) {
        // Builds the corner rounding from one-pixel fills. For radius 4 the insets come out as {2,
        // 1, 0, 0}. Row 0 has dy 3.5, dx about 1.94, and ceil(1.56) = 2. Row 1 has dy 2.5, dx
        // about 3.12, and ceil(0.38) = 1. The last two rows go negative and clamp to 0.
        int r = (int)Math.ceil(radius);
        // Horizontal inset of each corner row, from the circle equation:
        // for a row at distance dy from the corner center, the inset is radius - sqrt(radius² - dy²)
        int[] insets = new int[r];
        for (int row = 0; row < r; row++) {
            float dy = radius - row - 0.5f; // distance from center line of this row
            double dx = Math.sqrt(radius * radius - dy * dy);
            // Rows near the center give a negative value, which Math.max clamps so no row extends
            // past the rectangle.
            insets[row] = Math.max(0, (int)Math.ceil(radius - 0.5f - dx));
        }

        // Top rows (r rows)
        for (int row = 0; row < r; row++) {
            // Top corner rows use insets in order, narrowest row first. The full-width middle fill
            // that follows assumes h is at least 2r, otherwise top and bottom rows overlap.
            context.fill(insets[row], row, w - insets[row], row + 1, color);
        }
        // Middle (full width)
        context.fill(0, r, w, h - r, color);
        // Bottom rows (r rows, mirrored)
        for (int row = 0; row < r; row++) {
            int y = h - r + row;
            // Bottom rows read insets in reverse, so the last pixel row gets insets[0] and mirrors
            // the top.
            int mirrorInset = insets[r - 1 - row];
            context.fill(mirrorInset, y, w - mirrorInset, y + 1, color);
        }
    }

    /** Vanilla text rendering — called inside vanilla pass. */
    public static void renderVanillaText(GuiGraphicsExtractor context) {
        // Only runs in vanilla text mode, the reverse of renderItems and the NanoVG text path.
        if (!VanillaTextHelper.isEnabled()) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.profitEnabled) return;
        if (cfg.profitMiningOnly && !AlsaVexMod.locationDetector.isInMiningIsland()) return;

        ProfitManager manager = AlsaVexMod.profitManager;
        if (!manager.isSessionActive() || !manager.hasData()) return;

        float scale = cfg.profitScale;
        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg      = cfg.profitOutlineBackground;
        // Padding here is an int in text units, so after the 13/9 scale it spans about 7.2 base
        // pixels.
        int pad = (hasOutline || hasBg) ? 5 : 0;

        List<ProfitManager.ProfitEntry> entries = manager.getDisplayEntries();

        // Row heights in vanilla text units, before the 13/9 scale; 14 units is about 20.2 base
        // pixels.
        int vanillaIconLine = 14;
        int vanillaTitleLine = 12;
        float textOffsetX = 19f;    // icon offset within item rows (16px icon + 3px gap)

        // Compute base content dimensions
        int contentWidth = VanillaTextHelper.textWidth("Profit Tracker:");
        for (ProfitManager.ProfitEntry entry : entries) {
            if (entry.isPurse) {
                int w = VanillaTextHelper.textWidth("Purse: ") + VanillaTextHelper.textWidth(formatCoins(entry.totalValue));
                contentWidth = Math.max(contentWidth, w);
            } else {
                String nameCount = entry.displayName + " ×" + entry.count;
                // Item row width is 19 for the icon, plus name and count, a 10-unit gap, and the
                // value. The drawing code below uses the same offsets.
                int w = (int)textOffsetX + VanillaTextHelper.textWidth(nameCount) + 10 + VanillaTextHelper.textWidth(formatCoins(entry.totalValue));
                contentWidth = Math.max(contentWidth, w);
            }
        }
        String totalText = "Total: " + formatCoins(manager.getTotalProfit()) + " coins";
        contentWidth = Math.max(contentWidth, VanillaTextHelper.textWidth(totalText));
        // Height is title plus one row per entry plus the total row; 3 entries give 12 + 42 + 14 =
        // 68 units.
        int contentHeight = vanillaTitleLine + entries.size() * vanillaIconLine + vanillaIconLine;
        // Cached here in text units, before the 13/9 scale, whereas the NanoVG paths cache base
        // pixels.
        cachedContentWidth = contentWidth;
        cachedContentHeight = contentHeight;

        context.pose().pushMatrix();
        context.pose().translate(cfg.profitX, cfg.profitY);
        context.pose().scale(scale, scale);
        // TextMode scaling (for vanilla text)
        context.pose().scale(FONT_SIZE / 9f, FONT_SIZE / 9f);

        // Background, outline, text and y below are all in text units under the extra 13/9 scale.
        if (hasBg) {
            VanillaTextHelper.fillRoundedBackground(context, contentWidth + pad * 2, contentHeight + pad * 2, OUTLINE_RADIUS, BG_COLOR);
        }

        // Outline (drawn after background so it's on top)
        if (hasOutline) {
            VanillaTextHelper.strokeOutline(context, cfg.profitOutlineStyle, 0, 0, contentWidth + pad * 2, contentHeight + pad * 2,
                OUTLINE_RADIUS, ensureAlpha(cfg.profitTitleColor), "profitTitleColor");
        }

        // Title
        VanillaTextHelper.drawText(context, "Profit Tracker:", pad, pad, ensureAlpha(cfg.profitTitleColor),
            "profitTitleColor");
        // Rows start directly under the 12-unit title line; with pad 5 the first row is at y = 17.
        int y = pad + vanillaTitleLine;

        // Entries
        int labelColor = ensureAlpha(cfg.profitLabelColor);
        int valueColor = ensureAlpha(cfg.profitValueColor);
        boolean rarityColors = cfg.profitRarityColors;
        float invFontScale = 9f / FONT_SIZE; // 0.6923

        for (ProfitManager.ProfitEntry entry : entries) {
            if (entry.isPurse) {
                String purseLabel = "Purse: ";
                int lw = VanillaTextHelper.textWidth(purseLabel);
                VanillaTextHelper.drawText(context, purseLabel, pad, y, PURSE_COLOR,
                    "profitLabelColor");
                VanillaTextHelper.drawText(context, formatCoins(entry.totalValue), pad + lw, y, valueColor,
                    "profitValueColor");
            } else {
                // Item icon, drawn with the text scaling undone
                if (entry.iconStack != null && !entry.iconStack.isEmpty()) {
                    context.pose().pushMatrix();
                    // Icons are drawn in base pixels, not 13/9 text units. For example, pad 5
                    // becomes drawX = round(7.22) = 7. A 16px icon spans 16 * 9/13 ≈ 11.08 text
                    // units, so it sits about 1.46 units down inside the 14-unit row.
                    context.pose().scale(invFontScale, invFontScale); // cancels the 13/9 text scale
                    int drawX = Math.round(pad * (FONT_SIZE / 9f));
                    // For the first row with pad 5, y is 17. The centring offset is (14 - 11.077)
                    // * 0.5 = 1.4615, and 18.4615 * 13/9 = 26.67 rounds to 27 base pixels.
                    int drawY = Math.round((y + (vanillaIconLine - ICON_SIZE * invFontScale) * 0.5f) * (FONT_SIZE / 9f));
                    context.item(entry.iconStack, drawX, drawY);
                    context.pose().popMatrix();
                }

                // Rarity color applies only when the toggle is on and the entry has a rarity;
                // otherwise the label color is used.
                int nameColor = rarityColors && entry.rarity != null ? entry.rarityColor : labelColor;
                String nameCount = entry.displayName + " ×" + entry.count;
                VanillaTextHelper.drawText(context, nameCount, pad + (int)textOffsetX, y, nameColor);

                String value = formatCoins(entry.totalValue);
                int nameWidth = VanillaTextHelper.textWidth(nameCount);
                // The value begins 10 units after the name's measured end, matching the width sum
                // used for contentWidth.
                VanillaTextHelper.drawText(context, value, pad + (int)textOffsetX + nameWidth + 10, y, valueColor,
                    "profitValueColor");
            }
            // y advances by one row for purse and item rows alike, so the total lands after the
            // last entry.
            y += vanillaIconLine;
        }

        // Total
        VanillaTextHelper.drawText(context, totalText, pad, y, ensureAlpha(cfg.profitTotalColor),
            "profitTotalColor");

        context.pose().popMatrix();
    }

    // =========================================================================
    // NANOVG RENDER PATH (used when TextMode == NANOVG)
    // =========================================================================

    /**
     * Render the profit tracker HUD using NanoVG.
     */
    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight,
                                     int scaledWidth, int scaledHeight) {
        // This method does not check profitEnabled, the mining-only setting or the open screen; it
        // draws whenever it is called.
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        ProfitManager manager = AlsaVexMod.profitManager;

        // Converts GUI units to framebuffer pixels, for example 1920 / 960 = 2. Scaling by it
        // first lets cfg.profitX/profitY share the vanilla pass's coordinates.
        float guiScale = (float) fbWidth / scaledWidth;
        boolean vanillaText = VanillaTextHelper.isEnabled();

        // Each exit path, including both early returns, calls restore to pair with this save and
        // keep later NanoVG drawing untransformed.
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.profitX, cfg.profitY);
        NanoVG.nvgScale(nvg, cfg.profitScale, cfg.profitScale);

        // Only the session state is tested here, not hasData. An active session without data still
        // draws the title and a total, while renderItems draws no icons or background for it.
        if (!manager.isSessionActive()) {
            // Only shown in NanoVG text mode
            if (!vanillaText) {
                NanoVGHelper.textLeft(nvg, 0, 6.5f, "Use /chud profit start",
                    FONT_SIZE, 0xFFFF5555);
            }
            NanoVGHelper.restore(nvg);
            return;
        }

        // Vanilla text mode: all profit content drawn by VanillaTextHelper, skip custom drawing
        if (vanillaText) {
            NanoVGHelper.restore(nvg);
            return;
        }

        List<ProfitManager.ProfitEntry> entries = manager.getDisplayEntries();

        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg = cfg.profitOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;

        // ================================================================
        // NanoVG: calculate dimensions and draw outline
        // ================================================================
        float textOffsetX = ICON_SIZE + ICON_GAP;

        // Compute content dimensions
        float contentHeight = 14.5f; // title line
        // Height is 14.5 for the title plus 18 per entry plus 18 for the total; 3 entries give
        // 86.5.
        contentHeight += entries.size() * LINE_HEIGHT;
        contentHeight += LINE_HEIGHT; // total line

        // Measure widest line
        float contentWidth = NanoVGHelper.textWidth(nvg, "Profit Tracker:", FONT_SIZE);
        for (ProfitManager.ProfitEntry entry : entries) {
            // Each row's width comes from measureEntryWidth, whose layout must stay equal to the
            // drawing offsets below.
            contentWidth = Math.max(contentWidth, measureEntryWidth(nvg, entry, textOffsetX));
        }
        String totalText = "Total: " + formatCoins(manager.getTotalProfit()) + " coins";
        contentWidth = Math.max(contentWidth, NanoVGHelper.textWidth(nvg, totalText, FONT_SIZE));
        // These base-pixel sizes are what renderItems uses for its background.
        cachedContentWidth = contentWidth;
        cachedContentHeight = contentHeight;

        if (hasOutline) {
            float ow = contentWidth + pad * 2;
            float oh = contentHeight + pad * 2;
            int oc = ensureAlpha(cfg.profitTitleColor);
            // Styles 1 to 4 pick the left-edge, sandwich, corners or brackets outline; any other
            // value draws a full rounded rectangle.
            if (cfg.profitOutlineStyle == 1)
                ChromaHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "profitTitleColor");
            else if (cfg.profitOutlineStyle == 2)
                ChromaHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc, "profitTitleColor");
            else if (cfg.profitOutlineStyle == 3)
                ChromaHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "profitTitleColor");
            else if (cfg.profitOutlineStyle == 4)
                ChromaHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "profitTitleColor");
            else
                ChromaHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "profitTitleColor");
        }

        // NanoVG: draw text labels and totals
        float y = pad + 6.5f;
        float x = pad;

        // Text y is offset 6.5 from the padding; renderItems adds the same 6.5 so icons match
        // these rows.
        ChromaHelper.textLeft(nvg, x, y, "Profit Tracker:", FONT_SIZE, ensureAlpha(cfg.profitTitleColor), "profitTitleColor");
        y += TITLE_LINE_HEIGHT;

        int labelColor = ensureAlpha(cfg.profitLabelColor);
        int valueColor = ensureAlpha(cfg.profitValueColor);
        boolean rarityColors = cfg.profitRarityColors;

        for (ProfitManager.ProfitEntry entry : entries) {
            if (entry.isPurse) {
                String purseLabel = "Purse: ";
                String purseValue = formatCoins(entry.totalValue);
                float lw = NanoVGHelper.textWidth(nvg, purseLabel, FONT_SIZE);
                // The purse value starts at the measured width of "Purse: ", so the two parts read
                // as one line.
                ChromaHelper.textLeft(nvg, x, y, purseLabel, FONT_SIZE, PURSE_COLOR, "profitLabelColor");
                ChromaHelper.textLeft(nvg, x + lw, y, purseValue, FONT_SIZE, valueColor, "profitValueColor");
            } else {
                int nameColor = rarityColors && entry.rarity != null ? entry.rarityColor : labelColor;
                String nameCount = entry.displayName + " ×" + entry.count;
                // The item name is drawn with NanoVGHelper and its per-entry color, while title,
                // values and total use ChromaHelper with a config key.
                NanoVGHelper.textLeft(nvg, x + textOffsetX, y, nameCount, FONT_SIZE, nameColor);

                String value = formatCoins(entry.totalValue);
                float nameWidth = NanoVGHelper.textWidth(nvg, nameCount, FONT_SIZE);
                // Same 19 + name + 10 layout as measureEntryWidth, so the widest row fits the
                // outline exactly.
                ChromaHelper.textLeft(nvg, x + textOffsetX + nameWidth + 10, y, value, FONT_SIZE, valueColor, "profitValueColor");
            }
            y += LINE_HEIGHT;
        }

        // Total line
        ChromaHelper.textLeft(nvg, x, y, totalText, FONT_SIZE, ensureAlpha(cfg.profitTotalColor), "profitTotalColor");

        NanoVGHelper.restore(nvg);
    }

    /**
     * Measure the width of a single entry line (used for cachedContentWidth).
     */
    private static float measureEntryWidth(long nvg, ProfitManager.ProfitEntry entry, float textOffsetX) {
        // Purse rows have no icon offset; item rows add textOffsetX and the 10-pixel gap,
        // mirroring renderNanoVG's row drawing.
        if (entry.isPurse) {
            return NanoVGHelper.textWidth(nvg, "Purse: ", FONT_SIZE) +
                   NanoVGHelper.textWidth(nvg, formatCoins(entry.totalValue), FONT_SIZE);
        } else {
            String nameCount = entry.displayName + " ×" + entry.count;
            return textOffsetX + NanoVGHelper.textWidth(nvg, nameCount, FONT_SIZE) + 10 +
                   NanoVGHelper.textWidth(nvg, formatCoins(entry.totalValue), FONT_SIZE);
        }
    }

    // =========================================================================
    // PREVIEW (editor mode)
    // =========================================================================

    /**
     * Render ONLY vanilla item icons for preview — called in vanilla pass.
     */
    public static void renderPreviewItems(GuiGraphicsExtractor context, ConfigManager.Config cfg) {
        // Unlike renderItems, this does not check the player, open screen, profitEnabled or
        // vanilla text mode, and it takes cfg from the caller.
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        ProfitManager manager = AlsaVexMod.profitManager;
        // Sample preview rows have no icons, so without real data nothing is drawn here.
        if (!manager.isSessionActive() || !manager.hasData()) return;

        float scale = cfg.profitScale;
        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg      = cfg.profitOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;
        float x = pad;

        context.pose().pushMatrix();
        context.pose().translate(cfg.profitX, cfg.profitY);
        context.pose().scale(scale, scale);

        // Background size comes from the cache, which renderPreviewContent fills in base pixels.
        if (hasBg) {
            int totalW = (int)Math.ceil(cachedContentWidth + pad * 2);
            int totalH = (int)Math.ceil(cachedContentHeight + pad * 2);
            fillRoundedBackground(context, totalW, totalH, OUTLINE_RADIUS, BG_COLOR);
        }

        // Same starting y and row pitch as renderItems, so icons match the preview text rows.
        float y = pad + 6.5f;
        y += TITLE_LINE_HEIGHT;

        List<ProfitManager.ProfitEntry> entries = manager.getDisplayEntries();
        for (ProfitManager.ProfitEntry entry : entries) {
            if (!entry.isPurse && entry.iconStack != null && !entry.iconStack.isEmpty()) {
                int iconX = (int)x;
                int iconY = (int)(y - ICON_SIZE * 0.5f - 1);
                context.item(entry.iconStack, iconX, iconY);
            }
            y += LINE_HEIGHT;
        }

        context.pose().popMatrix();
    }

    // Static preview total for estimated fallback
    private static final String PREVIEW_TOTAL = "Total: 25,295 coins";
    /**
     * Each sample row holds name, count, value text and a purse flag as "true" or "false". The
     * sample values add up to the total: 12,345 + 8,200 + 3,500 + 1,250 = 25,295.
     */
    private static final String[][] PREVIEW_ITEMS = {
        {"Ench. Diamond", "4", "12,345", "false"},
        {"Mithril Ore", "128", "8,200", "false"},
        {"Ench. Gold", "16", "3,500", "false"},
        {"Purse", "0", "1,250", "true"},
    };

    /**
     * Render the profit tracker preview using NanoVG.
     */
    public static void renderPreviewNanoVG(long nvg, float guiScale, ConfigManager.Config cfg) {
        // Uses the same transform order as renderNanoVG, but the GUI scale is passed in rather
        // than derived from framebuffer sizes.
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.profitX, cfg.profitY);
        NanoVG.nvgScale(nvg, cfg.profitScale, cfg.profitScale);

        renderPreviewContent(nvg, cfg);

        NanoVGHelper.restore(nvg);
    }

    /**
     * Draw profit tracker preview content (text and outline).
     * Icons are drawn by renderPreviewItems() in vanilla pass.
     */
    private static void renderPreviewContent(long nvg, ConfigManager.Config cfg) {
        // Real entries are converted into the same four-string rows as the samples, so one
        // measuring loop and one drawing loop serve both sources.
        ProfitManager manager = AlsaVexMod.profitManager;
        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg = cfg.profitOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;
        float textOffsetX = ICON_SIZE + ICON_GAP;

        // Determine data source: real data or estimated fallback
        boolean hasRealData = manager.isSessionActive() && manager.hasData();
        String[][] preview;
        String totalText;
        if (hasRealData) {
            List<ProfitManager.ProfitEntry> entries = manager.getDisplayEntries();
            preview = new String[entries.size()][4];
            for (int i = 0; i < entries.size(); i++) {
                ProfitManager.ProfitEntry e = entries.get(i);
                // isPurse becomes "true" or "false" through String.valueOf, matching the flag
                // format the loops test.
                preview[i] = new String[]{ e.displayName, String.valueOf(e.count), formatCoins(e.totalValue), String.valueOf(e.isPurse) };
            }
            totalText = "Total: " + formatCoins(manager.getTotalProfit()) + " coins";
        } else {
            preview = PREVIEW_ITEMS;
            totalText = PREVIEW_TOTAL;
        }

        // Compute dimensions
        float contentHeight = 14.5f;
        contentHeight += preview.length * LINE_HEIGHT;
        contentHeight += LINE_HEIGHT;

        float contentWidth = NanoVGHelper.textWidth(nvg, "Profit Tracker:", FONT_SIZE);
        for (String[] item : preview) {
            // The purse flag is read back by string comparison; any value other than "true" is
            // drawn as an item row.
            boolean isPurse = "true".equals(item[3]);
            if (isPurse) {
                float w = NanoVGHelper.textWidth(nvg, "Purse: ", FONT_SIZE) +
                          NanoVGHelper.textWidth(nvg, item[2], FONT_SIZE);
                contentWidth = Math.max(contentWidth, w);
            } else {
                String nameCount = item[0] + " ×" + item[1];
                float rowWidth = textOffsetX + NanoVGHelper.textWidth(nvg, nameCount, FONT_SIZE) + 10 +
                                 NanoVGHelper.textWidth(nvg, item[2], FONT_SIZE);
                contentWidth = Math.max(contentWidth, rowWidth);
            }
        }
        contentWidth = Math.max(contentWidth, NanoVGHelper.textWidth(nvg, totalText, FONT_SIZE));
        // Cached in base pixels so renderPreviewItems can size its background.
        cachedContentWidth = contentWidth;
        cachedContentHeight = contentHeight;

        // Draw outline
        if (hasOutline) {
            float ow = contentWidth + pad * 2;
            float oh = contentHeight + pad * 2;
            int oc = ensureAlpha(cfg.profitTitleColor);
            if (cfg.profitOutlineStyle == 1)
                NanoVGHelper.strokeLeftEdge(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc);
            else if (cfg.profitOutlineStyle == 2)
                NanoVGHelper.strokeSandwich(nvg, 0, 0, ow, oh, OUTLINE_STROKE, oc);
            else if (cfg.profitOutlineStyle == 3)
                NanoVGHelper.strokeCorners(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc);
            else if (cfg.profitOutlineStyle == 4)
                NanoVGHelper.strokeBrackets(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc);
            else
                NanoVGHelper.strokeRoundedRect(nvg, 0, 0, ow, oh, OUTLINE_RADIUS, OUTLINE_STROKE, oc);
        }

        // Draw text
        float y = pad + 6.5f;
        float x = pad;

        // The preview uses NanoVGHelper only, with no chroma keys and no rarity colors; every item
        // name takes labelColor.
        NanoVGHelper.textLeft(nvg, x, y, "Profit Tracker:", FONT_SIZE, ensureAlpha(cfg.profitTitleColor));
        y += TITLE_LINE_HEIGHT;

        int labelColor = ensureAlpha(cfg.profitLabelColor);
        int valueColor = ensureAlpha(cfg.profitValueColor);

        for (String[] item : preview) {
            boolean isPurse = "true".equals(item[3]);
            if (isPurse) {
                String purseLabel = "Purse: ";
                float lw = NanoVGHelper.textWidth(nvg, purseLabel, FONT_SIZE);
                NanoVGHelper.textLeft(nvg, x, y, purseLabel, FONT_SIZE, PURSE_COLOR);
                NanoVGHelper.textLeft(nvg, x + lw, y, item[2], FONT_SIZE, valueColor);
            } else {
                String nameCount = item[0] + " ×" + item[1];
                NanoVGHelper.textLeft(nvg, x + textOffsetX, y, nameCount, FONT_SIZE, labelColor);

                float nameWidth = NanoVGHelper.textWidth(nvg, nameCount, FONT_SIZE);
                NanoVGHelper.textLeft(nvg, x + textOffsetX + nameWidth + 10, y, item[2], FONT_SIZE, valueColor);
            }
            y += LINE_HEIGHT;
        }

        NanoVGHelper.textLeft(nvg, x, y, totalText, FONT_SIZE, ensureAlpha(cfg.profitTotalColor));
    }

    /**
     * Get the content dimensions [width, height] after applying scale.
     */
    public static int[] getContentDimensions(long nvg, ConfigManager.Config cfg) {
        // Computes the same height and width as the drawing paths without drawing, then adds
        // padding, stroke and scale.
        ProfitManager manager = AlsaVexMod.profitManager;
        boolean hasRealData = manager.isSessionActive() && manager.hasData();
        int itemCount = hasRealData ? manager.getDisplayEntries().size() : PREVIEW_ITEMS.length;

        float textOffsetX = ICON_SIZE + ICON_GAP;
        float contentHeight = 14.5f;
        contentHeight += itemCount * LINE_HEIGHT;
        contentHeight += LINE_HEIGHT;

        float contentWidth;
        // Without a NanoVG context no text can be measured, so the width falls back to 150 base
        // pixels.
        if (nvg != 0) {
            contentWidth = NanoVGHelper.textWidth(nvg, "Profit Tracker:", FONT_SIZE);
            if (hasRealData) {
                for (ProfitManager.ProfitEntry entry : manager.getDisplayEntries()) {
                    contentWidth = Math.max(contentWidth, measureEntryWidth(nvg, entry, textOffsetX));
                }
                String totalText = "Total: " + formatCoins(manager.getTotalProfit()) + " coins";
                contentWidth = Math.max(contentWidth, NanoVGHelper.textWidth(nvg, totalText, FONT_SIZE));
            } else {
                // The sample widths are literal strings; they must match PREVIEW_ITEMS and
                // PREVIEW_TOTAL for the box to fit the preview.
                contentWidth = Math.max(contentWidth, textOffsetX +
                    NanoVGHelper.textWidth(nvg, "Ench. Diamond ×4", FONT_SIZE) + 10 +
                    NanoVGHelper.textWidth(nvg, "12,345", FONT_SIZE));
                contentWidth = Math.max(contentWidth,
                    NanoVGHelper.textWidth(nvg, "Purse: ", FONT_SIZE) + NanoVGHelper.textWidth(nvg, "1,250", FONT_SIZE));
                contentWidth = Math.max(contentWidth,
                    NanoVGHelper.textWidth(nvg, "Total: 25,295 coins", FONT_SIZE));
            }
        } else {
            contentWidth = 150;
        }

        boolean hasOutline = cfg.profitOutlineEnabled;
        boolean hasBg = cfg.profitOutlineBackground;
        float pad = (hasOutline || hasBg) ? OUTLINE_PADDING : 0;
        // A 1-pixel stroke is added when the outline is on. For example a width of 150 with pad 5,
        // stroke 1 and scale 1.5 gives ceil(161 * 1.5) = 242.
        float stroke = hasOutline ? OUTLINE_STROKE : 0;
        return new int[]{
            (int) Math.ceil((contentWidth + pad * 2 + stroke) * cfg.profitScale),
            (int) Math.ceil((contentHeight + pad * 2 + stroke) * cfg.profitScale)
        };
    }

    /**
     * Format a coin value with thousand separators (no decimals).
     */
    public static String formatCoins(double value) {
        // Negative totals display as "0". Other values round to a whole number with grouping
        // separators from the default locale, so 1234567.6 becomes "1,234,568" under an English
        // locale.
        if (value < 0) return "0";
        return String.format("%,.0f", value);
    }
}
