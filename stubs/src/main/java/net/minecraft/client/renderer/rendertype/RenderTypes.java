// Stand-in for Minecraft's render type factories.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LINES = RenderType.of("lines", RenderPipelines.LINES);

    private RenderTypes() {}

    public static RenderType lines() { return LINES; }

    /** The texture is not kept: the stand-in records vertices only. */
    public static RenderType beaconBeam(Identifier texture, boolean translucent) {
        // Each call makes a new render type, where the game caches one per texture and flag.
        return translucent ? RenderType.of("beacon_beam_translucent", RenderPipelines.BEACON_BEAM_TRANSLUCENT)
                : RenderType.of("beacon_beam_opaque", RenderPipelines.BEACON_BEAM_OPAQUE);
    }
}
