// Stand-in for Minecraft's render type factories.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;

public final class RenderTypes {
    private static final RenderType LINES = RenderType.of("lines", RenderPipelines.LINES);

    private RenderTypes() {}

    public static RenderType lines() { return LINES; }
}
