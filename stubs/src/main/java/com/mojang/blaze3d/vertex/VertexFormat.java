// Stand-in for Minecraft's vertex format.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only a name here; Minecraft's formats hold their element layout.
     */
    private final String name;

    public VertexFormat(String name) { this.name = name; }

    @Override public String toString() { return name; }

    public enum Mode { LINES, DEBUG_LINES, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
