// Stand-in for Minecraft's vertex consumer; the stand-in's buffers record what they are given.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setNormal(PoseStack.Pose pose, float nx, float ny, float nz);

    VertexConsumer setLineWidth(float width);

    default VertexConsumer setColor(int argb) {
        return setColor((argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f, (argb >>> 24) / 255f);
    }

    /** Texture coordinates and light are not recorded. */
    default VertexConsumer setUv(float u, float v) { return this; }

    default VertexConsumer setLight(int packedLight) { return this; }
}
