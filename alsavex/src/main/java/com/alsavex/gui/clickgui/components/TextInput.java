/*
 * Edits a string held elsewhere through a getter and setter, working in a private buffer while
 * focused. The field sits right of the label, its width taking whatever the measured label text
 * leaves. Clicking the field focuses it, copies the current value and puts the cursor at the end;
 * key and char events then edit the buffer. Enter, a click outside or unfocus commit through
 * confirmEdit, while Escape discards; an empty buffer is never written back.
 */
package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A styled text input component for the click GUI.
 * Displays the input field inline next to its label.
 * Supports cursor rendering and keyboard input.
 */
public class TextInput extends AbstractComponent {

    private final Supplier<String> getter;
    private final Consumer<String> setter;
    private boolean focused = false;
    /**
     * Holds the getter's value from construction and from each focus; shown only while focused.
     */
    private String editText = "";
    /**
     * Index into editText from 0 to its length; typed characters are inserted here.
     */
    private int cursorPos = 0;
    /**
     * Reset on each edit or cursor move so the cursor shows immediately; it is visible for the
     * first 500 ms of each second counted from this time.
     */
    private long cursorBlinkTime = 0;

    public TextInput(float x, float y, float width, String label,
                     Supplier<String> getter, Consumer<String> setter) {
        super(x, y, width, label);
        this.getter = getter;
        this.setter = setter;
        this.editText = getter.get();
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible) return;

        super.render(nvg, mouseX, mouseY, delta);

        float labelWidth = NanoVGHelper.textWidth(nvg, label, 12);

        // Label text
        NanoVGHelper.textLeft(nvg, x + 8, y + height / 2f,
                label, 12, Theme.COLOR_TEXT_PRIMARY);

        // Input field background
        float fieldX = x + 8 + labelWidth + 8;
        // The field takes the width left after the 8-unit margin, the label and an 8-unit gap.
        float fieldW = width - 8 - labelWidth - 8;
        float fieldH = height;

        int bgColor = focused ? Theme.COLOR_COMPONENT_HOVER : Theme.COLOR_COMPONENT_BG;
        int borderColor = focused ? Theme.COLOR_ACCENT : Theme.COLOR_BORDER;

        NanoVGHelper.fillRoundedRect(nvg, fieldX, y, fieldW, fieldH, 4, bgColor);
        NanoVGHelper.strokeRoundedRect(nvg, fieldX, y, fieldW, fieldH, 4, 1, borderColor);

        // Text content with scissor clipping
        NanoVGHelper.save(nvg);
        NanoVGHelper.scissor(nvg, fieldX + 4, y, fieldW - 8, fieldH);

        // When unfocused the live value is shown, so changes made elsewhere appear.
        String displayText = focused ? editText : getter.get();
        NanoVGHelper.textLeft(nvg, fieldX + 6, y + fieldH / 2f, displayText,
                12, Theme.COLOR_TEXT_PRIMARY);

        // Blinking cursor
        if (focused) {
            long now = System.currentTimeMillis();
            // At 1300 ms since the reset the remainder is 300 and the cursor shows; at 1700 it is
            // 700 and hidden.
            if ((now - cursorBlinkTime) % 1000 < 500) {
                // Math.min keeps substring in bounds if cursorPos ever exceeds the text length.
                String beforeCursor = editText.substring(0, Math.min(cursorPos, editText.length()));
                // Cursor x is the measured width of the text before it, at the same size 12 used
                // to draw it.
                float cursorX = fieldX + 6 + NanoVGHelper.textWidth(nvg, beforeCursor, 12);
                NanoVGHelper.fillRect(nvg, cursorX, y + 4, 1, fieldH - 8, Theme.COLOR_TEXT_PRIMARY);
            }
        }

        NanoVGHelper.restore(nvg);
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!visible || button != 0) return false;

        // Measured as render measures it, so the hit box is the field that is drawn.
        float labelWidth = label != null ? NanoVGHelper.textWidth(NanoVGContext.get(), label, 12) : 0;
        float fieldX = x + 8 + labelWidth + 8;
        float fieldW = width - 8 - labelWidth - 8;

        // The hit box spans the full component height.
        boolean clickedField = mouseX >= fieldX && mouseX <= fieldX + fieldW &&
                               mouseY >= y && mouseY <= y + height;

        if (clickedField) {
            // A click on an already focused field keeps the buffer and cursor; there is no
            // click-to-place cursor.
            if (!focused) {
                focused = true;
                editText = getter.get();
                cursorPos = editText.length();
                cursorBlinkTime = System.currentTimeMillis();
            }
            return true;
        }

        // Click outside - confirm and unfocus
        if (focused) {
            // An outside click commits the buffer, like Enter.
            confirmEdit();
            return false; // Don't consume - let other components handle
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!focused) return false;

        // Enter commits and ends focus.
        if (keyCode == 257 || keyCode == 335) { // Enter/Keypad Enter
            confirmEdit();
            return true;
        }
        if (keyCode == 256) { // Escape
            focused = false;
            // Escape reloads the buffer from the getter, so nothing is written.
            editText = getter.get();
            return true;
        }
        if (keyCode == 259) { // Backspace
            if (cursorPos > 0) {
                // Removes the character before the cursor; "abc" with the cursor at 2 becomes "ac"
                // with the cursor at 1.
                editText = editText.substring(0, cursorPos - 1) + editText.substring(cursorPos);
                cursorPos--;
                cursorBlinkTime = System.currentTimeMillis();
            }
            return true;
        }
        if (keyCode == 261) { // Delete
            if (cursorPos < editText.length()) {
                // Removes the character at the cursor; the cursor index stays put.
                editText = editText.substring(0, cursorPos) + editText.substring(cursorPos + 1);
                cursorBlinkTime = System.currentTimeMillis();
            }
            return true;
        }
        if (keyCode == 263) { // Left arrow
            // At the start the cursor stays, but the blink timer is still reset.
            if (cursorPos > 0) cursorPos--;
            cursorBlinkTime = System.currentTimeMillis();
            return true;
        }
        if (keyCode == 262) { // Right arrow
            if (cursorPos < editText.length()) cursorPos++;
            cursorBlinkTime = System.currentTimeMillis();
            return true;
        }
        if (keyCode == 268) { // Home
            cursorPos = 0;
            cursorBlinkTime = System.currentTimeMillis();
            return true;
        }
        if (keyCode == 269) { // End
            cursorPos = editText.length();
            cursorBlinkTime = System.currentTimeMillis();
            return true;
        }

        // Consume all other keys while focused
        return true;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!focused) return false;
        // Control characters are rejected and not consumed, so other handlers may still see them.
        if (chr < 32) return false; // Control characters

        // Inserts at the cursor and advances it; "ac" with the cursor at 1 and 'b' typed gives
        // "abc" with the cursor at 2.
        editText = editText.substring(0, cursorPos) + chr + editText.substring(cursorPos);
        cursorPos++;
        cursorBlinkTime = System.currentTimeMillis();
        return true;
    }

    public boolean isFocused() {
        return focused;
    }

    public void unfocus() {
        // Commits like an outside click, for callers that need to end editing directly.
        if (focused) confirmEdit();
    }

    private void confirmEdit() {
        focused = false;
        // An empty buffer is not written, so clearing the field and confirming keeps the old value
        // until the next focus recopies it.
        if (!editText.isEmpty()) {
            setter.accept(editText);
        }
    }
}
