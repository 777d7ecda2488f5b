/*
 * Draws a label, the formatted value, a track with fill and a knob for a float read through a
 * getter and written through a setter, keeping no value of its own. The track is a fixed 100 units
 * wide and right-aligned 8 units from the component's right edge; render, the hit test and the
 * mouse mapping all derive its x the same way. A left click on the track starts a drag and sets
 * the value, each drag event updates it, and a left release ends the drag. Cursor x maps linearly
 * to the range, is snapped to the step and clamped.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A slider component with track, fill, and draggable knob.
 * Supports min/max values with optional step increments.
 */
public class Slider extends AbstractComponent {

    // Slider dimensions
    private static final float TRACK_HEIGHT = 4f;
    /**
     * Drawn radius before the hover scale, which enlarges it by up to 20%.
     */
    private static final float KNOB_RADIUS = 6f;
    /**
     * Fixed track length whatever the component width.
     */
    private static final float SLIDER_WIDTH = 100f;

    // Animation for knob hover
    private final Animation knobAnimation = new Animation(0.2f);

    // Value binding
    private final Supplier<Float> getter;
    private final Consumer<Float> setter;
    private final float minValue;
    private final float maxValue;
    /**
     * A step of 0 or less disables snapping.
     */
    private final float step;

    // State
    private boolean dragging = false;

    // Display suffix
    private final String suffix;
    /**
     * Number of fraction digits built into the format string.
     */
    private final int decimals;

    /**
     * Create a slider with custom range.
     */
    public Slider(float x, float y, float width, String label,
                  Supplier<Float> getter, Consumer<Float> setter,
                  float minValue, float maxValue,
                  float step, String suffix, int decimals) {
        super(x, y, width, label);
        this.getter = getter;
        this.setter = setter;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.suffix = suffix;
        this.decimals = decimals;
    }

    /**
     * Create a slider without step or suffix, showing two decimals.
     */
    public Slider(float x, float y, float width, String label,
                  Supplier<Float> getter, Consumer<Float> setter,
                  float minValue, float maxValue) {
        // A step of 0 turns snapping off, and an empty suffix shows the bare number.
        this(x, y, width, label, getter, setter, minValue, maxValue, 0f, "", 2);
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible) return;

        super.render(nvg, mouseX, mouseY, delta);

        // Get current value as normalized (0-1)
        float value = getter.get();
        // Clamped so a getter value outside the range still draws the knob at the nearest track
        // end.
        float normalized = (value - minValue) / (maxValue - minValue);
        normalized = Math.max(0, Math.min(1, normalized));

        // Slider track position
        float trackX = x + width - SLIDER_WIDTH - 8;
        // Vertically centred in the component.
        float trackY = y + (height - TRACK_HEIGHT) / 2f;
        float trackEndX = trackX + SLIDER_WIDTH;

        // Label
        NanoVGHelper.textLeft(nvg, x + 8, y + height / 2f,
                label, 12, Theme.COLOR_TEXT_PRIMARY);

        // Value text (to the left of track)
        String valueText = formatValue(value);
        float valueWidth = NanoVGHelper.textWidth(nvg, valueText, 10);
        // Right-aligned 4 units left of the track.
        NanoVGHelper.textRight(nvg, trackX - 4, y + height / 2f, valueText,
                10, Theme.COLOR_TEXT_SECONDARY);

        // Track background
        NanoVGHelper.fillRoundedRect(nvg, trackX, trackY, SLIDER_WIDTH, TRACK_HEIGHT,
                TRACK_HEIGHT / 2f, Theme.COLOR_SLIDER_TRACK);

        // Fill
        float fillWidth = SLIDER_WIDTH * normalized;
        // A value at the minimum gives zero width, so no fill is drawn.
        if (fillWidth > 0) {
            NanoVGHelper.fillRoundedRect(nvg, trackX, trackY, fillWidth, TRACK_HEIGHT,
                    TRACK_HEIGHT / 2f, Theme.COLOR_SLIDER_FILL);
        }

        // Knob
        float knobX = trackX + SLIDER_WIDTH * normalized;
        float knobY = y + height / 2f;

        // Update knob animation
        boolean knobHovered = isKnobHovered(mouseX, mouseY, knobX, knobY) || dragging;
        // Dragging keeps the target at 1, so the knob stays enlarged while the cursor is off it.
        knobAnimation.setTarget(knobHovered ? 1.0f : 0.0f);
        // Scale runs from 1 to 1.2, so the radius grows from 6 to 7.2.
        float knobScale = 1.0f + 0.2f * knobAnimation.get();
        float actualRadius = KNOB_RADIUS * knobScale;

        // Knob shadow
        NanoVGHelper.fillCircle(nvg, knobX + 1, knobY + 1, actualRadius, 0x40000000);

        // Knob
        NanoVGHelper.fillCircle(nvg, knobX, knobY, actualRadius, Theme.COLOR_SLIDER_KNOB);
    }

    private boolean isKnobHovered(int mouseX, int mouseY, float knobX, float knobY) {
        float dx = mouseX - knobX;
        float dy = mouseY - knobY;
        // Hit radius 10 against a drawn radius of 6.
        float radius = KNOB_RADIUS + 4; // Slightly larger hit area
        return dx * dx + dy * dy <= radius * radius;
    }

    private boolean isTrackHovered(int mouseX, int mouseY) {
        float trackX = x + width - SLIDER_WIDTH - 8;
        float trackY = y + (height - TRACK_HEIGHT) / 2f;

        // The hit box extends 6 units beyond the track on every side; a 4-high track gives a
        // 16-high box.
        return mouseX >= trackX - 6 && mouseX <= trackX + SLIDER_WIDTH + 6 &&
                mouseY >= trackY - 6 && mouseY <= trackY + TRACK_HEIGHT + 6;
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible || button != 0) return false;

        // A click anywhere in that box jumps the value to the cursor, not only a click on the
        // knob.
        if (isTrackHovered(mouseX, mouseY)) {
            dragging = true;
            updateValueFromMouse(mouseX);
            return true;
        }

        return false;
    }

    @Override
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        // The release is consumed only if this slider was dragging.
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(int mouseX, int mouseY, double deltaX, double deltaY, int button) {
        // Only cursor x is used, so the drag keeps working after the cursor leaves the track
        // vertically.
        if (dragging) {
            updateValueFromMouse(mouseX);
            return true;
        }
        return false;
    }

    private void updateValueFromMouse(int mouseX) {
        float trackX = x + width - SLIDER_WIDTH - 8;
        // With min 0, max 10 and step 0.5, a cursor 37 units past trackX gives 0.37, value 3.7,
        // 3.7 / 0.5 = 7.4 rounding to 7, so 3.5.
        float normalized = (mouseX - trackX) / SLIDER_WIDTH;
        normalized = Math.max(0, Math.min(1, normalized));

        float value = minValue + normalized * (maxValue - minValue);

        // Apply step
        if (step > 0) {
            // Snapping rounds to multiples of step counted from 0, not from minValue; the clamp
            // afterwards pulls results back into range.
            value = Math.round(value / step) * step;
        }

        // Clamp
        value = Math.max(minValue, Math.min(maxValue, value));

        // The setter is called on every click and drag event, even when the value has not changed.
        setter.accept(value);
    }

    private String formatValue(float value) {
        if (decimals == 0) {
            // String.format uses the default locale, so the decimal separator may be a comma; with
            // suffix "%" and no decimals 50 shows as "50%".
            return String.format("%.0f%s", value, suffix);
        }
        return String.format("%." + decimals + "f%s", value, suffix);
    }

    public boolean isDragging() {
        return dragging;
    }
}
