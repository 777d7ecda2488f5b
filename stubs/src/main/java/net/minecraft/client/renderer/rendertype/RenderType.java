// Stand-in for Minecraft's render type: a name and its setup; created only through the private factory.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    private static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    public String name() { return name; }
    public RenderPipeline pipeline() { return setup.pipeline; }
    public boolean sortOnUpload() { return setup.sortOnUpload; }

    @Override public String toString() { return "RenderType[" + name + "]"; }

    static RenderType of(String name, RenderPipeline pipeline) {
        return create(name, RenderSetup.builder(pipeline).createRenderSetup());
    }
}
