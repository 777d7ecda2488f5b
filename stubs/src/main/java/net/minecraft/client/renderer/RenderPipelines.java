// Stand-in for Minecraft's built-in render pipelines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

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

    private RenderPipelines() {}
}
