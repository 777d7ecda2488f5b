// Stand-in for Minecraft's buffer source: one recording buffer per render type, read by tests and drivers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** A recorded vertex: world position after the pose, and its colour. */
    record Vertex(float x, float y, float z, float r, float g, float b, float a) {
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> recorded = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> list = recorded.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    Vector3f p = pose.pose().transformPosition(new Vector3f(x, y, z));
                    list.add(new Vertex(p.x, p.y, p.z, 1, 1, 1, 1));
                    return this;
                }

                public VertexConsumer setColor(float r, float g, float b, float a) {
                    Vertex v = list.remove(list.size() - 1);
                    list.add(new Vertex(v.x(), v.y(), v.z(), r, g, b, a));
                    return this;
                }

                // Normals and line widths are accepted but not recorded.
                public VertexConsumer setNormal(PoseStack.Pose pose, float nx, float ny, float nz) { return this; }

                public VertexConsumer setLineWidth(float width) { return this; }
            };
        }

        public Map<RenderType, List<Vertex>> recorded() { return recorded; }

        /** Vertices recorded for the render type of this name. */
        public List<Vertex> vertices(String renderTypeName) {
            List<Vertex> out = new ArrayList<>();
            recorded.forEach((t, l) -> { if (t.name().equals(renderTypeName)) out.addAll(l); });
            return out;
        }
    }
}
