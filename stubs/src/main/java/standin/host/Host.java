// Stand-in for the Minecraft client's main loop: a real GLFW window with an OpenGL 3.3 core context, 20 ticks a
// second, a frame per loop (level events, HUD and screen extraction, then GameRenderer.render's end, where the
// mod draws NanoVG). Standard input lines are typed chat until it closes.
package standin.host;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;

import com.mojang.blaze3d.platform.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;

public final class Host {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static final long TICK_NANOS = 50_000_000L;

    private static Minecraft client;
    private static long nextTick;
    private static long fpsWindowStart;
    private static int framesInWindow;
    private static final BlockingQueue<String> typed = new LinkedBlockingQueue<>();
    private static volatile boolean inputClosed;
    private static int heldButton = -1;

    private Host() {}

    /** Opens the window, creates the client, runs the mod's client entrypoints and joins the world. */
    static void start() throws Exception {
        if (!glfwInit()) throw new IllegalStateException("glfwInit failed: no display (run under xvfb-run -a)");
        glfwDefaultWindowHints();
        glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
        glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 3);
        glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
        glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
        glfwWindowHint(GLFW_RESIZABLE, GLFW_FALSE);
        long handle = glfwCreateWindow(WIDTH, HEIGHT, "Minecraft (stand-in)", 0, 0);
        if (handle == 0) throw new IllegalStateException("glfwCreateWindow failed");
        glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        glfwSwapInterval(0);
        glfwSetCursorPosCallback(handle, (w, x, y) -> moveMouse(x / 2, y / 2));
        glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> mouseButton(button, action == GLFW_PRESS));
        glfwSetScrollCallback(handle, (w, dx, dy) -> scroll(dx, dy));
        glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> { if (action != GLFW_RELEASE) pressKey(key); });
        glfwSetCharCallback(handle, (w, codepoint) -> typeChar(codepoint));
        client = new Minecraft(new Window(handle, WIDTH, HEIGHT));
        FabricLoader.StandIn.runClientEntrypoints();
        client.joinWorld();
        nextTick = System.nanoTime();
        fpsWindowStart = nextTick;
    }

    public static Minecraft client() { return client; }

    /** Runs the client for this long in real time: ticks when due, frames in between. */
    public static void run(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) step();
    }

    /** Runs n ticks, each followed by a frame. */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
            frame();
        }
        nextTick = System.nanoTime() + TICK_NANOS;
    }

    private static void step() {
        long now = System.nanoTime();
        while (now >= nextTick) {
            String line;
            while ((line = typed.poll()) != null) Chat.type(line);
            client.tick();
            nextTick += TICK_NANOS;
        }
        client.setPartialTick(Math.max(0f, 1f - (nextTick - now) / (float) TICK_NANOS));
        frame();
    }

    /** One frame: clears, renders (level, GUI, then the end of GameRenderer.render), swaps. */
    public static void frame() {
        render();
        glfwSwapBuffers(client.getWindow().handle());
        glfwPollEvents();
    }

    private static void render() {
        glClearColor(0.45f, 0.6f, 0.85f, 1f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        client.gameRenderer.render(client.getDeltaTracker(), true);
        framesInWindow++;
        long now = System.nanoTime();
        if (now - fpsWindowStart >= 1_000_000_000L) {
            client.setFps(framesInWindow);
            framesInWindow = 0;
            fpsWindowStart = now;
        }
    }

    // ── input: the window's callbacks go to the open screen in GUI-scaled coordinates (tests call these too) ──

    public static void moveMouse(double x, double y) {
        double dx = x - client.mouseX(), dy = y - client.mouseY();
        client.setMouse(x, y);
        if (heldButton >= 0 && client.screen != null) {
            client.screen.mouseDragged(new MouseButtonEvent(x, y, heldButton), dx, dy);
        }
    }

    public static void mouseButton(int button, boolean press) {
        MouseButtonEvent event = new MouseButtonEvent(client.mouseX(), client.mouseY(), button);
        heldButton = press ? button : -1;
        if (client.screen == null) return;
        if (press) client.screen.mouseClicked(event, false);
        else client.screen.mouseReleased(event);
    }

    /** Moves the mouse there, presses and releases the left button. */
    public static void click(double x, double y) {
        moveMouse(x, y);
        mouseButton(GLFW_MOUSE_BUTTON_LEFT, true);
        mouseButton(GLFW_MOUSE_BUTTON_LEFT, false);
    }

    public static void scroll(double horizontal, double vertical) {
        if (client.screen != null) client.screen.mouseScrolled(client.mouseX(), client.mouseY(), horizontal, vertical);
    }

    public static void pressKey(int key) {
        if (client.screen != null) client.screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    public static void typeChar(int codepoint) {
        if (client.screen != null) client.screen.charTyped(new CharacterEvent(codepoint, 0));
    }

    /** What the last frame's GUI pass recorded. */
    public static GuiGraphicsExtractor gui() { return client.gameRenderer.lastGui; }

    /** Renders a frame and reads its pixels back (what the window shows). */
    public static BufferedImage screenshot() {
        render();
        int w = client.getWindow().getWidth(), h = client.getWindow().getHeight();
        ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 4);
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, buf);
        glfwSwapBuffers(client.getWindow().handle());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4;
                img.setRGB(x, y, (buf.get(i) & 0xFF) << 16 | (buf.get(i + 1) & 0xFF) << 8 | (buf.get(i + 2) & 0xFF));
            }
        }
        return img;
    }

    public static void saveScreenshot(String path) throws Exception {
        ImageIO.write(screenshot(), "png", new File(path));
    }

    /** The start command's loop: plays until standard input closes or the window is closed. */
    static void loop() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) typed.add(line);
            } catch (Exception ignored) {
            }
            inputClosed = true;
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        System.out.println("[STAND-IN] client running; type chat or commands, end with EOF");
        nextTick = System.nanoTime();
        while (!glfwWindowShouldClose(client.getWindow().handle()) && !(inputClosed && typed.isEmpty())) step();
        ticks(2);
        client.leaveWorld();
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        glfwDestroyWindow(client.getWindow().handle());
        glfwTerminate();
        System.out.println("[STAND-IN] client stopped");
    }
}
