/*
 * Draws beacon-like beams as custom geometry submitted to the frame's node collector.
 * renderBeamWithOpacity derives a texture scroll from game time, builds the vertex colour from the
 * given ARGB and opacity, and submits two columns with the translucent beacon-beam render type: a
 * rotated inner column and an unrotated outer glow. column emits four outward quads, and vertex
 * writes each point at full brightness.
 */
package com.alsavex.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/**
 * Beacon-style beams with an opacity factor, for the emissary waypoints.
 */
public final class BeamRenderer {

    /** Block and sky light 15, so beams glow in the dark like a beacon's. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private BeamRenderer() {}

    /**
     * Submits a beam standing in the middle of the block at the pose's origin, from startY up by
     * height: a slowly turning inner beam of innerRadius and a still outer glow of outerRadius.
     * The texture scrolls with gameTime + partialTick and is stretched by scaleFactor. The inner
     * beam takes the colour's alpha times opacity, the glow an eighth of that.
     */
    public static void renderBeamWithOpacity(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture,
                                             float partialTick, float scaleFactor, long gameTime, int startY,
                                             int height, int color, float opacity, float innerRadius, float outerRadius) {
        // Game time wraps every 40 ticks, which keeps the float small; tick 85 with partialTick
        // 0.5 gives 5.5.
        float time = Math.floorMod(gameTime, 40) + partialTick;
        float scroll = -time * 0.2f - (float) Math.floor(-time * 0.1f);
        // v0 is the scroll's fractional part shifted into [-1, 0), so the texture start stays in a
        // fixed range while it scrolls with time.
        float v0 = scroll - (float) Math.floor(scroll) - 1f;
        // Alpha is the colour's top byte scaled by opacity; 0xFF at opacity 0.5 gives 128.
        int alpha = Math.round((color >>> 24) * opacity);
        int rgb = color & 0xFFFFFF;
        int top = startY + height;
        // Translucent for both parts, so the opacity shows on the inner beam too.
        RenderType type = RenderTypes.beaconBeam(texture, true);

        poseStack.pushPose();
        // Centres the beam on the block. The inner push that follows keeps the rotation off the
        // outer glow.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.pushPose();
        // Turns 2.25 degrees per tick, offset by -45 degrees.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(time * 2.25f - 45f)));
        // The V span grows with height and shrinks with radius; height 10, scale 1 and radius 0.2
        // give 25 texture repeats above v0.
        float innerV1 = height * scaleFactor * (0.5f / innerRadius) + v0;
        collector.submitCustomGeometry(poseStack, type, (pose, consumer) ->
                column(pose, consumer, alpha << 24 | rgb, startY, top, innerRadius, v0, innerV1));
        poseStack.popPose();
        // Division binds tighter than the shift, so the glow's alpha is the inner alpha divided by
        // 8 in integers; 128 gives 16.
        collector.submitCustomGeometry(poseStack, type, (pose, consumer) ->
                column(pose, consumer, alpha / 8 << 24 | rgb, startY, top, outerRadius, v0, height * scaleFactor + v0));
        poseStack.popPose();
    }

    /**
     * The four sides of a square column of half-width r, one quad each, facing outward.
     */
    private static void column(PoseStack.Pose pose, VertexConsumer consumer, int color, int y0, int y1,
                               float r, float v0, float v1) {
        // Five corners with the first repeated, so side i runs from corner i to corner i+1 and the
        // last side closes the square.
        float[] xs = {-r, -r, r, r, -r};
        float[] zs = {-r, r, r, -r, -r};
        for (int i = 0; i < 4; i++) {
            // Each quad goes top, bottom, bottom, top: u runs from 1 to 0 across the side, and v
            // runs from v0 at the top to v1 at the bottom.
            vertex(pose, consumer, color, xs[i], y1, zs[i], 1, v0);
            vertex(pose, consumer, color, xs[i], y0, zs[i], 1, v1);
            vertex(pose, consumer, color, xs[i + 1], y0, zs[i + 1], 0, v1);
            vertex(pose, consumer, color, xs[i + 1], y1, zs[i + 1], 0, v0);
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, int color, float x, float y, float z,
                               float u, float v) {
        // Every vertex gets an upward normal, whichever side it belongs to.
        consumer.addVertex(pose, x, y, z).setColor(color).setUv(u, v).setLight(FULL_BRIGHT).setNormal(pose, 0, 1, 0);
    }
}
