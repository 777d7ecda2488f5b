// Stand-in for Minecraft's font: vanilla glyph widths (6 px, narrow glyphs less), 9 px lines; nothing is drawn.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Unlike the game, bold text here is no wider than plain text.
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            w += switch (c) {
                case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
                case 'l', '`' -> 3;
                case 't', 'I', '[', ']', ' ' -> 4;
                case 'f', 'k', '<', '>', '(', ')', '{', '}', '*' -> 5;
                default -> 6;
            };
        }
        return w;
    }
}
