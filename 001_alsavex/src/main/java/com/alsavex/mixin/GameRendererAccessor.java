package com.alsavex.mixin;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(net.minecraft.class_757.class)
public interface GameRendererAccessor {
    /**
     * Mixin supplies this body, calling the target class's getFov method.
     */
    @Invoker("getFov")
    float invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov);
}
