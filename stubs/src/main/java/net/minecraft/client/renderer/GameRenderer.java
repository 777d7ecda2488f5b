// Stand-in for Minecraft's game renderer: each frame fires the level render events with recording buffers,
// then extracts the HUD elements and the open screen into a recording GuiGraphicsExtractor.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.GameRenderState;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    /** What the last frame recorded: world buffers, submissions and GUI calls. */
    public MultiBufferSource.BufferSource lastBuffers = new MultiBufferSource.BufferSource();
    public SubmitNodeCollector lastSubmits = new SubmitNodeCollector();
    public GuiGraphicsExtractor lastGui = new GuiGraphicsExtractor();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() { return mainCamera; }

    public GameRenderState getGameRenderState() { return gameRenderState; }

    private float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Fixed at 70, unlike the game, which uses the FOV option and changes it for sprinting and
        // effects.
        return 70.0f;
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        var window = minecraft.getWindow();
        if (renderLevel && minecraft.player != null && minecraft.level != null) {
            mainCamera.setup(minecraft.player, window.getWidth() / (float) window.getHeight(),
                    getFov(mainCamera, deltaTracker.getGameTimeDeltaPartialTick(true), true));
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            SubmitNodeCollector submits = new SubmitNodeCollector();
            PoseStack poseStack = new PoseStack();
            LevelRenderContext ctx = new LevelRenderContext() {
                public PoseStack poseStack() { return poseStack; }
                public MultiBufferSource.BufferSource bufferSource() { return buffers; }
                public SubmitNodeCollector submitNodeCollector() { return submits; }
            };
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(ctx);
            LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker().beforeTranslucentTerrain(ctx);
            lastBuffers = buffers;
            lastSubmits = submits;
        }
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        if (minecraft.player != null) HudElementRegistry.extractAll(gui, deltaTracker);
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(gui, (int) minecraft.mouseX(), (int) minecraft.mouseY(),
                    deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        lastGui = gui;
    }
}
