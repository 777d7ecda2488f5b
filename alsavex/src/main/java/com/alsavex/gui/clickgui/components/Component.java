package com.alsavex.gui.clickgui.components;

/**
 * Base interface for all GUI components.
 */
public interface Component {

    /**
     * Render the component.
     */
    void render(long nvg, int mouseX, int mouseY, float delta);

    /**
     * Handle mouse click.
     * 
     * @return true if the click was handled
     */
    boolean mouseClicked(int mouseX, int mouseY, int button);

    /**
     * Handle mouse release.
     * 
     * @return true if the release was handled
     */
    boolean mouseReleased(int mouseX, int mouseY, int button);

    /**
     * Handle mouse drag.
     * 
     * @return true if the drag was handled
     */
    boolean mouseDragged(int mouseX, int mouseY, double deltaX, double deltaY, int button);

    /**
     * Handle mouse scroll.
     * 
     * @return true if the scroll was handled
     */
    boolean mouseScrolled(int mouseX, int mouseY, double horizontalAmount, double verticalAmount);

    /**
     * Handle key press.
     * 
     * @return true if the key press was handled
     */
    boolean keyPressed(int keyCode, int scanCode, int modifiers);

    /**
     * Handle character typed.
     * 
     * @return true if the character was handled
     */
    boolean charTyped(char chr, int modifiers);

    /**
     * Get the X position.
     */
    float getX();

    /**
     * Get the Y position.
     */
    float getY();

    /**
     * Get the component width.
     */
    float getWidth();

    /**
     * Get the component height.
     */
    float getHeight();

    /**
     * Set the position of this component.
     */
    void setPosition(float x, float y);

    /**
     * Set the size of this component.
     */
    void setSize(float width, float height);

    /**
     * Check if the given coordinates are hovering over this component.
     */
    default boolean isHovered(int mouseX, int mouseY) {
        // Bounds are half-open: the right and bottom edges belong to the next component, so two
        // stacked components never both claim the boundary pixel. Overrides that use inclusive
        // edges, such as a category header, behave differently at that pixel.
        return mouseX >= getX() && mouseX < getX() + getWidth() &&
                mouseY >= getY() && mouseY < getY() + getHeight();
    }

    /**
     * Check if component is visible.
     */
    boolean isVisible();

    /**
     * Set visibility of component.
     */
    void setVisible(boolean visible);
}
