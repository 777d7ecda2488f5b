/*
 * A Mixin accessor interface that exposes RenderType's private create factory as a static method,
 * so a render type can be built from a name and a RenderSetup.
 */
package com.alsavex.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface RenderTypeInvoker {
    /**
     * Mixin supplies this body, calling RenderType's private static factory, so the mod can make
     * its own render types.
     */
    @Invoker("create")
    static RenderType invokeCreate(String name, RenderSetup setup) {
        // Never reached once the mixin applies; the body exists only because a static interface
        // method needs one.
        throw new AssertionError();
    }
}
