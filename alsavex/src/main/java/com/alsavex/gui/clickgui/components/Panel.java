/*
 * Lays out a vertical stack of categories under a 32-unit header, clips them to the content area
 * and scrolls them with an eased offset. updateCategoryPositions is the single place where
 * category positions and maxScroll are computed. It runs after an add, during a header drag and at
 * the start of every render, so category heights that change between frames are picked up on the
 * next frame. Wheel input only moves the scroll animation's target; render clamps that target to
 * maxScroll and eases scrollOffset toward it. Clicks go to categories from last to first before
 * the header may start a drag, while release, drag, key and char events go in list order and stop
 * at the first child that consumes them.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A draggable container for categories.
 * Supports mouse wheel scrolling with lerp animation.
 * Features a styled scrollbar that appears when overflow is detected.
 */
public class Panel extends AbstractComponent {

    // Child categories
    private final List<Category> categories = new ArrayList<>();

    // Dragging by the header
    private boolean dragging = false;
    /**
     * Cursor position relative to the panel's top-left corner at the moment of the press, so the
     * panel keeps the same grab point while it moves.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    // Scrolling
    private float scrollOffset = 0;
    /**
     * Largest allowed scroll offset, 0 when the content fits; written by updateCategoryPositions
     * and read by render, the wheel handler and the scrollbar.
     */
    private float maxScroll = 0;
    /**
     * Only this animation's target is used here, as the wanted scroll position; scrollOffset is
     * eased toward it in render by a separate lerp, and the animation's own current value is never
     * read in this class.
     */
    private final Animation scrollAnimation = new Animation(0.2f);

    // Title
    private final String title;

    public Panel(float x, float y, float width, float height, String title) {
        super(x, y, width, height);
        this.title = title;
    }

    /**
     * Add a category to this panel.
     */
    public void addCategory(Category category) {
        // Layout is rerun at once so the new category has a position and maxScroll is up to date
        // before the next render.
        categories.add(category);
        updateCategoryPositions();
    }

    /**
     * Update category positions based on accumulated heights and scroll offset.
     */
    private void updateCategoryPositions() {
        // Categories start below the 32-unit header plus an 8-unit gap, shifted up by the scroll
        // offset; with y = 100 and scrollOffset = 20 the first category sits at 120.
        float categoryY = y + 32 + 8 - scrollOffset;

        for (Category category : categories) {
            category.setPosition(x + 8, categoryY);
            // Each category spans the panel width minus 8 units on each side, and keeps the height
            // it reports itself.
            category.setSize(width - 8 * 2, category.getHeight());
            categoryY += category.getHeight() + 8;
        }

        // Calculate max scroll
        float contentHeight = 8;
        // Content height is 8 units of top padding plus each category's height and an 8-unit gap;
        // two categories of 100 and 50 give 8 + 108 + 58 = 174.
        for (Category category : categories) {
            contentHeight += category.getHeight() + 8;
        }

        // The viewport excludes the header and the top padding; a panel 200 high gives 160, so the
        // example above yields maxScroll = 14.
        float viewportHeight = height - 32 - 8;
        // Clamped at 0 so content shorter than the viewport never scrolls.
        maxScroll = Math.max(0, contentHeight - viewportHeight);
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible) return;

        // Update scroll animation. The target is kept within maxScroll, which falls when
        // categories collapse and the content shrinks.
        float targetScroll = Math.min(scrollAnimation.getTarget(), maxScroll);
        // Writing the clamped value back means later wheel steps start from a reachable position
        // rather than from beyond the end.
        scrollAnimation.setTarget(targetScroll);
        // Moves 30% of the remaining distance each frame, so the ease depends on frame rate; from
        // 0 toward 100 the offset goes 30, 51, 65.7 and so on.
        scrollOffset = Animation.lerp(scrollOffset, targetScroll, 0.3f);
        // Positions are recomputed after the offset changes so categories draw at this frame's
        // scroll.
        updateCategoryPositions();

        // Panel shadow
        NanoVGHelper.fillRoundedRect(nvg, x + 4, y + 4, width, height, 8, 0x40000000);

        // Panel background
        NanoVGHelper.fillRoundedRect(nvg, x, y, width, height, 8, Theme.COLOR_BACKGROUND);

        // Panel header
        NanoVGHelper.fillRoundedRectVarying(nvg, x, y, width, 32, 8, 8, 0, 0, Theme.COLOR_PANEL_HEADER);

        // Title
        NanoVGHelper.textLeft(nvg, x + 16, y + 32 / 2f, title, 16, Theme.COLOR_TEXT_PRIMARY);

        // Header bottom border
        NanoVGHelper.line(nvg, x, y + 32, x + width, y + 32, 1, Theme.COLOR_BORDER);

        // Content area with scissor
        float contentY = y + 32;
        // The clip covers everything below the header, including the top padding strip.
        float contentHeight = height - 32;

        // The save/restore pair keeps the scissor from clipping the scrollbar and border drawn
        // afterwards.
        NanoVGHelper.save(nvg);
        NanoVGHelper.scissor(nvg, x, contentY, width, contentHeight);

        // Render categories
        for (Category category : categories) {
            // Categories entirely outside the content area are skipped; partly visible ones are
            // drawn and clipped by the scissor.
            if (category.getY() + category.getHeight() > contentY && category.getY() < contentY + contentHeight) {
                category.render(nvg, mouseX, mouseY, delta);
            }
        }

        NanoVGHelper.restore(nvg);

        // Scrollbar
        if (maxScroll > 0) {
            // Drawn only on overflow, which also keeps maxScroll, used as a divisor in
            // renderScrollbar, above zero.
            renderScrollbar(nvg, mouseX, mouseY);
        }

        // Panel border
        NanoVGHelper.strokeRoundedRect(nvg, x, y, width, height, 8, 1, Theme.COLOR_BORDER);
    }

    /**
     * Render styled scrollbar.
     */
    private void renderScrollbar(long nvg, int mouseX, int mouseY) {
        // The track is 4 units wide, inset 4 units from the right edge, and runs from 4 units
        // below the header to 4 units above the bottom.
        float trackX = x + width - 4 - 4;
        float trackY = y + 32 + 4;
        float trackHeight = height - 32 - 4 * 2;
        float trackWidth = 4;

        // Calculate scrollbar thumb
        float contentHeight = 8;
        for (Category category : categories) {
            contentHeight += category.getHeight() + 8;
        }
        float viewportHeight = height - 32 - 8;
        // Thumb length is the visible fraction of the content times the track length, at least 20;
        // with viewport 160, content 174 and a 160-unit track it is about 147.
        float thumbHeight = Math.max(20, (viewportHeight / contentHeight) * trackHeight);
        // scrollOffset / maxScroll is 0 at the top and 1 at the bottom, so the thumb travels only
        // the track length left over after its own height.
        float thumbY = trackY + (scrollOffset / maxScroll) * (trackHeight - thumbHeight);

        // Track
        NanoVGHelper.fillRoundedRect(nvg, trackX, trackY, trackWidth, trackHeight, trackWidth / 2f, Theme.COLOR_SCROLLBAR_TRACK);

        // Thumb
        boolean thumbHovered = mouseX >= trackX && mouseX <= trackX + trackWidth &&
                mouseY >= thumbY && mouseY <= thumbY + thumbHeight;

        // Hover is tested against the track's x range and the thumb's y range.
        int thumbColor = thumbHovered ? Theme.COLOR_SCROLLBAR_HOVER : Theme.COLOR_SCROLLBAR_THUMB;
        NanoVGHelper.fillRoundedRect(nvg, trackX, thumbY, trackWidth, thumbHeight, trackWidth / 2f, thumbColor);
    }

    /**
     * The header is the top 32-unit strip across the full panel width.
     */
    private boolean isHeaderHovered(int mouseX, int mouseY) {
        return mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + 32;
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible) return false;

        float contentY = y + 32;
        float contentHeight = height - 32;
        // Only clicks inside the content area reach categories, so hidden parts of scrolled
        // categories under the header cannot be clicked.
        boolean inContent = (mouseX >= x && mouseX <= x + width && mouseY >= contentY && mouseY <= contentY + contentHeight);

        if (inContent) {
            // Tested from last to first, so the most recently added category gets the first
            // chance.
            for (int i = categories.size() - 1; i >= 0; i--) {
                if (categories.get(i).mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
        }

        // Start dragging the panel by its header
        if (button == 0 && isHeaderHovered(mouseX, mouseY)) {
            dragging = true;
            // Recorded before any movement so mouseDragged can place the panel relative to the
            // cursor.
            dragOffsetX = mouseX - x;
            dragOffsetY = mouseY - y;
            return true;
        }

        // Any other click inside the panel is consumed so it does not reach whatever lies behind;
        // clicks outside return false.
        return isHovered(mouseX, mouseY);
    }

    @Override
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        // Ending a panel drag consumes the release without forwarding it to categories.
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }

        // Releases are forwarded without a visibility or hover check, so a slider drag ends
        // wherever the button is let go.
        for (Category category : categories) {
            if (category.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(int mouseX, int mouseY, double deltaX, double deltaY, int button) {
        if (dragging) {
            // Placing the panel from the cursor minus the stored offset keeps the grab point
            // fixed.
            x = mouseX - dragOffsetX;
            y = mouseY - dragOffsetY;
            // Re-laid out so the categories follow the panel during the drag.
            updateCategoryPositions();
            return true;
        }

        // Forward drag events to categories for slider dragging
        for (Category category : categories) {
            if (category.mouseDragged(mouseX, mouseY, deltaX, deltaY, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(int mouseX, int mouseY, double horizontalAmount, double verticalAmount) {
        if (!visible) return false;

        // Wheel input is handled only while the cursor is over the panel.
        if (isHovered(mouseX, mouseY)) {
            // First try to scroll children
            for (Category category : categories) {
                if (category.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                    return true;
                }
            }

            // If no child scrolled, scroll this panel
            if (maxScroll > 0) {
                // Each unit of wheel movement is 20 units of scroll; a positive verticalAmount
                // lowers the offset, moving toward the top.
                float scrollDelta = (float) (-verticalAmount * 20.0);
                float newScroll = scrollAnimation.getTarget() + scrollDelta;
                // Kept in [0, maxScroll]; target 10 with maxScroll 14 and a wheel step of -1 gives
                // 30, clamped to 14.
                newScroll = Math.max(0, Math.min(maxScroll, newScroll));
                scrollAnimation.setTarget(newScroll);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible) return false;

        // Key events go to categories in list order until one consumes them.
        for (Category category : categories) {
            if (category.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!visible) return false;

        for (Category category : categories) {
            if (category.charTyped(chr, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public List<Category> getCategories() {
        // Returns the live list; categories added through it get positions only at the next
        // render.
        return categories;
    }

    /**
     * Collapse all buttons in all categories.
     */
    public void collapseAll() {
        // Scroll is not recomputed here; the next render clamps the target to the smaller
        // maxScroll.
        for (Category category : categories) {
            category.collapseChildren();
        }
    }

    /**
     * Reset scroll position to top.
     */
    public void resetScroll() {
        // Offset and target are both zeroed, so the panel jumps to the top without easing.
        scrollOffset = 0;
        scrollAnimation.set(0);
    }
}
