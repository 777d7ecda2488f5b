// Stand-in for Minecraft's submit collector: the level pass's submissions, recorded.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /** A recorded custom geometry submit: its render type and the vertices its renderer emitted. */
    public record CustomGeometry(RenderType renderType, List<MultiBufferSource.Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final List<Object> submitted = new ArrayList<>();

    public List<Object> submitted() { return submitted; }

    /** The game runs the renderer later with a copy of the pose; the stand-in runs it now, into a recording buffer. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        renderer.render(poseStack.last(), buffer.getBuffer(renderType));
        submitted.add(new CustomGeometry(renderType, buffer.recorded().get(renderType)));
    }
}
