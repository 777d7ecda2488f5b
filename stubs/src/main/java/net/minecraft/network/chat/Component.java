// Stand-in for Minecraft's chat component: plain text, section-sign colour codes kept in the string.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    record Literal(String text) implements Component {
        @Override public String getString() { return text; }
        /**
         * Unlike the game's components, toString gives the bare text.
         */
        @Override public String toString() { return text; }
    }
}
