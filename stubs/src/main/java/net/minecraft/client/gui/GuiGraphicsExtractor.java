// Stand-in for Minecraft's GUI draw context: records each call (text, fill, item) in screen space for tests
// and drivers to read; vanilla text is not rasterised.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One recorded call: kind is "text", "fill" or "item"; (x, y)-(x2, y2) in GUI-scaled screen space. */
    public record Drawn(String kind, String text, float x, float y, float x2, float y2, int color, float scale, ItemStack item) {
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final List<Drawn> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() { return pose; }

    public List<Drawn> drawn() { return drawn; }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is not recorded.
        record("text", text, x, y, x + font.width(text), y + font.lineHeight, color, null);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, x1, y1, x2, y2, color, null);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", stack.getHoverName().getString(), x, y, x + 16, y + 16, 0, stack);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is recorded; the game also draws the durability bar and the
        // cooldown overlay here.
        if (stack.getCount() > 1) text(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFFFF, true);
    }

    private void record(String kind, String text, float x1, float y1, float x2, float y2, int color, ItemStack item) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        float scale = (float) Math.hypot(pose.m00, pose.m01);
        drawn.add(new Drawn(kind, text, a.x, a.y, b.x, b.y, color, scale, item));
    }
}
