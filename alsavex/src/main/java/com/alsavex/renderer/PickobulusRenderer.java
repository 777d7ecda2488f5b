package com.alsavex.renderer;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.gui.clickgui.ChromaHelper;
import com.alsavex.manager.PickaxeAbilityManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

public class PickobulusRenderer {

    public static void register() {
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(PickobulusRenderer::render);
    }

    private static void render(LevelRenderContext context) {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.pickobulusHelperEnabled) return;
        
        // When this option is on, outlines show only if ability data exists, the ability is
        // available, and it is named Pickobulus.
        if (cfg.pickobulusOnlyWhenReady) {
            PickaxeAbilityManager manager = AlsaVexMod.abilityManager;
            if (!manager.hasAbilityData() || !manager.isAvailable()) {
                return;
            }
            if (!manager.getAbilityName().equalsIgnoreCase("Pickobulus")) {
                return;
            }
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        if (!isHoldingMiningTool(client)) return;

        Set<BlockPos> blocks = AlsaVexMod.pickobulusHelper.getBreakableBlocks();
        
        if (blocks.isEmpty()) return;

        Vec3 cameraPos = client.gameRenderer.getMainCamera().position();
        PoseStack matrices = context.poseStack();
        MultiBufferSource.BufferSource bufferSource = context.bufferSource();
        if (bufferSource == null) return;

        // Get color with alpha from config
        int color = ChromaHelper.resolveColor("pickobulusColor", cfg.pickobulusColor);
        float alpha = cfg.pickobulusOpacity;
        // Only the RGB bytes are used; alpha comes from the opacity setting. For example, 0xFF8800
        // gives r=1.0, g≈0.533, b=0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // Every early return happens before this push, so each push is matched by the pop below.
        matrices.pushPose();
        // Vertices are given in world coordinates, so shifting by the negative camera position
        // makes them camera-relative; without it the outlines drift away from the blocks.
        matrices.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        VertexConsumer lineBuffer = bufferSource.getBuffer(RenderTypes.lines());
        float lineWidth = client.gameRenderer.getGameRenderState().windowRenderState.appropriateLineWidth;

        for (BlockPos pos : blocks) {
            drawBlockOutline(lineBuffer, matrices.last(), pos, r, g, b, alpha, lineWidth);
        }

        matrices.popPose();
    }

    /**
     * Draws the 12 edges of the unit cube at pos: the bottom ring, then the top ring, then the
     * four verticals.
     */
    private static void drawBlockOutline(VertexConsumer buffer, PoseStack.Pose pose, BlockPos pos, float r, float g, float b, float a, float lineWidth) {
        float x1 = pos.getX();
        float y1 = pos.getY();
        float z1 = pos.getZ();
        float x2 = x1 + 1;
        float y2 = y1 + 1;
        float z2 = z1 + 1;

        drawLine(buffer, pose, x1, y1, z1, x2, y1, z1, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y1, z1, x2, y1, z2, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y1, z2, x1, y1, z2, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x1, y1, z2, x1, y1, z1, r, g, b, a, lineWidth);

        drawLine(buffer, pose, x1, y2, z1, x2, y2, z1, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y2, z1, x2, y2, z2, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y2, z2, x1, y2, z2, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x1, y2, z2, x1, y2, z1, r, g, b, a, lineWidth);

        drawLine(buffer, pose, x1, y1, z1, x1, y2, z1, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y1, z1, x2, y2, z1, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x2, y1, z2, x2, y2, z2, r, g, b, a, lineWidth);
        drawLine(buffer, pose, x1, y1, z2, x1, y2, z2, r, g, b, a, lineWidth);
    }

    private static void drawLine(VertexConsumer buffer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a, float lineWidth) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Guards against a zero-length segment, which would give NaN normals from dividing by
        // zero.
        if (length < 1e-6f) length = 1.0f;
        float nx = dx / length;
        float ny = dy / length;
        float nz = dz / length;
        
        // Both ends carry the segment's direction as their normal.
        buffer.addVertex(pose, x1, y1, z1).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(lineWidth);
        buffer.addVertex(pose, x2, y2, z2).setColor(r, g, b, a).setNormal(pose, nx, ny, nz).setLineWidth(lineWidth);
    }

    private static boolean isHoldingMiningTool(Minecraft client) {
        if (client.player == null) return false;
        ItemStack mainHand = client.player.getMainHandItem();
        if (mainHand.isEmpty()) return false;

        // The tool is recognised by tooltip text: any line mentioning pickaxe, drill or gauntlet
        // counts.
        List<Component> lines = mainHand.getTooltipLines(Item.TooltipContext.EMPTY, client.player, TooltipFlag.NORMAL);
        for (Component line : lines) {
            // Strips section-sign formatting codes and lowercases the text, so coloured or
            // capitalised tooltip lines still match.
            String text = line.getString().replaceAll("\u00a7[0-9a-fk-or]", "").trim().toLowerCase();
            if (text.contains("pickaxe") || text.contains("drill") || text.contains("gauntlet")) {
                return true;
            }
        }
        return false;
    }
}
