/*
 * Lets other code call GameRenderer's getFov method by casting a GameRenderer to this interface.
 */
package com.alsavex.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    /**
     * Mixin generates the body, which forwards all three arguments to getFov and returns its float
     * result.
     */
    @Invoker("getFov")
    float invokeGetFov(Camera camera, float tickDelta, boolean changingFov);
}
