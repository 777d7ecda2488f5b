// Stand-in for Fabric API's level render context.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;

public interface LevelRenderContext {
    PoseStack poseStack();

    MultiBufferSource.BufferSource bufferSource();

    SubmitNodeCollector submitNodeCollector();
}
