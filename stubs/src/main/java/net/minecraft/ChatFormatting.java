// Stand-in for Minecraft's chat formatting codes: stripping the section-sign codes from text.
package net.minecraft;

public enum ChatFormatting {
    ;

    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
