/*
 * Draws a two-line HUD notice, a double-size "Ability Ready!" title with the ability name below
 * it, centered horizontally on an anchor point. render gets visibility, fade alpha and the ability
 * name from the PickaxeAbilityManager, and position, scale and colors from the config. It returns
 * early when the notice is hidden or fully faded. renderPreview draws the same layout from
 * explicit arguments, with no fading. Both push an outer pose matrix for translation and scale and
 * a nested one for the 2x title, then pop both, so the caller's transform is left unchanged.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.manager.PickaxeAbilityManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Renders the pickaxe ability ready notifier on screen
 * Displays "Ability Ready!" and the ability name, faded by the notifier alpha
 */
public class AbilityNotifierRenderer {
    
    /**
     * Render the ability notifier using the configured position, scale and colors
     */
    public static void render(GuiGraphicsExtractor context, PickaxeAbilityManager abilityManager) {
        if (!abilityManager.shouldShowNotifier()) {
            return;
        }

        float alpha = abilityManager.getNotifierAlpha();
        if (alpha <= 0) {
            return;
        }

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        Minecraft client = Minecraft.getInstance();
        
        String mainText = "Ability Ready!";
        String subText = abilityManager.getAbilityName();
        
        int mainTextWidth = client.font.width(mainText);
        int subTextWidth = client.font.width(subText);
        
        int baseX = cfg.abilityNotifierX;
        // An X of -1 means centered on the GUI-scaled screen width, e.g. 480 wide gives an anchor
        // at 240.
        if (baseX == -1) baseX = client.getWindow().getGuiScaledWidth() / 2;
        
        int baseY = cfg.abilityNotifierY;
        
        context.pose().pushMatrix();
        context.pose().translate(baseX, baseY);
        context.pose().scale(cfg.abilityNotifierScale, cfg.abilityNotifierScale);
        
        // Main title (2x scale)
        context.pose().pushMatrix();
        context.pose().scale(2.0f, 2.0f);
        // The width is measured at 1x, but inside the 2x matrix a shift of -width/2 still spans
        // half the drawn title, so the title centers on the anchor.
        int mainX = -mainTextWidth / 2;
        context.text(client.font, Component.literal(mainText), mainX, 0, applyAlpha(ChromaHelper.resolveColor("abilityNotifierMainColor", cfg.abilityNotifierMainColor), alpha), true);
        context.pose().popMatrix();
        
        // Subtext below the title
        int subY = 22; 
        // The subtext is drawn only under the outer scale, so its offsets are not doubled like the
        // title's.
        int subX = -subTextWidth / 2;
        context.text(client.font, Component.literal(subText), subX, subY, applyAlpha(ChromaHelper.resolveColor("abilityNotifierSubColor", cfg.abilityNotifierSubColor), alpha), true);
        
        context.pose().popMatrix();
    }
    
    /**
     * Render a static preview of the ability notifier for the config screen
     */
    public static void renderPreview(GuiGraphicsExtractor context, int x, int y, float scale, int mainColor, int subColor, String abilityName) {
        Minecraft client = Minecraft.getInstance();
        
        String mainText = "Ability Ready!";
        String subText = abilityName;
        
        int mainTextWidth = client.font.width(mainText);
        int subTextWidth = client.font.width(subText);
        
        context.pose().pushMatrix();
        context.pose().translate(x, y);
        context.pose().scale(scale, scale);
        
        // Main title (2x scale)
        context.pose().pushMatrix();
        context.pose().scale(2.0f, 2.0f);
        int mainX = -mainTextWidth / 2;
        context.text(client.font, Component.literal(mainText), mainX, 0, ensureAlpha(mainColor), true);
        context.pose().popMatrix();
        
        // Subtext below the title
        int subY = 22;
        int subX = -subTextWidth / 2;
        context.text(client.font, Component.literal(subText), subX, subY, ensureAlpha(subColor), true);
        
        context.pose().popMatrix();
    }
    
    private static int applyAlpha(int color, float alpha) {
        // The color's own alpha is scaled by the fade, e.g. alpha byte 0x80 (128) at fade 0.5
        // gives 64; the & 0xFF stops sign extension from the shift.
        int a = (int)(((color >> 24) & 0xFF) * alpha);
        // A color with a zero alpha byte would stay invisible, so it is treated as opaque and
        // faded from 255 instead, e.g. fade 0.5 gives 127.
        if (a == 0 && alpha > 0) {
            a = (int)(255 * alpha);
        }
        // Only the alpha byte is replaced; the RGB bits come through as they are.
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /**
     * The color is returned unchanged, so the preview shows whatever alpha byte the caller passes.
     */
    private static int ensureAlpha(int color) {
        return color;
    }
}
