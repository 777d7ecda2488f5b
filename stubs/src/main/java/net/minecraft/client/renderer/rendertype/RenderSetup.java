// Stand-in for Minecraft's render setup: the pipeline and buffer settings a render type uses.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderSetup {
    final RenderPipeline pipeline;
    final int bufferSize;
    final boolean sortOnUpload;

    private RenderSetup(RenderSetupBuilder b) {
        this.pipeline = b.pipeline;
        this.bufferSize = b.bufferSize;
        this.sortOnUpload = b.sortOnUpload;
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private int bufferSize = 1536;
        private boolean sortOnUpload;

        RenderSetupBuilder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public RenderSetupBuilder bufferSize(int size) { this.bufferSize = size; return this; }
        public RenderSetupBuilder sortOnUpload() { this.sortOnUpload = true; return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(this); }
    }
}
