/*
 * Draws a HUD panel that mirrors the player's inventory: three rows of nine main-inventory slots
 * and, optionally, the hotbar row below them, placed and scaled from config. The panel is drawn in
 * two passes. renderItems or renderPreviewItems use the game's GUI graphics for the background,
 * the slot fills and the item stacks. renderNanoVG or renderPreviewNanoVG use NanoVG for the
 * outline and the slot borders. Both passes share getPad, getGridWidth and getGridHeight and the
 * same translate-then-scale order, so the two layers line up. getContentDimensions reports the
 * scaled size of the same box.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.gui.clickgui.NanoVGHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.nanovg.NanoVG;

public class InventoryViewerRenderer {

    /**
     * Cell pitch: a 16 px inner square sits 1 px in from each edge (1 + 16 + 1 = 18).
     */
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_INNER = 16;
    private static final int SLOT_PADDING = 1;

    private static final int GRID_COLS = 9;
    private static final int MAIN_ROWS = 3;
    /**
     * Extra vertical space between the third main row and the hotbar row.
     */
    private static final int HOTBAR_GAP = 4;

    private static final float OUTLINE_RADIUS = 4f;
    private static final float OUTLINE_PADDING = 5f;
    private static final float OUTLINE_STROKE = 1f;

    /**
     * ARGB with alpha 0x80, so the background is half-transparent black.
     */
    private static final int BG_COLOR = 0x80000000;

    /**
     * Returns its argument unchanged; config colors pass through it before drawing.
     */
    private static int ensureAlpha(int color) {
        return color;
    }

    /**
     * Padding is 5 when either the outline or the background is on, otherwise 0, so a bare grid
     * starts at the panel origin.
     */
    private static float getPad(ConfigManager.Config cfg) {
        return (cfg.inventoryViewerOutlineEnabled || cfg.inventoryViewerOutlineBackground) ? OUTLINE_PADDING : 0f;
    }

    private static float getGridWidth() {
        return GRID_COLS * SLOT_SIZE;
    }

    /**
     * Example: without the hotbar 3 * 18 = 54; with it 54 + 4 + 18 = 76.
     */
    private static float getGridHeight(boolean showHotbar) {
        float h = MAIN_ROWS * SLOT_SIZE;
        if (showHotbar) {
            h += HOTBAR_GAP + SLOT_SIZE;
        }
        return h;
    }

    public static void renderItems(GuiGraphicsExtractor context) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is drawn without a player, or while any screen is open.
        if (client == null || client.player == null) {
            return;
        }
        if (client.screen != null) {
            return;
        }

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.inventoryViewerEnabled) {
            return;
        }
        if (cfg.inventoryViewerMiningOnly && !AlsaVexMod.locationDetector.isInMiningIsland()) {
            return;
        }

        float scale = cfg.inventoryViewerScale;
        float pad = getPad(cfg);

        // Translating before scaling keeps the configured X/Y in unscaled GUI units, so the panel
        // grows from its top-left corner. The matching popMatrix restores the pose for later HUD
        // drawing.
        context.pose().pushMatrix();
        context.pose().translate(cfg.inventoryViewerX, cfg.inventoryViewerY);
        context.pose().scale(scale, scale);

        // Example with pad 5 and the hotbar shown: 162 + 10 = 172 wide and 76 + 10 = 86 tall.
        int totalW = (int)(getGridWidth() + pad * 2);
        int totalH = (int)(getGridHeight(cfg.inventoryViewerShowHotbar) + pad * 2);

        if (cfg.inventoryViewerOutlineBackground) {
            fillRoundedBackground(context, totalW, totalH, OUTLINE_RADIUS, BG_COLOR);
        }

        // Draw main inventory slots
        for (int row = 0; row < MAIN_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                // Main rows read inventory indices 9 to 35 (row 2, col 8 gives 9 + 18 + 8 = 35).
                // The hotbar loop below reads indices 0 to 8.
                int slotIndex = 9 + row * 9 + col;
                int sx = (int)(pad + col * SLOT_SIZE);
                int sy = (int)(pad + row * SLOT_SIZE);
                int ix = sx + SLOT_PADDING;
                int iy = sy + SLOT_PADDING;

                context.fill(ix, iy, ix + SLOT_INNER, iy + SLOT_INNER, cfg.inventoryViewerSlotColor);
                drawItem(context, client, slotIndex, ix, iy);
            }
        }

        // Draw hotbar slots
        if (cfg.inventoryViewerShowHotbar) {
            // Hotbar top edge is pad + 54 + 4; with pad 5 that is 63.
            int hotbarBaseY = (int)(pad + getGridHeight(false) + HOTBAR_GAP);

            for (int col = 0; col < GRID_COLS; col++) {
                int ix = (int)(pad + col * SLOT_SIZE) + SLOT_PADDING;
                int iy = hotbarBaseY + SLOT_PADDING;

                context.fill(ix, iy, ix + SLOT_INNER, iy + SLOT_INNER, cfg.inventoryViewerSlotColor);
                drawItem(context, client, col, ix, iy);
            }
        }

        context.pose().popMatrix();
    }

    /**
     * Builds a rounded rectangle from 1 px horizontal fills. Each of the top r rows is inset by
     * how far the circle of the given radius lies from the edge at that row's centre. For radius 4
     * the insets are {2, 1, 0, 0}. The middle band fills the rows from r to h - r in one call.
     */
    private static void fillRoundedBackground(GuiGraphicsExtractor context, int w, int h, float radius, int color) {
        int r = (int) Math.ceil(radius);
        int[] insets = new int[r];
        for (int row = 0; row < r; row++) {
            float dy = radius - row - 0.5f;
            insets[row] = Math.max(0, (int) Math.ceil((radius - 0.5f) - Math.sqrt(radius * radius - dy * dy)));
        }

        for (int row = 0; row < r; row++) {
            context.fill(insets[row], row, w - insets[row], row + 1, color);
        }
        context.fill(0, r, w, h - r, color);
        for (int row = 0; row < r; row++) {
            int y = h - r + row;
            // Bottom corner rows reuse the top insets in reverse, giving 0, 0, 1, 2 for radius 4.
            int mirrorInset = insets[r - 1 - row];
            context.fill(mirrorInset, y, w - mirrorInset, y + 1, color);
        }
    }

    /**
     * Expects client.player to be non-null; both callers check this first. Empty stacks are
     * skipped. The item is drawn first and its decorations, such as the stack count, go on top.
     */
    private static void drawItem(GuiGraphicsExtractor context, Minecraft client, int slotIndex, int x, int y) {
        ItemStack stack = client.player.getInventory().getItem(slotIndex);
        if (!stack.isEmpty()) {
            context.item(stack, x, y);
            context.itemDecorations(client.font, stack, x, y);
        }
    }

    public static void renderNanoVG(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        // Converts GUI units to framebuffer pixels. For example, a 1920 px framebuffer over a
        // 480-unit GUI gives 4. The same translate and scale as the item pass follow, so borders
        // fall on the slot fills.
        float guiScale = (float) fbWidth / scaledWidth;
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.inventoryViewerX, cfg.inventoryViewerY);
        NanoVG.nvgScale(nvg, cfg.inventoryViewerScale, cfg.inventoryViewerScale);
        renderNanoVGContent(nvg, cfg);
        NanoVGHelper.restore(nvg);
    }

    /**
     * Draws no background; the item pass handles that. Borders are stroked around the full 18 px
     * cell, while the item pass fills only the 16 px inner square.
     */
    private static void renderNanoVGContent(long nvg, ConfigManager.Config cfg) {
        float pad = getPad(cfg);
        boolean hasOutline = cfg.inventoryViewerOutlineEnabled;
        float gridW = getGridWidth();
        float gridH = getGridHeight(cfg.inventoryViewerShowHotbar);
        float totalW = gridW + pad * 2;
        float totalH = gridH + pad * 2;

        if (hasOutline) {
            int oc = ensureAlpha(cfg.inventoryViewerTitleColor);
            // Styles 1 to 4 select the left edge, sandwich, corners and brackets; any other value
            // gets the full rounded rectangle. All styles use the title color.
            if (cfg.inventoryViewerOutlineStyle == 1) {
                ChromaHelper.strokeLeftEdge(nvg, 0f, 0f, totalW, totalH, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "inventoryViewerTitleColor");
            } else if (cfg.inventoryViewerOutlineStyle == 2) {
                ChromaHelper.strokeSandwich(nvg, 0f, 0f, totalW, totalH, OUTLINE_STROKE, oc, "inventoryViewerTitleColor");
            } else if (cfg.inventoryViewerOutlineStyle == 3) {
                ChromaHelper.strokeCorners(nvg, 0f, 0f, totalW, totalH, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "inventoryViewerTitleColor");
            } else if (cfg.inventoryViewerOutlineStyle == 4) {
                ChromaHelper.strokeBrackets(nvg, 0f, 0f, totalW, totalH, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "inventoryViewerTitleColor");
            } else {
                ChromaHelper.strokeRoundedRect(nvg, 0f, 0f, totalW, totalH, OUTLINE_RADIUS, OUTLINE_STROKE, oc, "inventoryViewerTitleColor");
            }
        }

        int borderColor = ensureAlpha(cfg.inventoryViewerBorderColor);

        // Slot borders for main inventory
        for (int row = 0; row < MAIN_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                float sx = pad + col * SLOT_SIZE;
                float sy = pad + row * SLOT_SIZE;
                NanoVGHelper.strokeRect(nvg, sx, sy, SLOT_SIZE, SLOT_SIZE, OUTLINE_STROKE, borderColor);
            }
        }

        // Slot borders for hotbar
        if (cfg.inventoryViewerShowHotbar) {
            float hotbarY = pad + getGridHeight(false) + HOTBAR_GAP;
            for (int col = 0; col < GRID_COLS; col++) {
                float sx = pad + col * SLOT_SIZE;
                NanoVGHelper.strokeRect(nvg, sx, hotbarY, SLOT_SIZE, SLOT_SIZE, OUTLINE_STROKE, borderColor);
            }
        }
    }

    /**
     * Same layout as renderItems, but it uses the passed config and skips the screen, enabled and
     * location checks. Slot fills are drawn even with no player; only the item stacks need one.
     */
    public static void renderPreviewItems(GuiGraphicsExtractor context, ConfigManager.Config cfg) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        float scale = cfg.inventoryViewerScale;
        float pad = getPad(cfg);

        context.pose().pushMatrix();
        context.pose().translate(cfg.inventoryViewerX, cfg.inventoryViewerY);
        context.pose().scale(scale, scale);

        int totalW = (int)(getGridWidth() + pad * 2);
        int totalH = (int)(getGridHeight(cfg.inventoryViewerShowHotbar) + pad * 2);

        if (cfg.inventoryViewerOutlineBackground) {
            fillRoundedBackground(context, totalW, totalH, OUTLINE_RADIUS, BG_COLOR);
        }

        // Draw main inventory slots
        for (int row = 0; row < MAIN_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                int slotIndex = 9 + row * 9 + col;
                int sx = (int)(pad + col * SLOT_SIZE);
                int sy = (int)(pad + row * SLOT_SIZE);
                int ix = sx + SLOT_PADDING;
                int iy = sy + SLOT_PADDING;

                context.fill(ix, iy, ix + SLOT_INNER, iy + SLOT_INNER, cfg.inventoryViewerSlotColor);
                if (client.player != null) {
                    drawItem(context, client, slotIndex, ix, iy);
                }
            }
        }

        // Draw hotbar slots
        if (cfg.inventoryViewerShowHotbar) {
            int hotbarBaseY = (int)(pad + getGridHeight(false) + HOTBAR_GAP);

            for (int col = 0; col < GRID_COLS; col++) {
                int ix = (int)(pad + col * SLOT_SIZE) + SLOT_PADDING;
                int iy = hotbarBaseY + SLOT_PADDING;

                context.fill(ix, iy, ix + SLOT_INNER, iy + SLOT_INNER, cfg.inventoryViewerSlotColor);
                if (client.player != null) {
                    drawItem(context, client, col, ix, iy);
                }
            }
        }

        context.pose().popMatrix();
    }

    /**
     * Same as renderNanoVG, except the caller supplies the GUI-to-pixel scale directly.
     */
    public static void renderPreviewNanoVG(long nvg, float guiScale, ConfigManager.Config cfg) {
        NanoVGHelper.save(nvg);
        NanoVG.nvgScale(nvg, guiScale, guiScale);
        NanoVG.nvgTranslate(nvg, cfg.inventoryViewerX, cfg.inventoryViewerY);
        NanoVG.nvgScale(nvg, cfg.inventoryViewerScale, cfg.inventoryViewerScale);
        renderNanoVGContent(nvg, cfg);
        NanoVGHelper.restore(nvg);
    }

    public static int[] getContentDimensions(ConfigManager.Config cfg) {
        float scale = cfg.inventoryViewerScale;
        float pad = getPad(cfg);
        float width = getGridWidth() + pad * 2;
        float height = getGridHeight(cfg.inventoryViewerShowHotbar) + pad * 2;
        // Example with pad 5, the hotbar shown and scale 1.5: 172 * 1.5 = 258 by 86 * 1.5 = 129.
        // Ceil rounds fractional sizes up.
        return new int[]{(int) Math.ceil(width * scale), (int) Math.ceil(height * scale)};
    }
}
