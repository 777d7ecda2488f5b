// Stand-in for Minecraft's vertex consumer; the stand-in's buffers record what they are given.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setNormal(PoseStack.Pose pose, float nx, float ny, float nz);

    VertexConsumer setLineWidth(float width);
}
