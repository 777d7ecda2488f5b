/*
 * Draws every HUD with a stored position and scale at its place, with a one-pixel outline and its
 * name above it, so they can be moved and resized with the mouse. Each Element pairs a name with
 * getters and setters on the shared live config, plus a size supplier; bounds() turns these into a
 * hit box in GUI pixels. A click picks the topmost box under the pointer and records the grab
 * offset, dragging writes new coordinates through the setters, and release saves. Scrolling over a
 * box changes its scale at once and saves. The NanoVG previews are drawn only when the NanoVG pass
 * calls renderNanoVG.
 */
package com.alsavex.screen;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.renderer.AbilityNotifierRenderer;
import com.alsavex.renderer.CommissionRenderer;
import com.alsavex.renderer.FpsRenderer;
import com.alsavex.renderer.FuelRenderer;
import com.alsavex.renderer.InventoryViewerRenderer;
import com.alsavex.renderer.MiningTickRateRenderer;
import com.alsavex.renderer.ProfitRenderer;
import com.alsavex.renderer.TitaniumNotifierRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * HUD editor: every HUD with a position and scale is drawn at its place with sample values; dragging
 * one moves it and the wheel over it scales it. Each change is saved.
 */
public class PositionScaleScreen extends Screen {

    /**
     * Scroll limits for every HUD's scale: scrolling up at 3.0 gives 3.1, which is clamped back to
     * 3.0.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3.0f;
    private static final int BOX_COLOR = 0xFFFFFFFF;
    private static final int BOX_HOVER_COLOR = 0xFF55FF55;

    private final Screen parent;
    /**
     * The live config the renderers read, so a drag moves the real HUD on the next frame, before
     * anything is saved.
     */
    private final ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
    /**
     * The order matters: extractRenderState reads the notifiers by index 6 and 7, and hit tests
     * run from the end, so later entries sit on top. The size lambdas read font, width and height
     * when they are called, not when the list is built.
     */
    private final List<Element> elements = List.of(
            new Element("Commissions", () -> cfg.x, v -> cfg.x = v, () -> cfg.y, v -> cfg.y = v,
                    () -> cfg.scale, v -> cfg.scale = v, false, this::commissionsSize),
            new Element("Fuel", () -> cfg.fuelX, v -> cfg.fuelX = v, () -> cfg.fuelY, v -> cfg.fuelY = v,
                    () -> cfg.fuelScale, v -> cfg.fuelScale = v, false,
                    () -> new int[]{Math.max(100, font.width("3,000/5,000 blocks")), 23}),
            new Element("Tick Rate", () -> cfg.tickRateX, v -> cfg.tickRateX = v, () -> cfg.tickRateY, v -> cfg.tickRateY = v,
                    () -> cfg.tickRateScale, v -> cfg.tickRateScale = v, false,
                    () -> new int[]{font.width("Block Tick Rate:"), 21}),
            new Element("Performance", () -> cfg.fpsX, v -> cfg.fpsX = v, () -> cfg.fpsY, v -> cfg.fpsY = v,
                    () -> cfg.fpsScale, v -> cfg.fpsScale = v, false,
                    () -> FpsRenderer.getContentDimensions(NanoVGContext.get(), cfg, true)),
            new Element("Profit", () -> cfg.profitX, v -> cfg.profitX = v, () -> cfg.profitY, v -> cfg.profitY = v,
                    () -> cfg.profitScale, v -> cfg.profitScale = v, true,
                    () -> ProfitRenderer.getContentDimensions(NanoVGContext.get(), cfg)),
            new Element("Inventory Viewer", () -> cfg.inventoryViewerX, v -> cfg.inventoryViewerX = v,
                    () -> cfg.inventoryViewerY, v -> cfg.inventoryViewerY = v,
                    () -> cfg.inventoryViewerScale, v -> cfg.inventoryViewerScale = v, true,
                    () -> InventoryViewerRenderer.getContentDimensions(cfg)),
            // The two notifiers are centred on their x; -1 places them automatically.
            new Element("Ability Notifier", () -> cfg.abilityNotifierX == -1 ? width / 2 : cfg.abilityNotifierX,
                    v -> cfg.abilityNotifierX = v, () -> cfg.abilityNotifierY, v -> cfg.abilityNotifierY = v,
                    () -> cfg.abilityNotifierScale, v -> cfg.abilityNotifierScale = v, false,
                    () -> new int[]{font.width("Ability Ready!") * 2, 31}),
            new Element("Titanium Notifier", () -> cfg.titaniumNotifierX == -1 ? width / 2 : cfg.titaniumNotifierX,
                    v -> cfg.titaniumNotifierX = v,
                    () -> cfg.titaniumNotifierY == -1 ? height / 4 : cfg.titaniumNotifierY, v -> cfg.titaniumNotifierY = v,
                    () -> cfg.titaniumNotifierScale, v -> cfg.titaniumNotifierScale = v, false,
                    () -> new int[]{font.width("TITANIUM DETECTED!"), 9}));

    /**
     * The element being dragged, or null when no button is held over one; it also keeps the drag
     * outline highlighted.
     */
    private Element dragging;
    /** Where the element was grabbed, from its x/y, so it follows the pointer exactly. */
    private double grabX, grabY;

    /**
     * parent is the screen that onClose goes back to.
     */
    public PositionScaleScreen(Screen parent) {
        super(Component.literal("Edit HUD Positions"));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The background goes first so that the previews and outlines are drawn over it.
        extractBackground(context, mouseX, mouseY, delta);
        CommissionRenderer.render(context, AlsaVexMod.commissionManager.getActiveCommissions(),
                AlsaVexMod.commissionManager.getSessionCompletedCount(), AlsaVexMod.commissionManager.isSessionActive());
        FuelRenderer.render(context);
        MiningTickRateRenderer.render(context, AlsaVexMod.tickRateManager);
        ProfitRenderer.renderPreviewItems(context, cfg);
        InventoryViewerRenderer.renderPreviewItems(context, cfg);
        // The x comes from the Element so a -1 in config resolves to the same centre the outline
        // uses; the y is passed from config as it is.
        AbilityNotifierRenderer.renderPreview(context, elements.get(6).x.getAsInt(), cfg.abilityNotifierY,
                cfg.abilityNotifierScale, cfg.abilityNotifierMainColor, cfg.abilityNotifierSubColor, "Pickobulus");
        TitaniumNotifierRenderer.renderPreview(context, elements.get(7).x.getAsInt(), elements.get(7).y.getAsInt(),
                cfg.titaniumNotifierScale, cfg.titaniumSplashColor);

        // Each outline is four fills one pixel thick, placed inside the bounds, with the label 10
        // pixels above the top edge; it turns BOX_HOVER_COLOR while hovered or dragged.
        for (Element e : elements) {
            int[] b = e.bounds();
            int color = e == dragging || e.contains(mouseX, mouseY) ? BOX_HOVER_COLOR : BOX_COLOR;
            context.fill(b[0], b[1], b[2], b[1] + 1, color);
            context.fill(b[0], b[3] - 1, b[2], b[3], color);
            context.fill(b[0], b[1], b[0] + 1, b[3], color);
            context.fill(b[2] - 1, b[1], b[2], b[3], color);
            context.text(font, e.name, b[0], b[1] - 10, color, true);
        }
        context.centeredText(font, "Drag to move, scroll to resize, Esc to go back", width / 2, height - 12, 0xFFAAAAAA);
    }

    /** The NanoVG previews, drawn in the NanoVG pass while this screen is open. */
    public void renderNanoVG(long nvg, int fbWidth, int fbHeight) {
        // Ratio of framebuffer pixels to GUI pixels, for example 854 / 427 = 2.0, which the
        // preview renderers are given to match the GUI layout.
        float guiScale = (float) fbWidth / width;
        FpsRenderer.renderNanoVG(nvg, fbWidth, fbHeight, width, height);
        ProfitRenderer.renderPreviewNanoVG(nvg, guiScale, cfg);
        InventoryViewerRenderer.renderPreviewNanoVG(nvg, guiScale, cfg);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        // The last drawn element is on top, so it is picked first.
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).contains(click.x(), click.y())) {
                dragging = elements.get(i);
                // Offset of the pointer from the element's origin: with x 50 and a click at 70,
                // grabX is 20, so dragging to 100 later sets x to 80.
                grabX = click.x() - dragging.x.getAsInt();
                grabY = click.y() - dragging.y.getAsInt();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (dragging == null) return false;
        // Positions are stored as whole GUI pixels; Math.round on a double gives a long, hence the
        // cast.
        dragging.setX.accept((int) Math.round(click.x() - grabX));
        dragging.setY.accept((int) Math.round(click.y() - grabY));
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Only a drag that began on an element saves; the release is always consumed and always
        // clears the drag.
        if (dragging != null) AlsaVexMod.config.save();
        dragging = null;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            Element e = elements.get(i);
            if (e.contains(mouseX, mouseY)) {
                // Each notch moves the scale by 0.1. The result is clamped to 0.5 to 3.0 and then
                // rounded to one decimal, so 1.0 becomes 1.1 and float drift such as 1.1000001
                // does not build up over many notches.
                float scale = e.scale.get() + (float) verticalAmount * 0.1f;
                e.setScale.accept(Math.round(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) * 10f) / 10f);
                // Saved on every notch, since scrolling has no release event to save on.
                AlsaVexMod.config.save();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        // Esc and close return to the parent screen instead of closing to the game.
        minecraft.setScreen(parent);
    }

    /**
     * The game keeps running while this screen is open.
     */
    public boolean isPauseScreen() { return false; }

    /**
     * Estimates the Commissions HUD size from the live commissions. Width is the widest line, at
     * least 100; height is 12 plus 14 per commission with percentages shown, or 10 without. The
     * session line adds 14, plus 10 for the rate. With three commissions and percentages: 12 + 42
     * = 54, and with session and rate, 78.
     */
    private int[] commissionsSize() {
        var commissions = AlsaVexMod.commissionManager.getActiveCommissions();
        int w = 100;
        for (var c : commissions) w = Math.max(w, font.width("• " + c.name + ": " + c.current + "/" + c.total));
        int h = 12 + commissions.size() * (cfg.showPercentage ? 14 : 10);
        if (cfg.showSessionCompleted) {
            w = Math.max(w, font.width("Completed (Session): Inactive"));
            h += 14 + (cfg.commissionRateEnabled ? 10 : 0);
        }
        return new int[]{w, h};
    }

    /**
     * A float setter, which java.util.function lacks; it stores a scale without boxing it.
     */
    private interface FloatSetter { void accept(float v); }

    /** One HUD: its config position and scale, and its unscaled size (already scaled for profit and inventory). */
    private final class Element {
        final String name;
        final IntSupplier x, y;
        final IntConsumer setX, setY;
        final Supplier<Float> scale;
        final FloatSetter setScale;
        /**
         * True when the size supplier already includes the scale, so bounds() uses a factor of 1
         * instead of scaling again.
         */
        final boolean sizeScaled;
        final Supplier<int[]> size;
        /** The notifiers draw centred on x. */
        final boolean centred;

        Element(String name, IntSupplier x, IntConsumer setX, IntSupplier y, IntConsumer setY,
                Supplier<Float> scale, FloatSetter setScale, boolean sizeScaled, Supplier<int[]> size) {
            this.name = name;
            this.x = x;
            this.setX = setX;
            this.y = y;
            this.setY = setY;
            this.scale = scale;
            this.setScale = setScale;
            this.sizeScaled = sizeScaled;
            this.size = size;
            // Centring follows the label, so renaming a notifier element to end in anything other
            // than "Notifier" moves its hit box.
            this.centred = name.endsWith("Notifier");
        }

        /** {left, top, right, bottom} in GUI pixels. */
        int[] bounds() {
            // Example: size {100, 23} at scale 1.5 gives w 150 and h 35 (34.5 rounds up). Centred
            // on x 213, the left edge is 213 - 75 = 138.
            int[] s = size.get();
            float f = sizeScaled ? 1f : scale.get();
            int w = Math.round(s[0] * f), h = Math.round(s[1] * f);
            int left = centred ? x.getAsInt() - w / 2 : x.getAsInt();
            return new int[]{left, y.getAsInt(), left + w, y.getAsInt() + h};
        }

        boolean contains(double mx, double my) {
            int[] b = bounds();
            // The box is half-open: the right and bottom edges are outside it, so two boxes that
            // touch never both claim the same pixel.
            return mx >= b[0] && mx < b[2] && my >= b[1] && my < b[3];
        }
    }
}
