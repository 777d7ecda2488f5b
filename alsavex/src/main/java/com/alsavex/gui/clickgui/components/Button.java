/*
 * Draws a clickable button whose action fires only when the left mouse button is pressed and then
 * released over it. mouseClicked sets the pressed flag. render reads that flag to pick the accent
 * background and to drive a short shrink animation. mouseReleased clears the flag and runs the
 * callback.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

/**
 * A button component with press animation.
 */
public class Button extends AbstractComponent {
    private final Runnable onClick;
    private final Animation clickAnimation = new Animation(0.15f);
    /**
     * Set only by a left-button press inside the bounds, and cleared by the next left-button
     * release wherever that release lands.
     */
    private boolean pressed = false;

    public Button(float x, float y, float width, String label, Runnable onClick) {
        super(x, y, width, label);
        this.onClick = onClick;
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible)
            return;
        super.render(nvg, mouseX, mouseY, delta);

        clickAnimation.setTarget(pressed ? 1f : 0f);
        float clickProgress = clickAnimation.get();

        // Background: hover color, accent while pressed
        int bgColor = getHoverColor(Theme.COLOR_COMPONENT_BG, Theme.COLOR_COMPONENT_HOVER);
        if (pressed) {
            bgColor = Theme.COLOR_ACCENT;
        }

        // Scale animation (shrink slightly when pressed)
        float scale = 1f - 0.02f * clickProgress;
        // With progress 1 the scale is 0.98, so a 100px-wide button is drawn 98px wide, and the
        // offsets below add 1px on each side to keep it centered.
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float offsetX = (width - scaledWidth) / 2;
        float offsetY = (height - scaledHeight) / 2;

        NanoVGHelper.fillRoundedRect(nvg, x + offsetX, y + offsetY, scaledWidth, scaledHeight, 4, bgColor);
        NanoVGHelper.strokeRoundedRect(nvg, x + offsetX, y + offsetY, scaledWidth, scaledHeight, 4, 1,
                Theme.COLOR_BORDER);

        // Centered label
        int textColor = pressed ? 0xFFFFFFFF : Theme.COLOR_TEXT_PRIMARY;
        // The label uses the unscaled center, so the text stays in place while the box shrinks.
        NanoVGHelper.textCenter(nvg, x + width / 2, y + height / 2, label,
                12f, textColor);
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible || button != 0)
            return false;
        if (isHovered(mouseX, mouseY)) {
            pressed = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        if (pressed && button == 0) {
            pressed = false;
            if (isHovered(mouseX, mouseY) && onClick != null) {
                onClick.run();
            }
            // The release is consumed even when it lands outside the button, which cancels the
            // click without running onClick.
            return true;
        }
        return false;
    }
}
