/*
 * Shows a timed "TITANIUM DETECTED!" splash on screen. triggerSplash stores a start time and sets
 * a shared static flag, but only when the notifier setting is on. render, called each frame, draws
 * the text while the flag is set and clears it once 3000 ms have passed or the setting is turned
 * off. renderPreview draws the same text at a position, scale and color the caller gives, with no
 * timing.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class TitaniumNotifierRenderer {

    /**
     * Total lifetime in milliseconds; the 500 ms fade-out in render ends exactly at this value.
     */
    private static final long SPLASH_DURATION = 3000;
    private static final String SPLASH_TEXT = "TITANIUM DETECTED!";

    private static long splashStartTime = 0;
    private static boolean splashActive = false;

    public static void triggerSplash() {
        if (!AlsaVexMod.config.isTitaniumNotifierEnabled()) return;
        splashStartTime = System.currentTimeMillis();
        splashActive = true;
    }

    public static void render(GuiGraphicsExtractor context) {
        if (!splashActive) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.titaniumNotifierEnabled) {
            splashActive = false;
            return;
        }

        long elapsed = System.currentTimeMillis() - splashStartTime;
        if (elapsed > SPLASH_DURATION) {
            splashActive = false;
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        float alpha = 1.0f;
        // Fades in over the first 200 ms and out over the last 500 ms, with full opacity in
        // between. For example, 100 ms gives 0.5, and 2750 ms gives (3000 - 2750) / 500 = 0.5.
        if (elapsed < 200) {
            alpha = elapsed / 200f;
        } else if (elapsed > 2500) {
            alpha = (SPLASH_DURATION - elapsed) / 500f;
        }

        int baseColor = ChromaHelper.resolveColor("titaniumSplashColor", cfg.titaniumSplashColor);
        int r = (baseColor >> 16) & 0xFF;
        int g = (baseColor >> 8) & 0xFF;
        int b = baseColor & 0xFF;
        int alphaByte = (int)(alpha * 255);
        // Keeps the resolved RGB but replaces its alpha byte with the fade value.
        int color = (alphaByte << 24) | (r << 16) | (g << 8) | b;

        float scale = cfg.titaniumNotifierScale;
        int textWidth = client.font.width(SPLASH_TEXT);

        int x = cfg.titaniumNotifierX;
        int y = cfg.titaniumNotifierY;

        // A stored -1 means automatic placement: horizontally centered, a quarter of the way down
        // the screen.
        if (x == -1) x = screenWidth / 2;
        if (y == -1) y = screenHeight / 4;

        context.pose().pushMatrix();
        context.pose().translate(x, y);
        context.pose().scale(scale, scale);
        // Shifts left by half the unscaled width after scaling, so the text stays centered on x at
        // any scale.
        context.pose().translate(-textWidth / 2.0f, 0);
        context.text(client.font, Component.literal(SPLASH_TEXT), 0, 0, color, true);
        context.pose().popMatrix();
    }

    public static void renderPreview(GuiGraphicsExtractor context, int x, int y, float scale, int color) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        int textWidth = client.font.width(SPLASH_TEXT);

        context.pose().pushMatrix();
        context.pose().translate(x, y);
        context.pose().scale(scale, scale);
        context.pose().translate(-textWidth / 2.0f, 0);
        context.text(client.font, Component.literal(SPLASH_TEXT), 0, 0, ensureAlpha(color), true);
        context.pose().popMatrix();
    }

    private static int ensureAlpha(int color) {
        return color;
    }

    public static boolean isActive() {
        return splashActive;
    }
}
