/*
 * Draws a 24-unit-high line of text whose color comes from a supplier if one is given, otherwise
 * from the fixed color, otherwise from the theme's secondary text color. On hover the text fades
 * toward the tab hover color, quickly in at speed 0.25 and slowly out at 0.06.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.function.Supplier;

/**
 * A subtitle component for section headers within the GUI.
 */
public class SubTitle extends AbstractComponent {
    
    /**
     * Used only when useThemeDefault is false.
     */
    private int color = 0;
    /**
     * The supplier constructor leaves this true, but a non-null supplier is checked first and
     * wins.
     */
    private boolean useThemeDefault = true;
    private Supplier<Integer> colorSupplier;
    private float fontSize = 14f;

    public SubTitle(float x, float y, float width, String label) {
        super(x, y, width, 24f);
        this.label = label;
    }

    public SubTitle(float x, float y, float width, String label, int color, float fontSize) {
        super(x, y, width, 24f);
        this.label = label;
        this.color = color;
        this.useThemeDefault = false;
        this.fontSize = fontSize;
    }

    public SubTitle(float x, float y, float width, String label, Supplier<Integer> colorSupplier, float fontSize) {
        super(x, y, width, 24f);
        this.label = label;
        this.colorSupplier = colorSupplier;
        this.fontSize = fontSize;
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        
        boolean hovered = isHovered(mouseX, mouseY);
        // Speed is set before the target each frame, so the fade-in and fade-out rates differ.
        hoverAnimation.setSpeed(hovered ? 0.25f : 0.06f);
        hoverAnimation.setTarget(hovered ? 1.0f : 0.0f);
        
        float textY = y + height / 2f;
        // Use provided color or default to theme secondary text
        int baseColor = colorSupplier != null ? colorSupplier.get() : (useThemeDefault ? Theme.COLOR_TEXT_SECONDARY : color);
        int c = Theme.lerpColor(baseColor, Theme.COLOR_TAB_HOVER_TEXT, hoverAnimation.get());
        // Drawn 4 units left of x, outdenting it from the component's box.
        NanoVGHelper.textLeft(nvg, x - 4, textY, label, fontSize, c);
    }
}
