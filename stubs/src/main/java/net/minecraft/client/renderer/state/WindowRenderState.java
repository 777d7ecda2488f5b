// Stand-in for Minecraft's per-frame window render state.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public float appropriateLineWidth = 2.5f;
}
