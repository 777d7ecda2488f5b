package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.manager.CommissionManager;
import com.alsavex.manager.WaypointManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Renders emissary waypoints as world-space beams and screen-projected labels
 * showing the emissary name and distance, for emissaries on the current island
 */
public class EmissaryWaypointRenderer {

    /**
     * Emissary data class
     */
    public static class Emissary {
        /**
         * Name shown in the label as "Emissary <name>".
         */
        public final String name;
        public final double x, y, z;
        /**
         * Must equal one of the codes getCurrentIsland returns ("DM", "CH", "GT"), or the emissary
         * is never drawn.
         */
        public final String island;
        /**
         * ARGB; used only when the configured beam color is 0.
         */
        public final int beamColor; // Color for the beam

        public Emissary(String name, double x, double y, double z, String island, int beamColor) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
            this.island = island;
            this.beamColor = beamColor;
        }
    }

    // All emissary locations
    public static final Emissary[] EMISSARIES = {
        new Emissary("Carlton", -72, 153, -11, "DM", 0xFFAA00FF),      // Purple
        new Emissary("Ceanna", 42, 134, 23, "DM", 0xFF00FFAA),         // Aqua green
        new Emissary("Wilson", 171, 150, 32, "DM", 0xFFFFAA00),        // Gold
        new Emissary("Lilith", 58, 198, -9, "DM", 0xFFFF55FF),         // Pink
        new Emissary("Fraiser", -132, 174, -51, "DM", 0xFF55FF55),     // Green
        new Emissary("Eliza", -37, 200, -132, "DM", 0xFF5555FF),       // Light blue
        new Emissary("Braum", 89, 198, -93, "DM", 0xFFFF5555),         // Red
        new Emissary("Sisko", 495, 105, 557, "CH", 0xFFFFFF55),        // Bright yellow
        new Emissary("Lissandra", 2, 121, 238, "CH", 0xFF55FFFF),      // Aqua
        new Emissary("Balou", 3, 130, 179, "GT", 0xFFAAFFFF)           // Light aqua
    };

    // Beam animation time
    private static double unfrozenTime = 0;
    /**
     * Shared by beams and labels, so both disappear at the same range.
     */
    private static final double MAX_RENDER_DISTANCE = 500.0; // Don't render waypoints > 500 blocks away

    // Beam settings
    private static final int BEAM_HEIGHT = 256;
    private static final float BEAM_INNER_RADIUS = 0.15f;
    private static final float BEAM_OUTER_RADIUS = 0.25f;

    /**
     * Register the emissary beam renderer with Fabric's LevelRenderEvents
     */
    public static void register() {
        // Beams are drawn in world space; labels are drawn separately through the HUD callback
        // renderLabels.
        LevelRenderEvents.COLLECT_SUBMITS.register(EmissaryWaypointRenderer::renderBeams);
    }

    /**
     * HUD element callback — renders billboard labels on the GUI
     */
    public static void renderLabels(GuiGraphicsExtractor context, DeltaTracker tick) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.emissaryWaypointsEnabled) return;

        // Check if we should show waypoints based on mode
        if (!shouldShowWaypoints()) return;

        // Get current island
        String currentIsland = getCurrentIsland();
        if (currentIsland == null) return;

        // Render labels on GUI
        for (Emissary emissary : EMISSARIES) {
            // Island codes are compared exactly and case-sensitively.
            if (emissary.island.equals(currentIsland)) {
                renderLabel(client, emissary, context, tick, cfg);
            }
        }
    }

    /**
     * LevelRenderContext callback — renders beams
     */
    private static void renderBeams(LevelRenderContext ctx) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null)
            return;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.emissaryWaypointsEnabled)
            return;

        // Check if we should show waypoints based on mode
        if (!shouldShowWaypoints())
            return;

        // Get current island
        String currentIsland = getCurrentIsland();
        if (currentIsland == null)
            return;

        // Advance beam animation time
        float delta = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Grows by the partial tick every frame and is cast to long for the beam's game time, so
        // the scroll advances in whole steps.
        unfrozenTime += delta;

        // Get camera and matrices from context
        Camera camera = client.gameRenderer.getMainCamera();
        // Positions are made camera-relative so the pose translation lands the beam at the
        // emissary.
        Vec3 camPos = camera.position();
        PoseStack matrices = ctx.poseStack();
        SubmitNodeCollector consumers = ctx.submitNodeCollector();

        // Render beams for all emissaries on this island
        for (Emissary emissary : EMISSARIES) {
            if (emissary.island.equals(currentIsland)) {
                renderBeam(emissary, matrices, consumers, camPos, delta, cfg);
            }
        }
    }

    /**
     * Render the vertical beam for an emissary using BeamRenderer
     */
    private static void renderBeam(Emissary emissary, PoseStack matrices, SubmitNodeCollector consumers, Vec3 camPos,
            float delta, ConfigManager.Config cfg) {
        // Calculate beam start position in camera-relative coordinates
        double dx = emissary.x - camPos.x;
        double dy = emissary.y - camPos.y;
        double dz = emissary.z - camPos.z;

        // Calculate distance for opacity fading
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Maximum render distance (don't render beams too far away)
        if (distance > MAX_RENDER_DISTANCE)
            return;

        // Fade beam out when within 5 blocks
        float opacity = (float) (1.0 - Math.pow(0.5, Math.max(0, distance - 5.0)));
        // The fade is 1 - 0.5^(d - 5): 0 at 5 blocks, 0.5 at 6, 0.75 at 7, about 1 beyond 12. The
        // floor keeps a 10% beam up close.
        opacity = Math.max(0.1f, opacity); // At least 10% visible
        // A configured beam color of 0 means "use each emissary's own color".
        int beamColor = cfg.emissaryBeamColor != 0 ? ChromaHelper.resolveColor("emissaryBeamColor", cfg.emissaryBeamColor) : emissary.beamColor;

        // Push and pop must stay paired so the translation does not leak into later emissaries.
        matrices.pushPose();
        matrices.translate(dx, dy, dz);

        // Use BeamRenderer to render beam above ground
        BeamRenderer.renderBeamWithOpacity(
                matrices,
                consumers,
                BeaconRenderer.BEAM_LOCATION,
                delta,
                1.0f, // scaleFactor
                (long) unfrozenTime, // Use unfrozenTime for animation
                0, // start
                BEAM_HEIGHT, // height
                beamColor, // baseBeamColor
                opacity * cfg.emissaryBeamOpacity, // configurable opacity
                BEAM_INNER_RADIUS,
                BEAM_OUTER_RADIUS);

        matrices.popPose();
    }

    /**
     * Render name and distance label by projecting the emissary's world position
     * onto the GUI.
     */
    private static void renderLabel(Minecraft client, Emissary emissary, GuiGraphicsExtractor ctx, DeltaTracker tick, ConfigManager.Config cfg) {
        Camera camera = client.gameRenderer.getMainCamera();
        Vec3 camPos = camera.position();
        Window window = client.getWindow();

        // The label anchor is the block centre (+0.5 on X and Z), 3 blocks above the emissary.
        Vec3 worldPos = new Vec3(emissary.x + 0.5, emissary.y + 3.0, emissary.z + 0.5);
        double distance = worldPos.distanceTo(camPos);

        // Labels also hide within 2 blocks, where the projection would swing wildly.
        if (distance > MAX_RENDER_DISTANCE || distance < 2.0)
            return;

        // Manual view-rotation-projection transform
        Matrix4f viewRotationProjection = camera.getViewRotationProjectionMatrix(new Matrix4f());
        Vector4f clip = new Vector4f(
            (float)(worldPos.x - camPos.x),
            (float)(worldPos.y - camPos.y),
            (float)(worldPos.z - camPos.z),
            1.0f);
        viewRotationProjection.transform(clip);

        // Points behind or almost on the camera plane are skipped; dividing by a w near zero would
        // send the label off screen or mirror it.
        if (clip.w() <= 0.05f) return; // behind camera

        float ndcX = clip.x() / clip.w();
        float ndcY = clip.y() / clip.w();
        int screenWidth = window.getGuiScaledWidth();
        int screenHeight = window.getGuiScaledHeight();
        int screenX = (int)((ndcX * 0.5f + 0.5f) * screenWidth);
        // NDC Y points up and screen Y points down, so it is flipped. For example, ndc (0, 0) maps
        // to the screen centre.
        int screenY = (int)((1.0f - (ndcY * 0.5f + 0.5f)) * screenHeight);

        // Distance-based scaling
        float scale = (float) Math.max(0.5, Math.min(1.0, 10.0 / distance));

        Font textRenderer = client.font;
        String nameText = "Emissary " + emissary.name;
        String distText = String.format("%.0fm", distance);

        int nameWidth = textRenderer.width(nameText);
        int distWidth = textRenderer.width(distText);

        // Vanilla font line height; the distance line sits 11 units below the name.
        int lineHeight = 9;
        int lineGap = 2;

        ctx.pose().pushMatrix();
        ctx.pose().translate(screenX, screenY);
        ctx.pose().scale(scale, scale);

        ctx.text(textRenderer, nameText, -nameWidth / 2, 0,
                 ChromaHelper.resolveColor("emissaryNameColor", ensureAlpha(cfg.emissaryNameColor)), true);

        ctx.text(textRenderer, distText, -distWidth / 2, lineHeight + lineGap,
                 ChromaHelper.resolveColor("emissaryDistanceColor", ensureAlpha(cfg.emissaryDistanceColor)), true);

        ctx.pose().popMatrix();
    }

    /**
     * Check if waypoints should be shown based on mode and commission status
     */
    private static boolean shouldShowWaypoints() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();

        // CONSTANT mode ignores commission progress.
        if (cfg.emissaryWaypointMode == ConfigManager.EmissaryWaypointMode.CONSTANT) {
            return true;
        }

        // Otherwise only show if there is a completed commission waiting
        // to be claimed
        for (CommissionManager.Commission commission : AlsaVexMod.commissionManager.getActiveCommissions()) {
            // In the other mode, a single commission at 100% or more is enough to show every
            // waypoint.
            if (commission.percentage >= 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the current island the player is on
     */
    private static String getCurrentIsland() {
        return WaypointManager.getCurrentIsland(AlsaVexMod.locationDetector.getCurrentLocation());
    }

    private static int ensureAlpha(int color) {
        return color;
    }
}
