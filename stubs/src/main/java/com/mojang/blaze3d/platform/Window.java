// Stand-in for Minecraft's window: the stand-in client's real GLFW window (see standin.host.Host).
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;
    /**
     * In this stub the size is fixed at construction, unlike Minecraft's window, which updates it
     * on resize.
     */
    private final int width;
    private final int height;
    private int guiScale = 2;

    public Window(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    public long handle() { return handle; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }

    /** The player's GUI Scale option (the stand-in's default is 2, what "Auto" picks for 854x480). */
    public void setGuiScale(int guiScale) {
        this.guiScale = guiScale;
    }
}
