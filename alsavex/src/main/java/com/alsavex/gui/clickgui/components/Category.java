/*
 * Draws a collapsible section made of a 24px header, which toggles on a left click, and a content
 * area below it whose height eases between zero and the stacked height of its child components.
 * Each frame, render repositions the children, measures the content and clips child drawing to the
 * revealed part. A child that grows, such as an open Dropdown or ColorButton, therefore pushes
 * later siblings down. Input events reach the children only while the section is expanded, and
 * getHeight reports the animated height so an outer layout can stack sections.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.Animation;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A collapsible category that can contain child components.
 */
public class Category extends AbstractComponent {
    private final List<Component> children = new ArrayList<>();
    private boolean expanded = false;
    private final Animation expandAnimation = new Animation(0.25f);

    public Category(float x, float y, float width, String label) {
        super(x, y, width, 24f);
        // The four-float super constructor receives the header height rather than a label, so the
        // label is stored here.
        this.label = label;
    }

    public void addChild(Component child) {
        children.add(child);
        // Positions are recomputed at once and again on every render, so children added directly
        // through getChildren are placed on the next frame.
        updateChildPositions();
    }

    /**
     * Stacks children below the 24px header and 4px of top padding, with a 4px gap after each. An
     * expanded Dropdown or ColorButton takes its total height so later children move down. This
     * must stay in step with calculateContentHeight.
     */
    private void updateChildPositions() {
        float childY = y + 24f + 4f;
        for (Component child : children) {
            child.setPosition(x, childY);
            // Each child is stretched to the category width but keeps its own height.
            child.setSize(width, child.getHeight());

            if (child instanceof Dropdown && ((Dropdown) child).isExpanded()) {
                childY += ((Dropdown) child).getTotalHeight() + 4f;
            } else if (child instanceof ColorButton && ((ColorButton) child).isExpanded()) {
                childY += ((ColorButton) child).getTotalHeight() + 4f;
            } else {
                childY += child.getHeight() + 4f;
            }
        }
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible)
            return;

        expandAnimation.setTarget(expanded ? 1f : 0f);
        float expandProgress = expandAnimation.get();

        // Recomputed every frame because a child Dropdown or ColorButton can open or close between
        // frames and change the offsets of the children below it.
        updateChildPositions();

        float contentHeight = calculateContentHeight();
        float expandedHeight = contentHeight * expandProgress;

        // Header
        int headerColor = isHeaderHovered(mouseX, mouseY) ? Theme.COLOR_COMPONENT_HOVER : Theme.COLOR_CATEGORY_HEADER;
        // The header's bottom corners are square while expanded, so it joins the content area
        // beneath, and rounded while collapsed.
        NanoVGHelper.fillRoundedRectVarying(nvg, x, y, width, 24f,
                6f, 6f,
                expanded ? 0 : 6f, expanded ? 0 : 6f,
                headerColor);

        // Category label
        NanoVGHelper.textLeft(nvg, x + 16f, y + 12f,
                label, 14f, Theme.COLOR_TEXT_PRIMARY);

        // Arrow indicator
        float arrowX = x + width - 16f;
        float arrowY = y + 12f;
        float arrowRotation = expandProgress;

        NanoVGHelper.save(nvg);
        // The arrow flips direction once the expand animation passes halfway.
        if (arrowRotation > 0.5f) {
            NanoVGHelper.drawArrow(nvg, arrowX, arrowY, 10, true, Theme.COLOR_TEXT_SECONDARY);
        } else {
            NanoVGHelper.drawArrow(nvg, arrowX, arrowY, 10, false, Theme.COLOR_TEXT_SECONDARY);
        }
        NanoVGHelper.restore(nvg);

        // Content area with expand animation
        if (expandProgress > 0.01f) {
            float contentY = y + 24f;
            NanoVGHelper.fillRoundedRectVarying(nvg, x, contentY, width, expandedHeight,
                    0, 0, 6f, 6f,
                    Theme.COLOR_CATEGORY_BG);

            // Scissor the content area for slide effect
            NanoVGHelper.save(nvg);
            NanoVGHelper.scissor(nvg, x, contentY, width, expandedHeight);

            // Render children
            for (Component child : children) {
                // Skips children lying wholly outside the visible band; partly visible ones are
                // drawn and trimmed by the scissor.
                if (child.getY() + child.getHeight() > contentY && child.getY() < contentY + expandedHeight) {
                    child.render(nvg, mouseX, mouseY, delta);
                }
            }

            NanoVGHelper.restore(nvg);
        }

        // Border
        float totalHeight = 24f + expandedHeight;
        // The border spans the header plus the currently revealed content, so it grows and shrinks
        // with the animation.
        NanoVGHelper.strokeRoundedRect(nvg, x, y, width, totalHeight,
                6f, 1, Theme.COLOR_BORDER);
    }

    private boolean isHeaderHovered(int mouseX, int mouseY) {
        // The bounds are inclusive on all edges and cover only the header, not the content area.
        return mouseX >= x && mouseX <= x + width &&
                mouseY >= y && mouseY <= y + 24f;
    }

    private float calculateContentHeight() {
        if (children.isEmpty())
            return 0;
        // Starts with 4px of top padding and adds each child's height plus a 4px gap; two 20px
        // children give 4 + 24 + 24 = 52. An empty category returns 0, so no padding shows.
        float totalHeight = 4f;
        for (Component child : children) {
            if (child instanceof Dropdown && ((Dropdown) child).isExpanded()) {
                totalHeight += ((Dropdown) child).getTotalHeight() + 4f;
            } else if (child instanceof ColorButton && ((ColorButton) child).isExpanded()) {
                totalHeight += ((ColorButton) child).getTotalHeight() + 4f;
            } else {
                totalHeight += child.getHeight() + 4f;
            }
        }
        return totalHeight;
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible)
            return false;

        // Check header click
        if (button == 0 && isHeaderHovered(mouseX, mouseY)) {
            // The header toggle returns before the children are consulted, so a header click never
            // reaches them.
            expanded = !expanded;
            return true;
        }

        // Forward to children if expanded (reverse order for z-index)
        if (expanded) {
            // Children are asked last-to-first, so a later child, which is drawn on top, gets the
            // click before an earlier one.
            for (int i = children.size() - 1; i >= 0; i--) {
                Component child = children.get(i);
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        // Unlike clicks, releases and the other events below go to children in list order and stop
        // at the first child that reports handling them.
        if (!visible || !expanded)
            return false;
        for (Component child : children) {
            if (child.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(int mouseX, int mouseY, double deltaX, double deltaY, int button) {
        if (!visible || !expanded)
            return false;
        for (Component child : children) {
            if (child.mouseDragged(mouseX, mouseY, deltaX, deltaY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(int mouseX, int mouseY, double horizontalAmount, double verticalAmount) {
        if (!visible || !expanded)
            return false;
        for (Component child : children) {
            if (child.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !expanded)
            return false;
        for (Component child : children) {
            if (child.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!visible || !expanded)
            return false;
        for (Component child : children) {
            if (child.charTyped(chr, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float getHeight() {
        // Uses the animation's current value, so while opening the height grows from 24 to 24 plus
        // the full content height.
        float expandProgress = expandAnimation.getValue();
        return 24f + calculateContentHeight() * expandProgress;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Only the flag changes; the animation moves toward the new state on the next render.
        this.expanded = expanded;
    }

    public List<Component> getChildren() {
        return children;
    }

    /**
     * Collapse all expanded children (dropdowns and color buttons).
     */
    public void collapseChildren() {
        // Only Dropdown and ColorButton children are collapsed; other children are left as they
        // are.
        for (Component child : children) {
            if (child instanceof Dropdown) {
                ((Dropdown) child).collapse();
            } else if (child instanceof ColorButton) {
                ((ColorButton) child).collapse();
            }
        }
    }
}
