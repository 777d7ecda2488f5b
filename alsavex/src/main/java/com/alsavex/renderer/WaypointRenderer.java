/*
 * Draws the configured waypoints for the current island in two passes: a see-through cube with a
 * thin outline in the world, and a name-and-distance label on screen. register hooks renderWorld
 * into the level render event that fires before translucent terrain, while renderLabels takes a
 * GUI graphics context and is called from elsewhere. Both passes apply the same checks in the same
 * order: level and player present, waypoints enabled, the location detector reporting SkyBlock, a
 * resolvable island, and a non-empty list. They then skip waypoints from other islands or beyond
 * their visibility distance. All world geometry goes into one custom triangle-strip render type,
 * so each box and outline must leave the shared strip in a state the next one can join.
 */
package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.manager.WaypointManager;
import com.alsavex.mixin.RenderTypeInvoker;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class WaypointRenderer {

    /**
     * Distance cap in blocks, used whenever a waypoint's visibilityMode is not 1. It is measured
     * from the camera to the block centre for boxes and to the label anchor for labels.
     */
    private static final double MAX_RENDER_DISTANCE = 500.0;

    // Build a pipeline based on DEBUG_FILLED_BOX but with POSITION_COLOR vertex format
    private static RenderPipeline.Snippet snippetFrom(RenderPipeline base) {
        // Wraps every setting of the base pipeline in Optional.of, so a builder started from this
        // snippet inherits all of them. Each later with… call then replaces only the setting it
        // names.
        return new RenderPipeline.Snippet(
                Optional.of(base.getVertexShader()),
                Optional.of(base.getFragmentShader()),
                Optional.of(base.getShaderDefines()),
                Optional.of(base.getSamplers()),
                Optional.of(base.getUniforms()),
                Optional.of(base.getColorTargetState()),
                Optional.of(base.getDepthStencilState()),
                Optional.of(base.getPolygonMode()),
                Optional.of(base.isCull()),
                Optional.of(base.getVertexFormat()),
                Optional.of(base.getVertexFormatMode())
        );
    }

    /**
     * The depth compare is ALWAYS_PASS, so boxes and outlines are drawn even when terrain lies in
     * front of them. The POSITION_COLOR triangle-strip format matches vert, edge and degenerate,
     * which supply only a position and a colour per vertex.
     */
    private static final RenderPipeline WAYPOINT_BOX_PIPELINE = RenderPipeline
            .builder(snippetFrom(RenderPipelines.DEBUG_FILLED_BOX))
            .withLocation("alsavex/waypoint_box")
            .withDepthStencilState(new DepthStencilState(
                    CompareOp.ALWAYS_PASS,
                    false
            ))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLE_STRIP)
            .build();

    /**
     * Fill and outline both request this one layer, so every waypoint's vertices are appended to
     * the same strip-mode buffer within a frame.
     */
    private static final RenderType WAYPOINT_BOX_LAYER = RenderTypeInvoker.invokeCreate(
            "waypoint_box",
            RenderSetup.builder(WAYPOINT_BOX_PIPELINE).bufferSize(1536).sortOnUpload().createRenderSetup()
    );

    public static void register() {
        // Each call adds another listener, so calling it twice would draw every box twice per
        // frame.
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(WaypointRenderer::renderWorld);
    }

    private static void renderWorld(LevelRenderContext ctx) {
        Minecraft client = Minecraft.getInstance();

        if (client.level == null || client.player == null) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.waypointsEnabled) return;

        if (!AlsaVexMod.locationDetector.isInSkyBlock()) return;

        // A null island means the current location maps to no known island, and nothing is drawn.
        String currentIsland = WaypointManager.getCurrentIsland(AlsaVexMod.locationDetector.getCurrentLocation());

        if (currentIsland == null) return;

        List<WaypointManager.Waypoint> waypoints = cfg.waypoints;
        if (waypoints == null || waypoints.isEmpty()) return;

        Vec3 cameraPos = client.gameRenderer.getMainCamera().position();
        PoseStack matrices = ctx.poseStack();
        MultiBufferSource.BufferSource source = ctx.bufferSource();

        if (source == null) return;

        // Translating by the negated camera position lets the vertex methods take absolute block
        // coordinates and still end up relative to the camera. The popPose after the loop must
        // pair with this push.
        matrices.pushPose();
        matrices.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        for (WaypointManager.Waypoint wp : waypoints) {
            if (!currentIsland.equals(wp.island)) continue;

            // Distance is taken to the block centre. For example, a waypoint at (10,64,10) with
            // the camera at (10.5,64.5,20.5) gives dx=0, dy=0, dz=-10, so the distance is 10.
            double dx = wp.x + 0.5 - cameraPos.x;
            double dy = wp.y + 0.5 - cameraPos.y;
            double dz = wp.z + 0.5 - cameraPos.z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // With visibilityMode 1, a nearbyRange of 30 hides the box once the camera is 31
            // blocks away. Any other mode uses the 500-block cap.
            double maxDist = wp.visibilityMode == 1 ? wp.nearbyRange : MAX_RENDER_DISTANCE;
            if (distance > maxDist) continue;

            // Fill
            int fillColor = ChromaHelper.resolveColor("waypointFillColor", cfg.waypointFillColor);
            // The resolved colour is read as ARGB. For example, 0x80FF0000 gives r=1, g=0, b=0 and
            // a=128/255≈0.502.
            float fillR = ((fillColor >> 16) & 0xFF) / 255.0f;
            float fillG = ((fillColor >> 8) & 0xFF) / 255.0f;
            float fillB = (fillColor & 0xFF) / 255.0f;
            float fillA = ((fillColor >> 24) & 0xFF) / 255.0f;
            drawFilledBox(source, matrices.last(), wp.x, wp.y, wp.z, fillR, fillG, fillB, fillA);

            // Outline
            int outlineColor = ChromaHelper.resolveColor("waypointOutlineColor", cfg.waypointOutlineColor);
            float outR = ((outlineColor >> 16) & 0xFF) / 255.0f;
            float outG = ((outlineColor >> 8) & 0xFF) / 255.0f;
            float outB = (outlineColor & 0xFF) / 255.0f;
            float outA = ((outlineColor >> 24) & 0xFF) / 255.0f;
            // The outline uses the same layer as the fill, so its strip continues straight after
            // the fill's final repeated vertex.
            VertexConsumer outline = source.getBuffer(WAYPOINT_BOX_LAYER);
            drawOutline(outline, matrices.last(), wp.x, wp.y, wp.z, outR, outG, outB, outA);
        }

        matrices.popPose();
    }

    /**
     * Render a filled box as a TRIANGLE_STRIP mesh, joined by repeated (degenerate) vertices.
     * The first and last vertices are repeated too, so the strip joins whatever the shared buffer
     * holds before and after the box with zero-area triangles.
     */
    private static void drawFilledBox(MultiBufferSource consumers, PoseStack.Pose matrix, int bx, int by, int bz,
                                      float r, float g, float b, float a) {
        // The cube spans from the block's minimum corner to one block further on each axis, built
        // from 36 vertices.
        VertexConsumer buffer = consumers.getBuffer(WAYPOINT_BOX_LAYER);

        float x1 = bx;
        float y1 = by;
        float z1 = bz;
        float x2 = bx + 1;
        float y2 = by + 1;
        float z2 = bz + 1;

        // In a triangle strip each vertex forms a triangle with the two before it, so the order
        // below is load-bearing. Adjacent identical vertices end one run of faces and start the
        // next with zero-area triangles. Moving or dropping any line either tears a face or draws
        // a stray triangle across the cube.
        vert(buffer, matrix, x1, y1, z2, r, g, b, a);
        vert(buffer, matrix, x1, y1, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z1, r, g, b, a);
        vert(buffer, matrix, x2, y1, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z1, r, g, b, a);
        vert(buffer, matrix, x2, y2, z1, r, g, b, a);
        vert(buffer, matrix, x1, y2, z1, r, g, b, a);
        vert(buffer, matrix, x1, y2, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z1, r, g, b, a);
        vert(buffer, matrix, x2, y1, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y2, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z1, r, g, b, a);
        vert(buffer, matrix, x2, y2, z1, r, g, b, a);
        vert(buffer, matrix, x2, y2, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z1, r, g, b, a);
        vert(buffer, matrix, x1, y1, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z1, r, g, b, a);
        vert(buffer, matrix, x1, y2, z2, r, g, b, a);
        vert(buffer, matrix, x1, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z2, r, g, b, a);
        vert(buffer, matrix, x2, y1, z1, r, g, b, a);
        vert(buffer, matrix, x2, y2, z2, r, g, b, a);
        vert(buffer, matrix, x2, y2, z1, r, g, b, a);
        vert(buffer, matrix, x2, y2, z1, r, g, b, a);
    }

    /**
     * Only position and colour are written, matching POSITION_COLOR. The position goes through the
     * pose, so it lands in the camera-relative space set up in renderWorld.
     */
    private static void vert(VertexConsumer buffer, PoseStack.Pose matrix,
                             float x, float y, float z, float r, float g, float b, float a) {
        buffer.addVertex(matrix, x, y, z).setColor(r, g, b, a);
    }

    /**
     * Draw a thick wireframe outline (12 edges) using TRIANGLE_STRIP with perpendicular offset.
     * Each edge is a 4-vertex strip, bridged to the next by 2 degenerate vertices. The first and
     * last vertices are repeated, as in drawFilledBox.
     */
    private static void drawOutline(VertexConsumer buffer, PoseStack.Pose matrix, int bx, int by, int bz,
                                    float r, float g, float b, float a) {
        // Each cube edge becomes a flat ribbon 2*d wide. Horizontal edges are offset along y, so
        // their ribbons stand upright, and pillars are offset along x. For example, the first
        // bottom edge with d=0.01 gets vertices at y1-0.01 and y1+0.01.
        float x1 = bx;
        float y1 = by;
        float z1 = bz;
        float x2 = bx + 1;
        float y2 = by + 1;
        float z2 = bz + 1;
        float d = LINE_THICKNESS;

        // Bottom face edges
        vert(buffer, matrix, x1, y1 - d, z1, r, g, b, a);
        edge(buffer, matrix, x1, y1, z1, x2, y1, z1, 0, d, 0, r, g, b, a);
        // Two bridging vertices, the last of one edge's quad and the first of the next, link them
        // within the same strip.
        degenerate(buffer, matrix, x2, y1 + d, z1, x2, y1 - d, z1, r, g, b, a);
        edge(buffer, matrix, x2, y1, z1, x2, y1, z2, 0, d, 0, r, g, b, a);
        degenerate(buffer, matrix, x2, y1 + d, z2, x2, y1 - d, z2, r, g, b, a);
        edge(buffer, matrix, x2, y1, z2, x1, y1, z2, 0, d, 0, r, g, b, a);
        degenerate(buffer, matrix, x1, y1 + d, z2, x1, y1 - d, z2, r, g, b, a);
        edge(buffer, matrix, x1, y1, z2, x1, y1, z1, 0, d, 0, r, g, b, a);
        // Top face edges
        degenerate(buffer, matrix, x1, y1 + d, z1, x1, y2 - d, z1, r, g, b, a);
        edge(buffer, matrix, x1, y2, z1, x2, y2, z1, 0, d, 0, r, g, b, a);
        degenerate(buffer, matrix, x2, y2 + d, z1, x2, y2 - d, z1, r, g, b, a);
        edge(buffer, matrix, x2, y2, z1, x2, y2, z2, 0, d, 0, r, g, b, a);
        degenerate(buffer, matrix, x2, y2 + d, z2, x2, y2 - d, z2, r, g, b, a);
        edge(buffer, matrix, x2, y2, z2, x1, y2, z2, 0, d, 0, r, g, b, a);
        degenerate(buffer, matrix, x1, y2 + d, z2, x1, y2 - d, z2, r, g, b, a);
        edge(buffer, matrix, x1, y2, z2, x1, y2, z1, 0, d, 0, r, g, b, a);
        // Pillar edges
        degenerate(buffer, matrix, x1, y2 + d, z1, x1 - d, y1, z1, r, g, b, a);
        // Pillars run from y1 to y2 and are offset along x, so the bridges around them use x±d
        // rather than y±d.
        edge(buffer, matrix, x1, y1, z1, x1, y2, z1, d, 0, 0, r, g, b, a);
        degenerate(buffer, matrix, x1 + d, y2, z1, x2 - d, y1, z1, r, g, b, a);
        edge(buffer, matrix, x2, y1, z1, x2, y2, z1, d, 0, 0, r, g, b, a);
        degenerate(buffer, matrix, x2 + d, y2, z1, x2 - d, y1, z2, r, g, b, a);
        edge(buffer, matrix, x2, y1, z2, x2, y2, z2, d, 0, 0, r, g, b, a);
        degenerate(buffer, matrix, x2 + d, y2, z2, x1 - d, y1, z2, r, g, b, a);
        edge(buffer, matrix, x1, y1, z2, x1, y2, z2, d, 0, 0, r, g, b, a);
        // This repeats the final pillar's last vertex, (x1+d, y2, z2), so the strip ends on a
        // zero-area triangle.
        vert(buffer, matrix, x1 + d, y2, z2, r, g, b, a);
    }

    /**
     * The order start-minus, end-minus, start-plus, end-plus makes two triangles that exactly
     * cover the ribbon between the two offset lines. The offset is the half-width, not the full
     * width.
     */
    private static void edge(VertexConsumer buffer, PoseStack.Pose matrix,
                             float sx, float sy, float sz, float ex, float ey, float ez,
                             float ox, float oy, float oz,
                             float r, float g, float b, float a) {
        buffer.addVertex(matrix, sx - ox, sy - oy, sz - oz).setColor(r, g, b, a);
        buffer.addVertex(matrix, ex - ox, ey - oy, ez - oz).setColor(r, g, b, a);
        buffer.addVertex(matrix, sx + ox, sy + oy, sz + oz).setColor(r, g, b, a);
        buffer.addVertex(matrix, ex + ox, ey + oy, ez + oz).setColor(r, g, b, a);
    }

    /**
     * The bridge stays zero-area only because its first point repeats the previous vertex and its
     * second is repeated by the following edge. Changing one side without the other leaves a
     * visible sliver.
     */
    private static void degenerate(VertexConsumer buffer, PoseStack.Pose matrix,
                                   float lastX, float lastY, float lastZ, float nextX, float nextY, float nextZ,
                                   float r, float g, float b, float a) {
        buffer.addVertex(matrix, lastX, lastY, lastZ).setColor(r, g, b, a);
        buffer.addVertex(matrix, nextX, nextY, nextZ).setColor(r, g, b, a);
    }

    /**
     * Half-width of each outline ribbon, so every edge is 0.02 blocks wide.
     */
    private static final float LINE_THICKNESS = 0.01f;

    /**
     * The distance and visibility filtering for labels happens per waypoint in renderLabel, not
     * here.
     */
    public static void renderLabels(GuiGraphicsExtractor context, DeltaTracker tick) {
        Minecraft client = Minecraft.getInstance();

        if (client.level == null || client.player == null) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.waypointsEnabled) return;

        if (!AlsaVexMod.locationDetector.isInSkyBlock()) return;

        String currentIsland = WaypointManager.getCurrentIsland(AlsaVexMod.locationDetector.getCurrentLocation());
        if (currentIsland == null) return;

        List<WaypointManager.Waypoint> waypoints = cfg.waypoints;
        if (waypoints == null || waypoints.isEmpty()) return;

        Vec3 camPos = client.gameRenderer.getMainCamera().position();

        for (WaypointManager.Waypoint wp : waypoints) {
            if (!currentIsland.equals(wp.island)) continue;

            renderLabel(client, wp, context, tick, cfg, camPos);
        }
    }

    /**
     * The anchor sits 0.8 above the block base, centred in x and z, so the label distance differs
     * slightly from the box distance used in renderWorld.
     */
    private static void renderLabel(Minecraft client, WaypointManager.Waypoint wp, GuiGraphicsExtractor ctx, DeltaTracker tick, ConfigManager.Config cfg, Vec3 camPos) {
        Camera camera = client.gameRenderer.getMainCamera();
        Window window = client.getWindow();

        Vec3 worldPos = new Vec3(wp.x + 0.5, wp.y + 0.8, wp.z + 0.5);
        double distance = worldPos.distanceTo(camPos);

        double maxDist = wp.visibilityMode == 1 ? wp.nearbyRange : MAX_RENDER_DISTANCE;
        if (distance > maxDist) return;
        // No label is drawn while the camera is within 2 blocks of the anchor.
        if (distance < 2.0) return;

        // This matrix carries rotation and projection but no translation, which is why the point
        // is made camera-relative by hand just below.
        Matrix4f viewRotationProjection = camera.getViewRotationProjectionMatrix(new Matrix4f());

        Vector4f clip = new Vector4f(
                (float) (worldPos.x - camPos.x),
                (float) (worldPos.y - camPos.y),
                (float) (worldPos.z - camPos.z),
                1.0f
        );
        viewRotationProjection.transform(clip);

        // A w at or below 0.05 means the point is behind the camera or almost on its plane.
        // Dividing by such a w would mirror the point or push it far off screen.
        if (clip.w() <= 0.05f) return;

        float ndcX = clip.x() / clip.w();
        float ndcY = clip.y() / clip.w();

        int screenWidth = window.getGuiScaledWidth();
        int screenHeight = window.getGuiScaledHeight();
        // NDC in -1..1 maps to 0..GUI-scaled size, with y flipped because screen y grows downward.
        // For example, ndcX=0 and ndcY=0.5 on a 480×270 GUI gives screenX=240 and
        // screenY=(1-0.75)*270=67.
        int screenX = (int) ((ndcX * 0.5f + 0.5f) * screenWidth);
        int screenY = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * screenHeight);

        // Scale is 10/distance clamped to 0.5..1. That gives 1.0 at 5 blocks, about 0.667 at 15
        // blocks, and 0.5 from 20 blocks outward.
        float labelScale = (float) Math.max(0.5, Math.min(1.0, 10.0 / distance));

        Font textRenderer = client.font;
        String nameText = wp.name != null ? wp.name : "Waypoint";
        // Distance is rounded to whole metres, for example 12.6 becomes "13m".
        String distText = String.format("%.0fm", distance);

        int nameWidth = textRenderer.width(nameText);
        int distWidth = textRenderer.width(distText);
        int textHeight = textRenderer.lineHeight;
        int padding = 2;

        // The push/pop keeps the translate and scale from leaking into later GUI drawing. Both
        // lines are centred with -width/2 in scaled space, and the distance line sits one line
        // height plus 2 pixels below the name.
        ctx.pose().pushMatrix();
        ctx.pose().translate(screenX, screenY);
        ctx.pose().scale(labelScale, labelScale);

        int nameColor = ChromaHelper.resolveColor("waypointNameColor", ensureAlpha(cfg.waypointNameColor));
        int distColor = ChromaHelper.resolveColor("waypointDistanceColor", ensureAlpha(cfg.waypointDistanceColor));

        ctx.text(textRenderer, nameText, -nameWidth / 2, 0, nameColor, true);
        ctx.text(textRenderer, distText, -distWidth / 2, textHeight + padding, distColor, true);

        ctx.pose().popMatrix();
    }

    private static int ensureAlpha(int color) {
        return color;
    }

}
