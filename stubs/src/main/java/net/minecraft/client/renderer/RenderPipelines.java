// Stand-in for Minecraft's built-in render pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Pipelines here carry only a location, shaders, a vertex format and, for the translucent beam, a
 * depth state; the game's pipelines also set uniforms, blending and culling, which this stub
 * omits.
 */
public final class RenderPipelines {
    public static final RenderPipeline DEBUG_FILLED_BOX = RenderPipeline.builder()
            .withLocation("pipeline/debug_filled_box")
            .withVertexShader("core/position_color").withFragmentShader("core/position_color")
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLE_STRIP)
            .build();
    public static final RenderPipeline LINES = RenderPipeline.builder()
            .withLocation("pipeline/lines")
            .withVertexShader("core/rendertype_lines").withFragmentShader("core/rendertype_lines")
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, VertexFormat.Mode.LINES)
            .build();
    public static final RenderPipeline BEACON_BEAM_OPAQUE = RenderPipeline.builder()
            .withLocation("pipeline/beacon_beam_opaque")
            .withVertexShader("core/rendertype_beacon_beam").withFragmentShader("core/rendertype_beacon_beam")
            .withVertexFormat(DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS)
            .build();
    public static final RenderPipeline BEACON_BEAM_TRANSLUCENT = RenderPipeline.builder()
            .withLocation("pipeline/beacon_beam_translucent")
            .withVertexShader("core/rendertype_beacon_beam").withFragmentShader("core/rendertype_beacon_beam")
            .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))
            .withVertexFormat(DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS)
            .build();

    private RenderPipelines() {}
}
