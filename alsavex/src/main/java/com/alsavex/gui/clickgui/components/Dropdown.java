/*
 * Draws a labeled row with a fixed 120px selector at its right edge that opens a list of options.
 * The current index comes from a supplier, and the chosen index is written back through a
 * consumer. render draws the list with an easing reveal and records which option is under the
 * mouse. mouseClicked then uses that recorded option, so a click selects what the last frame
 * showed as hovered. getTotalHeight and isExpanded let a containing layout such as Category
 * reserve room for the open list.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A dropdown/combobox component with expand/collapse animation.
 */
public class Dropdown extends AbstractComponent {
    private static final float DROPDOWN_WIDTH = 120f;
    private static final float OPTION_HEIGHT = 22f;
    private static final float ARROW_SIZE = 8f;

    private final String[] options;
    private final Supplier<Integer> getter;
    private final Consumer<Integer> setter;

    private boolean expanded = false;
    /**
     * Index of the option under the mouse during the last render, or -1. It is reset each frame
     * and set only while the list is expanded.
     */
    private int hoveredOption = -1;

    private final Animation expandAnimation = new Animation(0.2f);
    /**
     * Tracked separately from expandAnimation but always driven to the same target.
     */
    private final Animation arrowAnimation = new Animation(0.2f);

    public Dropdown(float x, float y, float width, String label,
            String[] options, Supplier<Integer> getter, Consumer<Integer> setter) {
        super(x, y, width, label);
        this.options = options;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible)
            return;
        super.render(nvg, mouseX, mouseY, delta);

        int selectedIndex = getter.get();
        // A negative or too-large index from the getter shows a placeholder instead of failing.
        String selectedText = (selectedIndex >= 0 && selectedIndex < options.length)
                ? options[selectedIndex]
                : "Select...";

        expandAnimation.setTarget(expanded ? 1f : 0f);
        arrowAnimation.setTarget(expanded ? 1f : 0f);
        float expandProgress = expandAnimation.get();

        // Dropdown button position
        float dropdownX = x + width - DROPDOWN_WIDTH - 8;
        // The selector sits 8px in from the right edge, so for a 300px-wide row its left edge is
        // at x + 172; a row height of 24 puts its top at y + 2. isDropdownHovered and
        // isOptionsHovered repeat this geometry and must stay in step with it.
        float dropdownY = y + (height - 24f) / 2 + 2;
        float dropdownHeight = 20f;

        // Label
        NanoVGHelper.textLeft(nvg, x + 8, y + height / 2, label,
                12f, Theme.COLOR_TEXT_PRIMARY);

        // Main dropdown button
        int bgColor = getHoverColor(Theme.COLOR_DROPDOWN_BG, Theme.COLOR_DROPDOWN_HOVER);
        if (expanded) {
            // An open list keeps the hover color wherever the mouse is.
            bgColor = Theme.COLOR_DROPDOWN_HOVER;
        }
        NanoVGHelper.fillRoundedRect(nvg, dropdownX, dropdownY, DROPDOWN_WIDTH, dropdownHeight,
                4f, bgColor);
        NanoVGHelper.strokeRoundedRect(nvg, dropdownX, dropdownY, DROPDOWN_WIDTH, dropdownHeight,
                4f, 1, Theme.COLOR_BORDER);

        // Selected text
        NanoVGHelper.textLeft(nvg, dropdownX + 8, dropdownY + dropdownHeight / 2 + 1,
                selectedText, 10f, Theme.COLOR_TEXT_PRIMARY);

        // Arrow indicator
        float arrowX = dropdownX + DROPDOWN_WIDTH - ARROW_SIZE - 4;
        float arrowY = dropdownY + dropdownHeight / 2;

        // Points right while closed and down once the list is more than half open.
        NanoVGHelper.drawArrow(nvg, arrowX, arrowY, ARROW_SIZE,
                arrowAnimation.get() > 0.5f, Theme.COLOR_TEXT_SECONDARY);

        // Expanded options - with animation
        if (expandProgress > 0.01f) {
            // The full list height is 22px per option, and only expandProgress of it is revealed,
            // so three options half open show 33 of 66px.
            float optionsHeight = options.length * OPTION_HEIGHT;
            float expandedHeight = optionsHeight * expandProgress;
            float optionsY = dropdownY + dropdownHeight + 4;

            // Clip options during animation
            NanoVGHelper.save(nvg);
            // The background and options are drawn at full size and clipped to the revealed
            // height, so they slide into view rather than squashing.
            NanoVGHelper.intersectScissor(nvg, dropdownX, optionsY, DROPDOWN_WIDTH, expandedHeight);

            NanoVGHelper.fillRoundedRect(nvg, dropdownX, optionsY, DROPDOWN_WIDTH,
                    optionsHeight, 4f, Theme.COLOR_DROPDOWN_BG);
            NanoVGHelper.strokeRoundedRect(nvg, dropdownX, optionsY, DROPDOWN_WIDTH,
                    optionsHeight, 4f, 1, Theme.COLOR_BORDER);

            // Hover is recomputed from scratch each frame. The vertical test is half-open, so a
            // mouse exactly on a boundary matches only the lower option.
            hoveredOption = -1;
            for (int i = 0; i < options.length; i++) {
                float optY = optionsY + i * OPTION_HEIGHT;
                boolean optHovered = mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH &&
                        mouseY >= optY && mouseY < optY + OPTION_HEIGHT && expanded;

                if (optHovered) {
                    hoveredOption = i;
                    NanoVGHelper.fillRect(nvg, dropdownX + 2, optY + 1,
                            DROPDOWN_WIDTH - 4, OPTION_HEIGHT - 2, Theme.COLOR_DROPDOWN_HOVER);
                }

                // The current selection is shown in the accent color.
                int textColor = (i == selectedIndex) ? Theme.COLOR_ACCENT : Theme.COLOR_TEXT_PRIMARY;
                NanoVGHelper.textLeft(nvg, dropdownX + 8, optY + OPTION_HEIGHT / 2,
                        options[i], 10f, textColor);
            }

            NanoVGHelper.restore(nvg);
        }
    }

    private boolean isDropdownHovered(int mouseX, int mouseY) {
        float dropdownX = x + width - DROPDOWN_WIDTH - 8;
        float dropdownY = y + (height - 24f) / 2 + 2;
        float dropdownHeight = 20f;
        return mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH &&
                mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight;
    }

    private boolean isOptionsHovered(int mouseX, int mouseY) {
        if (!expanded)
            return false;
        float dropdownX = x + width - DROPDOWN_WIDTH - 8;
        float dropdownY = y + (height - 24f) / 2 + 2;
        float dropdownHeight = 20f;
        float optionsY = dropdownY + dropdownHeight + 4;
        float optionsHeight = options.length * OPTION_HEIGHT;
        // Unlike the per-option hover test in render, these bounds include the bottom edge.
        return mouseX >= dropdownX && mouseX <= dropdownX + DROPDOWN_WIDTH &&
                mouseY >= optionsY && mouseY <= optionsY + optionsHeight;
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible || button != 0)
            return false;

        // Clicking the selector toggles the list whether it is open or closed.
        if (isDropdownHovered(mouseX, mouseY)) {
            expanded = !expanded;
            return true;
        }

        // Selection uses hoveredOption from the last render rather than the click position, so it
        // picks whatever was highlighted.
        if (expanded && isOptionsHovered(mouseX, mouseY) && hoveredOption >= 0) {
            setter.accept(hoveredOption);
            expanded = false;
            return true;
        }

        // Any other left click while the list is open only closes it and is consumed, so it does
        // not reach components beneath.
        if (expanded) {
            expanded = false;
            return true;
        }

        return false;
    }

    /**
     * Check if this dropdown is currently expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Check if the dropdown has expanded content (including animation in progress).
     */
    public boolean hasExpandedContent() {
        // Stays true while the close animation is still running after expanded turns false.
        return expanded || expandAnimation.getValue() > 0.01f;
    }

    /**
     * Collapse the dropdown.
     */
    public void collapse() {
        // The list closes visually over the following renders as the animation eases back.
        this.expanded = false;
    }

    /**
     * Check if the given mouse position is within the dropdown area (button or
     * expanded options).
     */
    public boolean isClickInArea(int mouseX, int mouseY) {
        if (isDropdownHovered(mouseX, mouseY))
            return true;
        if (expanded && isOptionsHovered(mouseX, mouseY))
            return true;
        return false;
    }

    /**
     * Get total height including expanded options.
     */
    public float getTotalHeight() {
        float expandProgress = expandAnimation.getValue();
        // The extra height is the 4px gap plus every option, scaled by progress; with 3 options at
        // progress 0.5 that is (4 + 66) × 0.5 = 35 added to the row height.
        if (expandProgress > 0.001f) {
            float extraHeight = 4 + options.length * OPTION_HEIGHT;
            return height + extraHeight * expandProgress;
        }
        return height;
    }
}
