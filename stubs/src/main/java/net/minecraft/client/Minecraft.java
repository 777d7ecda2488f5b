// Stand-in for Minecraft's client: player, level, screen, font, crosshair hit, window, connection, renderer and
// timing as the mod reads them. standin.host.Host drives its ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.host.Server;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    private final SoundManager soundManager = new SoundManager();
    private final Window window;
    private ClientPacketListener connection;
    private float partialTick;
    private int fps;
    private double mouseX, mouseY;
    private final DeltaTracker deltaTracker = runsNormally -> partialTick;
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public Minecraft(Window window) {
        instance = this;
        this.window = window;
        this.gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public ClientPacketListener getConnection() { return connection; }
    public SoundManager getSoundManager() { return soundManager; }
    public int getFps() { return fps; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // ── stand-in driving (not in the real class) ──

    /** Joins the server stand-in: a player in a level and a connection. */
    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer();
        connection = new ClientPacketListener();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, this);
        // the server's command tree arrives: Fabric builds the client command dispatcher
        ClientCommandManager.StandIn.registerCommands();
    }

    /** Leaves the server stand-in. */
    public void leaveWorld() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        level = null;
        player = null;
        connection = null;
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        Server.tick(this);
        pick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The crosshair target: a block ray cast of the player's reach (4.5 blocks). */
    public void pick() {
        if (player == null || level == null) { hitResult = null; return; }
        Vec3 eye = player.getEyePosition();
        // Only blocks can be hit in this stub; Minecraft's crosshair pick also targets entities in
        // reach.
        hitResult = level.clip(new ClipContext(eye, eye.add(player.getViewVector(1.0f).scale(4.5)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
    public void setFps(int fps) { this.fps = fps; }
    public void setMouse(double x, double y) { mouseX = x; mouseY = y; }
    public double mouseX() { return mouseX; }
    public double mouseY() { return mouseY; }
}
