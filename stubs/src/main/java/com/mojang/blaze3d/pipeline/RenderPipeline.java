// Stand-in for Minecraft's render pipeline: a named bundle of shader and state settings, no GPU work.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final String location;
    private final Identifier vertexShader;
    private final Identifier fragmentShader;
    private final String shaderDefines;
    private final List<String> samplers;
    private final List<String> uniforms;
    private final String colorTargetState;
    private final DepthStencilState depthStencilState;
    private final String polygonMode;
    private final boolean cull;
    private final VertexFormat vertexFormat;
    private final VertexFormat.Mode vertexFormatMode;

    RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.shaderDefines = b.shaderDefines;
        this.samplers = b.samplers;
        this.uniforms = b.uniforms;
        this.colorTargetState = b.colorTargetState;
        this.depthStencilState = b.depthStencilState;
        this.polygonMode = b.polygonMode;
        this.cull = b.cull;
        this.vertexFormat = b.vertexFormat;
        this.vertexFormatMode = b.vertexFormatMode;
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.apply(s);
        return b;
    }

    public String getLocation() { return location; }
    public Identifier getVertexShader() { return vertexShader; }
    public Identifier getFragmentShader() { return fragmentShader; }
    public String getShaderDefines() { return shaderDefines; }
    public List<String> getSamplers() { return samplers; }
    public List<String> getUniforms() { return uniforms; }
    public String getColorTargetState() { return colorTargetState; }
    public DepthStencilState getDepthStencilState() { return depthStencilState; }
    public String getPolygonMode() { return polygonMode; }
    public boolean isCull() { return cull; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    public VertexFormat.Mode getVertexFormatMode() { return vertexFormatMode; }

    public record Snippet(Optional<Identifier> vertexShader, Optional<Identifier> fragmentShader,
                          Optional<String> shaderDefines, Optional<List<String>> samplers,
                          Optional<List<String>> uniforms, Optional<String> colorTargetState,
                          Optional<DepthStencilState> depthStencilState, Optional<String> polygonMode,
                          Optional<Boolean> cull, Optional<VertexFormat> vertexFormat,
                          Optional<VertexFormat.Mode> vertexFormatMode) {
    }

    public static class Builder {
        private String location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private String shaderDefines = "";
        private List<String> samplers = List.of();
        private List<String> uniforms = List.of();
        private String colorTargetState = "default";
        private DepthStencilState depthStencilState = new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, true);
        private String polygonMode = "fill";
        private boolean cull = true;
        private VertexFormat vertexFormat = DefaultVertexFormat.POSITION_COLOR;
        private VertexFormat.Mode vertexFormatMode = VertexFormat.Mode.QUADS;

        void apply(Snippet s) {
            s.vertexShader().ifPresent(v -> vertexShader = v);
            s.fragmentShader().ifPresent(v -> fragmentShader = v);
            s.shaderDefines().ifPresent(v -> shaderDefines = v);
            s.samplers().ifPresent(v -> samplers = v);
            s.uniforms().ifPresent(v -> uniforms = v);
            s.colorTargetState().ifPresent(v -> colorTargetState = v);
            s.depthStencilState().ifPresent(v -> depthStencilState = v);
            s.polygonMode().ifPresent(v -> polygonMode = v);
            s.cull().ifPresent(v -> cull = v);
            s.vertexFormat().ifPresent(v -> vertexFormat = v);
            s.vertexFormatMode().ifPresent(v -> vertexFormatMode = v);
        }

        public Builder withLocation(String location) { this.location = location; return this; }
        public Builder withVertexShader(String id) { this.vertexShader = Identifier.withDefaultNamespace(id); return this; }
        public Builder withFragmentShader(String id) { this.fragmentShader = Identifier.withDefaultNamespace(id); return this; }
        public Builder withDepthStencilState(DepthStencilState state) { this.depthStencilState = state; return this; }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            this.vertexFormat = format;
            this.vertexFormatMode = mode;
            return this;
        }

        /**
         * Only a missing location fails here; Minecraft's builder also rejects a pipeline with no
         * vertex or fragment shader, which this stub would build with null shaders.
         */
        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("pipeline without location");
            return new RenderPipeline(this);
        }
    }
}
