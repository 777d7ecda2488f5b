package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A toggle switch component with a smooth knob animation.
 * Uses eased interpolation (easeOutCubic) for the knob slide.
 */
public class Toggle extends AbstractComponent {

    // Animation for knob position
    private final Animation toggleAnimation = new Animation(0.25f);

    // Value binding
    private final Supplier<Boolean> getter;
    private final Consumer<Boolean> setter;

    // Toggle dimensions
    private static final float SWITCH_WIDTH = 36f;
    private static final float SWITCH_HEIGHT = 18f;
    private static final float KNOB_PADDING = 2f;

    public Toggle(float x, float y, float width, String label,
                  Supplier<Boolean> getter, Consumer<Boolean> setter) {
        super(x, y, width, label);
        this.getter = getter;
        this.setter = setter;

        // Initialize animation to current value
        toggleAnimation.set(getter.get() ? 1.0f : 0.0f);
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible) return;

        super.render(nvg, mouseX, mouseY, delta);

        boolean value = getter.get();

        // Update animation target
        toggleAnimation.setTarget(value ? 1.0f : 0.0f);
        float progress = toggleAnimation.get();

        // Toggle switch position (right-aligned)
        float switchX = x + width - SWITCH_WIDTH - 8;
        float switchY = y + (height - SWITCH_HEIGHT) / 2f;

        // Draw label
        NanoVGHelper.textLeft(nvg, x + 8, y + height / 2f,
                label, 12, Theme.COLOR_TEXT_PRIMARY);

        // Draw switch background (color lerp)
        int bgColor = Theme.lerpColor(Theme.COLOR_TOGGLE_OFF, Theme.COLOR_TOGGLE_ON, progress);
        // A corner radius of half the height gives the switch fully rounded ends.
        NanoVGHelper.fillRoundedRect(nvg, switchX, switchY, SWITCH_WIDTH, SWITCH_HEIGHT, SWITCH_HEIGHT / 2f, bgColor);

        // Draw knob with eased animation
        float knobRadius = SWITCH_HEIGHT / 2f - KNOB_PADDING;
        float knobMinX = switchX + KNOB_PADDING + knobRadius;
        // The knob centre travels from switchX + 9 to switchX + 27, a span of 18px.
        float knobMaxX = switchX + SWITCH_WIDTH - KNOB_PADDING - knobRadius;
        // easeOutCubic reshapes the animation progress, so the knob slows as it nears its end.
        float knobX = Animation.lerp(knobMinX, knobMaxX, Animation.easeOutCubic(progress));
        float knobY = switchY + SWITCH_HEIGHT / 2f;

        // Knob shadow
        NanoVGHelper.fillCircle(nvg, knobX + 1, knobY + 1, knobRadius, 0x40000000);

        // Knob
        NanoVGHelper.fillCircle(nvg, knobX, knobY, knobRadius, Theme.COLOR_TOGGLE_KNOB);
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible || button != 0) return false;

        // The whole row is clickable, not just the switch.
        if (isHovered(mouseX, mouseY)) {
            boolean newValue = !getter.get();
            // The new value reaches the knob on the next render, through the getter.
            setter.accept(newValue);
            return true;
        }
        return false;
    }

    /**
     * Get the current toggle state.
     */
    public boolean isEnabled() {
        return getter.get();
    }
}
