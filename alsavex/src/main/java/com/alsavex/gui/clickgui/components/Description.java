package com.alsavex.gui.clickgui.components;

import com.alsavex.gui.clickgui.NanoVGHelper;
import com.alsavex.gui.clickgui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A description component that displays grey text.
 * Supports word wrapping: at a given font size and max width, the text is
 * broken into
 * multiple lines.
 */
public class Description extends AbstractComponent {
    /** Line height at 10px font, used for measuring and rendering line count. */
    private static final float LINE_HEIGHT = 11f;

    private final int color;
    private final boolean useThemeDefault;

    private String[] wrappedLines;
    private String lastLabel;
    private float lastWidth;

    /**
     * Create a description component. Height is auto-calculated based on word
     * wrapping.
     *
     * @param x     X position
     * @param y     Y position
     * @param width Max width for the text (panel content width)
     * @param text  Description text to display
     */
    public Description(float x, float y, float width, String text) {
        super(x, y, width, LINE_HEIGHT);
        this.label = text;
        this.color = 0;
        this.useThemeDefault = true;
    }

    /**
     * Create a description component with custom color.
     *
     * @param x     X position
     * @param y     Y position
     * @param width Max width for the text
     * @param text  Description text to display
     * @param color Text color
     */
    public Description(float x, float y, float width, String text, int color) {
        super(x, y, width, LINE_HEIGHT);
        this.label = text;
        this.color = color;
        this.useThemeDefault = false;
    }

    @Override
    public void render(long nvg, int mouseX, int mouseY, float delta) {
        if (!visible)
            return;

        int c = useThemeDefault ? Theme.COLOR_TEXT_DISABLED : color;
        // Text is inset 8px on each side, matching the lineX offset below.
        float maxTextWidth = width - 16f;
        // Rewraps only when the label or width changes. The height becomes line count × 11, so 3
        // lines give 33. Until the first render the height stays at one line.
        if (wrappedLines == null || !Objects.equals(label, lastLabel) || width != lastWidth) {
            wrappedLines = wrapText(nvg, label, 10f, maxTextWidth);
            lastLabel = label;
            lastWidth = width;
            height = wrappedLines.length * LINE_HEIGHT;
        }

        float lineX = x + 8f;
        for (int i = 0; i < wrappedLines.length; i++) {
            // Each line is drawn around its vertical center: line i sits at y + 5.5 + 11 × i.
            float lineY = y + (LINE_HEIGHT / 2f) + i * LINE_HEIGHT;
            NanoVGHelper.textLeft(nvg, lineX, lineY, wrappedLines[i], 10f, c);
        }
    }

    /**
     * Wraps text into lines so each line's width is at most maxWidth (at given font
     * size).
     * Words are split on spaces. Long words are not broken; each line gets at
     * least one word.
     *
     * @param nvg        NanoVG context for text measurement
     * @param text       Full description text
     * @param fontSize   Font size in pixels
     * @param maxWidth   Maximum width in pixels for the text area
     * @return Array of lines to render
     */
    private static String[] wrapText(long nvg, String text, float fontSize, float maxWidth) {
        if (text == null || text.isEmpty()) {
            return new String[] { "" };
        }
        // With no room at all, the text is returned as a single unwrapped line.
        if (maxWidth <= 0) {
            return new String[] { text };
        }

        // Fast path: text that already fits is not split or measured word by word.
        float fullWidth = NanoVGHelper.textWidth(nvg, text, fontSize);
        if (fullWidth <= maxWidth) {
            return new String[] { text };
        }

        // Limit -1 keeps empty tokens from repeated or trailing spaces, so those spaces are
        // rejoined rather than dropped.
        String[] words = text.split(" ", -1);
        List<String> lines = new ArrayList<>();
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // A line always starts with at least one word, so a word wider than maxWidth sits
            // alone on its own line and is never broken.
            if (currentLine.isEmpty()) {
                currentLine.append(word);
            } else {
                String candidate = currentLine + " " + word;
                if (NanoVGHelper.textWidth(nvg, candidate, fontSize) <= maxWidth) {
                    currentLine.append(" ").append(word);
                } else {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder(word);
                }
            }
        }
        // Flushes the last line. It is empty only if every token was empty.
        if (!currentLine.isEmpty()) {
            lines.add(currentLine.toString());
        }

        return lines.toArray(new String[0]);
    }
}
