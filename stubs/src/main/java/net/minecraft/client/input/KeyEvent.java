// Stand-in for Minecraft's key event (GLFW key, scancode, modifiers).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
