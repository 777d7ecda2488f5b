package com.alsavex.gui.clickgui;

import static org.lwjgl.nanovg.NanoVG.*;

import java.nio.ByteBuffer;

import org.lwjgl.nanovg.NVGColor;
import org.lwjgl.nanovg.NVGPaint;
import org.lwjgl.nanovg.NanoVG;
import org.lwjgl.system.MemoryUtil;

/**
 * <p>
 * A utility class that provides simplified methods for drawing 2D shapes, text,
 * and gradients using the NanoVG library. It abstracts away the state
 * management of NanoVG (like paint and color setup) to provide a more
 * convenient and readable API for the UI system.
 * </p>
 */
public final class NanoVGHelper {

    /**
     * These are shared scratch buffers. Every argbToNVG call overwrites nvgColor and returns that
     * same object, so a returned color is only valid until the next conversion. All drawing
     * through this class must therefore happen on one thread at a time. nvgColor2 exists so a
     * gradient can hold two colors at once.
     */
    private static final NVGColor nvgColor = NVGColor.malloc();
    private static final NVGColor nvgColor2 = NVGColor.malloc();
    private static final NVGPaint nvgPaint = NVGPaint.malloc();

    private static int checkerImage = -1;
    private static ByteBuffer checkerData;

    private NanoVGHelper() {
    }

    /**
     * Converts a standard ARGB integer into a NanoVG color object.
     * This utility method is used internally for color conversions.
     *
     * @param argb An integer representing the color in ARGB format.
     * @return A {@link NVGColor} object.
     */
    public static NVGColor argbToNVG(int argb) {
        // The top byte is alpha, so a color written without it (for example 0xFF0000) has alpha 0
        // and draws nothing visible.
        return NanoVG.nvgRGBA(
                red(argb),
                green(argb),
                blue(argb),
                alpha(argb),
                nvgColor);
    }

    /**
     * Converts a standard ARGB integer into a NanoVG color object, using a second,
     * separate color object.
     * This is used for color conversions that require two colors at once, such as
     * gradients.
     *
     * @param argb An integer representing the color in ARGB format.
     * @return A {@link NVGColor} object.
     */
    public static NVGColor argbToNVG2(int argb) {
        return NanoVG.nvgRGBA(
                red(argb),
                green(argb),
                blue(argb),
                alpha(argb),
                nvgColor2);
    }

    /**
     * The layout read here is ARGB: alpha in bits 24-31, red 16-23,
     * green 8-15, blue 0-7. Example: 0x80FF4020 gives alpha 0x80, red 0xFF, green 0x40, blue 0x20.
     * Channels above 127 come back as negative Java bytes (0xFF becomes -1), and the native side
     * reads them as unsigned.
     */
    public static byte red(int argb) {
        return (byte) ((argb >> 16) & 0xFF);
    }

    public static byte green(int argb) {
        return (byte) ((argb >> 8) & 0xFF);
    }

    public static byte blue(int argb) {
        return (byte) (argb & 0xFF);
    }

    public static byte alpha(int argb) {
        return (byte) ((argb >> 24) & 0xFF);
    }

    // ========================================
    // 基礎描畫 (Basic Drawing)
    // ========================================

    /**
     * Draws a filled rectangle.
     *
     * @param nvg    The NanoVG context handle.
     * @param x      The x-coordinate of the top-left corner.
     * @param y      The y-coordinate of the top-left corner.
     * @param width  The width of the rectangle.
     * @param height The height of the rectangle.
     * @param color  The fill color in ARGB format.
     */
    public static void fillRect(long nvg, float x, float y, float width, float height, int color) {
        // Each shape starts a new path, so geometry already filled earlier is not filled again.
        nvgBeginPath(nvg);
        nvgRect(nvg, x, y, width, height);
        nvgFillColor(nvg, argbToNVG(color));
        nvgFill(nvg);
    }

    /**
     * Draws a filled rectangle with rounded corners.
     * This method creates a rounded rectangle path and fills it with the specified
     * color.
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width of the rectangle.
     * @param height       The height of the rectangle.
     * @param cornerRadius The radius for the corners. A larger value results in more
     *                     rounded corners.
     * @param color        The fill color in ARGB format.
     */
    public static void fillRoundedRect(long nvg, float x, float y, float width, float height, float cornerRadius,
            int color) {
        nvgBeginPath(nvg);
        nvgRoundedRect(nvg, x, y, width, height, cornerRadius);
        nvgFillColor(nvg, argbToNVG(color));
        nvgFill(nvg);
    }

    /**
     * Draws a filled rounded rectangle with independently controlled corner
     * radii.
     *
     * @param nvg     The NanoVG context handle.
     * @param x       The x-coordinate of the top-left corner.
     * @param y       The y-coordinate of the top-left corner.
     * @param width   The width of the rectangle.
     * @param height  The height of the rectangle.
     * @param topLeft The radius of the top-left corner.
     * @param topRight The radius of the top-right corner.
     * @param bottomRight The radius of the bottom-right corner.
     * @param bottomLeft The radius of the bottom-left corner.
     * @param color   The fill color in ARGB format.
     */
    public static void fillRoundedRectVarying(long nvg, float x, float y, float width, float height,
            float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        nvgBeginPath(nvg);
        nvgRoundedRectVarying(nvg, x, y, width, height, topLeft, topRight, bottomRight, bottomLeft);
        nvgFillColor(nvg, argbToNVG(color));
        nvgFill(nvg);
    }

    /**
     * Draws the outline of a rectangle without filling it.
     *
     * @param nvg         The NanoVG context handle.
     * @param x           The x-coordinate of the top-left corner.
     * @param y           The y-coordinate of the top-left corner.
     * @param width       The width of the rectangle.
     * @param height      The height of the rectangle.
     * @param strokeWidth The width of the outline stroke.
     * @param color       The stroke color in ARGB format.
     */
    public static void strokeRect(long nvg, float x, float y, float width, float height, float strokeWidth, int color) {
        nvgBeginPath(nvg);
        nvgRect(nvg, x, y, width, height);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgStroke(nvg);
    }

    /**
     * Draws only the outline of a rounded rectangle.
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width of the rectangle.
     * @param height       The height of the rectangle.
     * @param cornerRadius The radius for the rounded corners.
     * @param strokeWidth  The width of the outline stroke.
     * @param color        The stroke color in ARGB format.
     */
    public static void strokeRoundedRect(long nvg, float x, float y, float width, float height, float cornerRadius,
            float strokeWidth, int color) {
        nvgBeginPath(nvg);
        nvgRoundedRect(nvg, x, y, width, height, cornerRadius);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgStroke(nvg);
    }

    /**
     * Draws only the straight part of the left edge of a rounded rectangle,
     * leaving out the rounded corners.
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width that defines the rectangle being traced.
     * @param height       The height of the rectangle.
     * @param cornerRadius The corner radius used for determining the length of the
     *                     segment.
     * @param strokeWidth  The width of the outline stroke.
     * @param color        The stroke color in ARGB format.
     */
    public static void strokeLeftEdge(long nvg, float x, float y, float width, float height, float cornerRadius,
            float strokeWidth, int color) {
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x, y + cornerRadius);
        nvgLineTo(nvg, x, y + height - cornerRadius);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        // The line cap is context state, not per path, so it stays round for later strokes until
        // changed or restored. The segment spans height - 2 * cornerRadius; with cornerRadius
        // above half the height it runs upward instead.
        nvgLineCap(nvg, NVG_ROUND);
        nvgStroke(nvg);
    }

    /**
     * Draws a "sandwich" border style, consisting of only the top and bottom lines
     * with rounded end caps.
     *
     * @param nvg         The NanoVG context handle.
     * @param x           The x-coordinate of the top-left corner.
     * @param y           The y-coordinate of the top-left corner.
     * @param width       The width of the rectangle.
     * @param height      The height of the rectangle.
     * @param strokeWidth The width of the stroke for the horizontal bars.
     * @param color       The color of the border in ARGB format.
     */
    public static void strokeSandwich(long nvg, float x, float y, float width, float height, float strokeWidth,
            int color) {
        // Both horizontal bars are inset by 4 at each end, leaving room for the round caps. With a
        // width under 8 the bars run backwards.
        float inset = 4.0f;

        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + inset, y);
        nvgLineTo(nvg, x + width - inset, y);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgLineCap(nvg, NVG_ROUND);
        nvgStroke(nvg);

        // The second bar inherits the round cap set above, since the cap is context state.
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + inset, y + height);
        nvgLineTo(nvg, x + width - inset, y + height);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgStroke(nvg);
    }

    /**
     * Draws the four corner accents of a panel similar to brackets (top-left,
     * top-right, bottom-right, bottom-left).
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width of the rectangle.
     * @param height       The height of the rectangle.
     * @param cornerRadius The radius of each rounded corner.
     * @param strokeWidth  The width of each accent stroke.
     * @param color        The color of the corner accents in ARGB format.
     */
    public static void strokeCorners(long nvg, float x, float y, float width, float height,
            float cornerRadius, float strokeWidth, int color) {
        // The arm length is 16% of the shorter side, and the corner radius is clamped to it.
        // Example: 200x100 with cornerRadius 20 gives segmentLength 16 and radius 16, so each
        // accent reaches 32 along both edges from its corner.
        float segmentLength = Math.min(width, height) * 0.16f;
        float radius = Math.min(cornerRadius, segmentLength);

        // Color, width, cap and join are set once and apply to all four separately stroked paths
        // below. Cap and join remain set on the context afterwards.
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgLineCap(nvg, NVG_ROUND);
        nvgLineJoin(nvg, NVG_ROUND);

        // Top-left corner
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x, y + radius + segmentLength);
        nvgLineTo(nvg, x, y + radius);
        // nvgArcTo rounds the turn toward the corner point with a tangent arc of the given radius,
        // ending on the top edge at x + radius.
        nvgArcTo(nvg, x, y, x + radius, y, radius);
        nvgLineTo(nvg, x + radius + segmentLength, y);
        nvgStroke(nvg);

        // Top-right corner
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + width - radius - segmentLength, y);
        nvgLineTo(nvg, x + width - radius, y);
        nvgArcTo(nvg, x + width, y, x + width, y + radius, radius);
        nvgLineTo(nvg, x + width, y + radius + segmentLength);
        nvgStroke(nvg);

        // Bottom-right corner
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + width, y + height - radius - segmentLength);
        nvgLineTo(nvg, x + width, y + height - radius);
        nvgArcTo(nvg, x + width, y + height, x + width - radius, y + height, radius);
        nvgLineTo(nvg, x + width - radius - segmentLength, y + height);
        nvgStroke(nvg);

        // Bottom-left corner
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + radius + segmentLength, y + height);
        nvgLineTo(nvg, x + radius, y + height);
        nvgArcTo(nvg, x, y + height, x, y + height - radius, radius);
        nvgLineTo(nvg, x, y + height - radius - segmentLength);
        nvgStroke(nvg);
    }

    /**
     * Renders bracket shapes along the left and right sides of a rectangle.
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width of the rectangle.
     * @param height       The height of the rectangle.
     * @param cornerRadius The radius used for the rounded region.
     * @param strokeWidth  The width of the bracket stroke.
     * @param color        The color of the brackets in ARGB format.
     */
    public static void strokeBrackets(long nvg, float x, float y, float width, float height,
            float cornerRadius, float strokeWidth, int color) {
        // bracketLength is measured from the side edge, so the straight part after each arc is
        // bracketLength - radius. Example: 200x100 with cornerRadius 6 gives bracketLength 16,
        // radius 6 and 10-pixel arms; with cornerRadius of 16 or more the arms are only arcs.
        float bracketLength = Math.min(width, height) * 0.16f;
        float radius = Math.min(cornerRadius, bracketLength);

        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgLineCap(nvg, NVG_ROUND);
        nvgLineJoin(nvg, NVG_ROUND);

        // Left-side bracket
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + bracketLength, y);
        nvgLineTo(nvg, x + radius, y);
        nvgArcTo(nvg, x, y, x, y + radius, radius);
        // The vertical run joins the two corner arcs and spans height - 2 * radius.
        nvgLineTo(nvg, x, y + height - radius);
        nvgArcTo(nvg, x, y + height, x + radius, y + height, radius);
        nvgLineTo(nvg, x + bracketLength, y + height);
        nvgStroke(nvg);

        // Right-side bracket
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x + width - bracketLength, y);
        nvgLineTo(nvg, x + width - radius, y);
        nvgArcTo(nvg, x + width, y, x + width, y + radius, radius);
        nvgLineTo(nvg, x + width, y + height - radius);
        nvgArcTo(nvg, x + width, y + height, x + width - radius, y + height, radius);
        nvgLineTo(nvg, x + width - bracketLength, y + height);
        nvgStroke(nvg);
    }

    /**
     * Draws a filled circle.
     *
     * @param nvg    The NanoVG context handle.
     * @param cx     The x-coordinate of the circle's center.
     * @param cy     The y-coordinate of the circle's center.
     * @param radius The radius of the circle.
     * @param color  The fill color in ARGB format.
     */
    public static void fillCircle(long nvg, float cx, float cy, float radius, int color) {
        nvgBeginPath(nvg);
        nvgCircle(nvg, cx, cy, radius);
        nvgFillColor(nvg, argbToNVG(color));
        nvgFill(nvg);
    }

    /**
     * Draws the outline of a circle.
     *
     * @param nvg         The NanoVG context handle.
     * @param cx          The x-coordinate of the circle's center.
     * @param cy          The y-coordinate of the circle's center.
     * @param radius      The radius of the circle.
     * @param strokeWidth The width of the circle's outline stroke.
     * @param color       The stroke color in ARGB format.
     */
    public static void strokeCircle(long nvg, float cx, float cy, float radius, float strokeWidth, int color) {
        nvgBeginPath(nvg);
        nvgCircle(nvg, cx, cy, radius);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgStroke(nvg);
    }

    // ========================================
    // 文字繪製 (Text Drawing)
    // ========================================

    /**
     * Draws text at a specified position using the active UI font.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the text alignment.
     * @param y     The y-coordinate for the text alignment.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     */
    public static void text(long nvg, float x, float y, String text, float size, int color) {
        // Uses the context's active font and whatever alignment was last set.
        text(nvg, x, y, text, size, color, NanoVGContext.getActiveFont());
    }

    /**
     * Draws text at a specified position with a specified font, using the
     * current text alignment.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the text alignment.
     * @param y     The y-coordinate for the text alignment.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     * @param font  The name of the font to use.
     */
    public static void text(long nvg, float x, float y, String text, float size, int color, String font) {
        // Nothing is drawn until the regular font is loaded (id -1 means it is not), and null or
        // empty text is skipped. Alignment is not set here, so the last alignment applied on the
        // context is used, and getFontYOffset is not added as in the aligned variants.
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return;
        nvgFontFace(nvg, font);
        // Sizes are multiplied by the context's font scale. textWidth applies the same factor, so
        // measured widths match drawn text.
        nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        nvgFillColor(nvg, argbToNVG(color));
        nvgText(nvg, x, y, text);
    }

    /**
     * Draws text that is left-aligned at a specified position.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the left edge of the text.
     * @param y     The y-coordinate for the vertical center of the text.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     */
    public static void textLeft(long nvg, float x, float y, String text, float size, int color) {
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return;
        nvgFontFace(nvg, NanoVGContext.getActiveFont());
        nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        nvgTextAlign(nvg, NVG_ALIGN_LEFT | NVG_ALIGN_MIDDLE);
        nvgFillColor(nvg, argbToNVG(color));
        // Adds the context's font Y offset, which text(...) does not apply.
        nvgText(nvg, x, y + NanoVGContext.getFontYOffset(), text);
    }

    /**
     * Draws text that is center-aligned at a specified position.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the horizontal center of the text.
     * @param y     The y-coordinate for the vertical center of the text.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     */
    public static void textCenter(long nvg, float x, float y, String text, float size, int color) {
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return;
        nvgFontFace(nvg, NanoVGContext.getActiveFont());
        nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        nvgTextAlign(nvg, NVG_ALIGN_CENTER | NVG_ALIGN_MIDDLE);
        nvgFillColor(nvg, argbToNVG(color));
        nvgText(nvg, x, y + NanoVGContext.getFontYOffset(), text);
    }

    /**
     * Draws text that is right-aligned at a specified position.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the right edge of the text.
     * @param y     The y-coordinate for the vertical center of the text.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     */
    public static void textRight(long nvg, float x, float y, String text, float size, int color) {
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return;
        nvgFontFace(nvg, NanoVGContext.getActiveFont());
        nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        nvgTextAlign(nvg, NVG_ALIGN_RIGHT | NVG_ALIGN_MIDDLE);
        nvgFillColor(nvg, argbToNVG(color));
        nvgText(nvg, x, y + NanoVGContext.getFontYOffset(), text);
    }

    /**
     * Draws text using the active font.
     *
     * @param nvg   The NanoVG context handle.
     * @param x     The x-coordinate for the text alignment.
     * @param y     The y-coordinate for the text alignment.
     * @param text  The string to render.
     * @param size  The font size.
     * @param color The text color in ARGB format.
     */
    public static void textBold(long nvg, float x, float y, String text, float size, int color) {
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return;
        text(nvg, x, y, text, size, color, NanoVGContext.getActiveFont());
    }

    /**
     * Measures the width of a string when rendered with the active font.
     *
     * @param nvg  The NanoVG context handle.
     * @param text The string to measure.
     * @param size The font size.
     * @return The calculated width of the text in pixels.
     */
    public static float textWidth(long nvg, String text, float size) {
        return textWidth(nvg, text, size, NanoVGContext.getActiveFont());
    }

    /**
     * Measures the width of a string with a specified font.
     * This is useful for calculating layouts and alignment.
     *
     * @param nvg  The NanoVG context handle.
     * @param text The string to measure.
     * @param size The font size.
     * @param font The name of the font to use for measurement.
     * @return The calculated width of the text in pixels.
     */
    public static float textWidth(long nvg, String text, float size, String font) {
        // Returns 0 without measuring when no font is loaded or the text is null or empty,
        // matching the draw methods, which draw nothing in those cases.
        if (NanoVGContext.getFontRegular() == -1 || text == null || text.isEmpty())
            return 0;
        nvgFontFace(nvg, font);
        nvgFontSize(nvg, size * NanoVGContext.getFontScale());
        // nvgTextBounds returns the horizontal advance, and passing null skips filling a bounds
        // array. The call also leaves this font face and size set on the context.
        return nvgTextBounds(nvg, 0, 0, text, (float[]) null);
    }

    // ========================================
    // 漸層繪製 (Gradient Drawing)
    // ========================================

    /**
     * Fills a rectangle with a vertical linear gradient.
     *
     * @param nvg         The NanoVG context handle.
     * @param x           The x-coordinate of the top-left corner.
     * @param y           The y-coordinate of the top-left corner.
     * @param width       The width of the rectangle.
     * @param height      The height of the rectangle.
     * @param colorTop    The color at the top of the gradient.
     * @param colorBottom The color at the bottom of the gradient.
     */
    public static void fillGradientV(long nvg, float x, float y, float width, float height, int colorTop,
            int colorBottom) {
        // The two ends must come from different buffers. Calling argbToNVG twice would pass the
        // same object for both arguments, both holding colorBottom, and the result would be a flat
        // fill.
        nvgLinearGradient(nvg, x, y, x, y + height,
                argbToNVG(colorTop),
                argbToNVG2(colorBottom),
                nvgPaint);
        nvgBeginPath(nvg);
        nvgRect(nvg, x, y, width, height);
        nvgFillPaint(nvg, nvgPaint);
        nvgFill(nvg);
    }

    /**
     * Fills a rounded rectangle with a vertical linear gradient.
     *
     * @param nvg          The NanoVG context handle.
     * @param x            The x-coordinate of the top-left corner.
     * @param y            The y-coordinate of the top-left corner.
     * @param width        The width of the rectangle.
     * @param height       The height of the rectangle.
     * @param cornerRadius The radius for the corners.
     * @param colorTop     The color at the top of the gradient.
     * @param colorBottom  The color at the bottom of the gradient.
     */
    public static void fillRoundedGradientV(long nvg, float x, float y, float width, float height, float cornerRadius,
            int colorTop, int colorBottom) {
        nvgLinearGradient(nvg, x, y, x, y + height,
                argbToNVG(colorTop),
                argbToNVG2(colorBottom),
                nvgPaint);
        nvgBeginPath(nvg);
        nvgRoundedRect(nvg, x, y, width, height, cornerRadius);
        nvgFillPaint(nvg, nvgPaint);
        nvgFill(nvg);
    }

    /**
     * Fills a rectangle with a horizontal linear gradient.
     *
     * @param nvg        The NanoVG context handle.
     * @param x          The x-coordinate of the top-left corner.
     * @param y          The y-coordinate of the top-left corner.
     * @param width      The width of the rectangle.
     * @param height     The height of the rectangle.
     * @param colorLeft  The color at the left of the gradient.
     * @param colorRight The color at the right of the gradient.
     */
    public static void fillGradientH(long nvg, float x, float y, float width, float height, int colorLeft,
            int colorRight) {
        nvgLinearGradient(nvg, x, y, x + width, y,
                argbToNVG(colorLeft),
                argbToNVG2(colorRight),
                nvgPaint);
        nvgBeginPath(nvg);
        nvgRect(nvg, x, y, width, height);
        nvgFillPaint(nvg, nvgPaint);
        nvgFill(nvg);
    }

    // ========================================
    // 進階繪製 (Advanced Drawing)
    // ========================================

    /**
     * Draws a straight line between two points.
     *
     * @param nvg         The NanoVG context handle.
     * @param x1          The x-coordinate of the starting point.
     * @param y1          The y-coordinate of the starting point.
     * @param x2          The x-coordinate of the ending point.
     * @param y2          The y-coordinate of the ending point.
     * @param strokeWidth The width of the line.
     * @param color       The stroke color in ARGB format.
     */
    public static void line(long nvg, float x1, float y1, float x2, float y2, float strokeWidth, int color) {
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x1, y1);
        nvgLineTo(nvg, x2, y2);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, strokeWidth);
        nvgStroke(nvg);
    }

    /**
     * Fills a triangle defined by three points.
     *
     * @param nvg   The NanoVG context handle.
     * @param x1    The x-coordinate of the first vertex.
     * @param y1    The y-coordinate of the first vertex.
     * @param x2    The x-coordinate of the second vertex.
     * @param y2    The y-coordinate of the second vertex.
     * @param x3    The x-coordinate of the third vertex.
     * @param y3    The y-coordinate of the third vertex.
     * @param color The fill color in ARGB format.
     */
    public static void fillTriangle(long nvg, float x1, float y1, float x2, float y2, float x3, float y3, int color) {
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, x1, y1);
        nvgLineTo(nvg, x2, y2);
        nvgLineTo(nvg, x3, y3);
        nvgClosePath(nvg);
        nvgFillColor(nvg, argbToNVG(color));
        nvgFill(nvg);
    }

    // ========================================
    // 剪裁 (Clipping)
    // ========================================

    /**
     * Sets a rectangular clipping area. All subsequent drawing operations will be
     * clipped to this region.
     *
     * @param nvg    The NanoVG context handle.
     * @param x      The x-coordinate of the top-left corner of the clipping
     *               rectangle.
     * @param y      The y-coordinate of the top-left corner of the clipping
     *               rectangle.
     * @param width  The width of the clipping rectangle.
     * @param height The height of the clipping rectangle.
     */
    public static void scissor(long nvg, float x, float y, float width, float height) {
        // Replaces any previous scissor, with the rectangle taken in the current transform. Use
        // intersectScissor to nest clips.
        nvgScissor(nvg, x, y, width, height);
    }

    /**
     * Intersects the current clipping area with a new rectangle.
     *
     * @param nvg    The NanoVG context handle.
     * @param x      The x-coordinate of the top-left corner of the clipping
     *               rectangle.
     * @param y      The y-coordinate of the top-left corner of the clipping
     *               rectangle.
     * @param width  The width of the clipping rectangle.
     * @param height The height of the clipping rectangle.
     */
    public static void intersectScissor(long nvg, float x, float y, float width, float height) {
        nvgIntersectScissor(nvg, x, y, width, height);
    }

    /**
     * Resets the clipping area to the full canvas.
     *
     * @param nvg The NanoVG context handle.
     */
    public static void resetScissor(long nvg) {
        nvgResetScissor(nvg);
    }

    // ========================================
    // 透明度 (Alpha)
    // ========================================

    /**
     * Sets a global transparency for all subsequent drawing operations.
     *
     * @param nvg   The NanoVG context handle.
     * @param alpha The alpha value, from 0.0 (fully transparent) to 1.0 (fully
     *              opaque).
     */
    public static void globalAlpha(long nvg, float alpha) {
        // The alpha stays applied to all later drawing until changed or restored. Pair it with
        // save/restore to limit its scope.
        nvgGlobalAlpha(nvg, alpha);
    }

    // ========================================
    // 狀態管理 (Context)
    // ========================================

    /**
     * Saves the current rendering state, including transformations and clipping
     * regions.
     *
     * @param nvg The NanoVG context handle.
     */
    public static void save(long nvg) {
        // save/restore also scope the line cap and join that several helpers here change.
        nvgSave(nvg);
    }

    /**
     * Restores the most recently saved rendering state.
     *
     * @param nvg The NanoVG context handle.
     */
    public static void restore(long nvg) {
        nvgRestore(nvg);
    }

    // ========================================
    // 圖示繪製 (Icon Drawing)
    // ========================================

    /**
     * Draws a checkmark shape, commonly used for indicating a "checked" state.
     *
     * @param nvg   The NanoVG context handle.
     * @param cx    The x-coordinate of the center of the checkmark's bounding
     *              area.
     * @param cy    The y-coordinate of the center of the checkmark's bounding
     *              area.
     * @param size  The width and height of the bounding area.
     * @param color The color of the checkmark stroke in ARGB format.
     */
    public static void drawCheckmark(long nvg, float cx, float cy, float size, int color) {
        // Points scale with halfSize. Example: size 12 gives halfSize 6, so the stroke runs
        // (cx-3.6, cy) to (cx-0.6, cy+2.4) to (cx+3.6, cy-2.4). The stroke width stays 2 whatever
        // the size.
        float halfSize = size / 2;
        nvgBeginPath(nvg);
        nvgMoveTo(nvg, cx - halfSize * 0.6f, cy);
        nvgLineTo(nvg, cx - halfSize * 0.1f, cy + halfSize * 0.4f);
        nvgLineTo(nvg, cx + halfSize * 0.6f, cy - halfSize * 0.4f);
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, 2f);
        nvgLineCap(nvg, NVG_ROUND);
        nvgLineJoin(nvg, NVG_ROUND);
        nvgStroke(nvg);
    }

    /**
     * Draws a simple directional arrow (down or right).
     *
     * @param nvg   The NanoVG context handle.
     * @param cx    The x-coordinate of the center of the arrow's bounding area.
     * @param cy    The y-coordinate of the center of the arrow's bounding area.
     * @param size  The width and height of the bounding area.
     * @param down  {@code true} to draw a downward arrow, {@code false} for a
     *              right-pointing arrow.
     * @param color The color of the arrow stroke in ARGB format.
     */
    public static void drawArrow(long nvg, float cx, float cy, float size, boolean down, int color) {
        float halfSize = size / 2;
        nvgBeginPath(nvg);
        // Example: size 10 gives halfSize 5. The down chevron spans cx-5..cx+5 and cy-1.5..cy+1.5;
        // the right chevron is the same shape turned, 3 wide and 10 tall.
        if (down) {
            nvgMoveTo(nvg, cx - halfSize, cy - halfSize * 0.3f);
            nvgLineTo(nvg, cx, cy + halfSize * 0.3f);
            nvgLineTo(nvg, cx + halfSize, cy - halfSize * 0.3f);
        } else {
            nvgMoveTo(nvg, cx - halfSize * 0.3f, cy - halfSize);
            nvgLineTo(nvg, cx + halfSize * 0.3f, cy);
            nvgLineTo(nvg, cx - halfSize * 0.3f, cy + halfSize);
        }
        nvgStrokeColor(nvg, argbToNVG(color));
        nvgStrokeWidth(nvg, 2f);
        nvgLineCap(nvg, NVG_ROUND);
        nvgLineJoin(nvg, NVG_ROUND);
        nvgStroke(nvg);
    }

    // ========================================
    // 圖片繪製 (Image Drawing)
    // ========================================

    /**
     * Draws an image from a NanoVG image handle.
     *
     * @param nvg         The NanoVG context handle.
     * @param imageHandle The handle of the image to be rendered.
     * @param x           The x-coordinate of the top-left corner to draw the
     *                    image.
     * @param y           The y-coordinate of the top-left corner to draw the
     *                    image.
     * @param w           The width to draw the image.
     * @param h           The height to draw the image.
     */
    public static void image(long nvg, int imageHandle, float x, float y, float w, float h) {
        // A handle of -1 or a non-positive width or height draws nothing.
        if (imageHandle == -1 || w <= 0 || h <= 0)
            return;
        // The pattern covers exactly the target rectangle with angle 0 and full alpha, so the
        // image is stretched once to w x h rather than tiled.
        nvgImagePattern(nvg, x, y, w, h, 0, imageHandle, 1f, nvgPaint);
        nvgBeginPath(nvg);
        nvgRect(nvg, x, y, w, h);
        nvgFillPaint(nvg, nvgPaint);
        nvgFill(nvg);
    }

    /**
     * Draws an image filling a rounded rectangle.
     *
     * @param nvg          The NanoVG context handle.
     * @param imageHandle  The handle of the image to be rendered.
     * @param x            The x-coordinate of the top-left corner to draw the
     *                     image.
     * @param y            The y-coordinate of the top-left corner to draw the
     *                     image.
     * @param w            The width of the image area.
     * @param h            The height of the image area.
     * @param cornerRadius The radius for the rounded corners.
     */
    public static void imageRounded(long nvg, int imageHandle, float x, float y, float w, float h, float cornerRadius) {
        if (imageHandle == -1 || w <= 0 || h <= 0)
            return;
        nvgImagePattern(nvg, x, y, w, h, 0, imageHandle, 1f, nvgPaint);
        nvgBeginPath(nvg);
        nvgRoundedRect(nvg, x, y, w, h, cornerRadius);
        nvgFillPaint(nvg, nvgPaint);
        nvgFill(nvg);
    }

    // Lazily creates a repeating 8x8 checkerboard image shown behind translucent colors.
    private static int getCheckerImage(long nvg) {
        // The image is built once and cached. Its handle belongs to the NanoVG context passed on
        // the first call.
        if (checkerImage == -1) {
            int size = 8;
            checkerData = MemoryUtil.memAlloc(size * size * 4);
            for (int py = 0; py < size; py++) {
                for (int px = 0; px < size; px++) {
                    // Each 8x8 tile holds four 4x4 cells. A cell is dark (gray 128) when its
                    // column and row indices sum to an even number. Example: px 5, py 2 lands in
                    // cell (1, 0), whose sum is 1, so it is light (255). Alpha is always opaque.
                    boolean isDark = ((px / (size / 2)) + (py / (size / 2))) % 2 == 0;
                    byte c = isDark ? (byte) 128 : (byte) 255;
                    checkerData.put(c).put(c).put(c).put((byte) 255);
                }
            }
            // flip() sets the limit to the 256 bytes written and rewinds to 0, so the upload reads
            // from the start.
            checkerData.flip();
            // Repeat flags in both directions let one small tile cover a swatch of any size.
            checkerImage = nvgCreateImageRGBA(nvg, size, size, NVG_IMAGE_REPEATX | NVG_IMAGE_REPEATY,
                    checkerData);
        }
        return checkerImage;
    }

    /**
     * Draws a color swatch with 4-pixel rounded corners; translucent colors get a checkerboard
     * behind them.
     */
    public static void drawColorPreview(long nvg, float x, float y, float width, float height, int color) {
        float borderRadius = 4f;
        // The unsigned shift keeps alpha in 0..255. A signed shift would turn alpha 128..255
        // negative, and nearly every color would count as translucent. Example: 0x80FF0000 >>> 24
        // is 128, so the checkerboard is drawn; 0xFFFF0000 gives 255 and skips it.
        boolean isTransparent = (color >>> 24) < 255;

        if (isTransparent) {
            int img = getCheckerImage(nvg);
            if (img != -1) {
                // A local paint is used and freed right after the fill, leaving nvgPaint
                // untouched.
                NVGPaint bgPaint = NVGPaint.malloc();
                // The pattern is anchored at the swatch's top-left corner with an 8x8 extent, so
                // the 4-pixel cells line up with the swatch whatever its size.
                nvgImagePattern(nvg, x, y, 8, 8, 0, img, 1f, bgPaint);
                nvgBeginPath(nvg);
                nvgRoundedRect(nvg, x, y, width, height, borderRadius);
                nvgFillPaint(nvg, bgPaint);
                nvgFill(nvg);
                bgPaint.free();
            }
        }

        // Order matters: the checkerboard goes first, then the color over it so translucency shows
        // through, then the 1-pixel border on top.
        fillRoundedRect(nvg, x, y, width, height, borderRadius, color);
        strokeRoundedRect(nvg, x, y, width, height, borderRadius, 1f, Theme.COLOR_BORDER);
    }
}
