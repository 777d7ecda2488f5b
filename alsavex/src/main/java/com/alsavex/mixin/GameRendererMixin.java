/*
 * Hooks the end of GameRenderer.render so that AlsaVexMod.renderNanoVG runs once for each call,
 * after everything drawn earlier in that call.
 */
package com.alsavex.mixin;

import com.alsavex.AlsaVexMod;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the NanoVG pass at the end of each frame, once the vanilla GUI is done.
 */
@Mixin(GameRenderer.class)
public class GameRendererMixin {
    @Inject(method = "render", at = @At("TAIL"))
    private void alsavex$renderNanoVG(DeltaTracker deltaTracker, boolean renderLevel, CallbackInfo ci) {
        // The renderLevel flag is not checked, so the pass runs whether or not the world was
        // drawn.
        AlsaVexMod.renderNanoVG();
    }
}
