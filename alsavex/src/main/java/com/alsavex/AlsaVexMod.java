/*
 * Wires the mod into the client at start-up and then drives it through game callbacks. It builds
 * the config and one instance of each manager, runs those managers in a fixed order at the end of
 * every client tick, and hooks chat messages, server joins and leaves, and the /chud command.
 * Every HUD is described once in the huds list. That one list feeds two drawing paths: the vanilla
 * HUD layers registered here, and the NanoVG pass that renderNanoVG runs each frame. Both paths
 * gate a HUD on the same enabled supplier.
 */
package com.alsavex;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.alsavex.gui.clickgui.ClickGui;
import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.manager.CommissionManager;
import com.alsavex.manager.FuelManager;
import com.alsavex.manager.LocationDetector;
import com.alsavex.manager.MiningTickRateManager;
import com.alsavex.manager.PickaxeAbilityManager;
import com.alsavex.manager.PingManager;
import com.alsavex.manager.ProfitManager;
import com.alsavex.manager.StatsManager;
import com.alsavex.manager.TpsManager;
import com.alsavex.manager.WaypointManager;
import com.alsavex.renderer.AbilityNotifierRenderer;
import com.alsavex.renderer.CommissionRenderer;
import com.alsavex.renderer.EmissaryWaypointRenderer;
import com.alsavex.renderer.FpsRenderer;
import com.alsavex.renderer.FuelRenderer;
import com.alsavex.renderer.InventoryViewerRenderer;
import com.alsavex.renderer.MiningTickRateRenderer;
import com.alsavex.renderer.PickobulusRenderer;
import com.alsavex.renderer.ProfitRenderer;
import com.alsavex.renderer.TitaniumNotifierRenderer;
import com.alsavex.renderer.WaypointRenderer;
import com.alsavex.screen.PositionScaleScreen;
import com.mojang.brigadier.Command;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Client entry point: creates the config and managers, and joins the HUDs, the NanoVG pass and the
 * world renderers to the game.
 */
public class AlsaVexMod implements ClientModInitializer {

    public static final String MOD_ID = "alsavex";

    /**
     * Set once in onInitializeClient and null before it runs, which is why renderNanoVG checks
     * config before drawing.
     */
    public static ConfigManager config;
    public static FuelManager fuelManager;
    public static LocationDetector locationDetector;
    public static StatsManager statsManager;
    public static CommissionManager commissionManager;
    public static MiningTickRateManager tickRateManager;
    public static PingManager pingManager;
    public static TpsManager tpsManager;
    public static PickaxeAbilityManager abilityManager;
    public static PickobulusHelper pickobulusHelper;
    public static ProfitManager profitManager;

    /**
     * Each HUD's master switch, checked by both passes because the renderers leave it to the caller.
     * A null NanoVG pass: the HUD draws in the vanilla pass only.
     */
    private record Hud(String id, BooleanSupplier enabled, HudElement vanilla, NanoVGPass nanoVG) {}

    /**
     * One HUD's NanoVG drawing step. It gets the context handle from NanoVGContext.get(), the
     * framebuffer size in real window pixels and the GUI-scaled size.
     */
    @FunctionalInterface
    private interface NanoVGPass {
        void render(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight);
    }

    /**
     * Empty until onInitializeClient fills it, so a NanoVG frame drawn before start-up has no HUDs
     * to draw.
     */
    private static List<Hud> huds = List.of();

    @Override
    public void onInitializeClient() {
        // The config comes first because the HUD suppliers built below capture its Config object.
        // The file is alsavex.json in the loader's config directory.
        config = new ConfigManager(FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json"));
        fuelManager = new FuelManager();
        abilityManager = new PickaxeAbilityManager();
        pickobulusHelper = new PickobulusHelper();
        locationDetector = new LocationDetector();
        statsManager = new StatsManager();
        commissionManager = new CommissionManager();
        tickRateManager = new MiningTickRateManager();
        pingManager = new PingManager();
        tpsManager = new TpsManager();
        profitManager = new ProfitManager();

        // The tick runs at the end of every client tick. The order of the steps matters where one
        // manager reads state that another has just updated.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            fuelManager.update();
            locationDetector.update();
            // The tab list is read once per tick, and the same list goes to both the stats and the
            // commission manager, so both see one snapshot.
            List<String> tabList = StatsManager.readTabList();
            statsManager.update(tabList);
            commissionManager.update(tabList);
            // after the stats, since it reads the mining speed
            tickRateManager.update();
            pingManager.update();
            pickobulusHelper.update();
            profitManager.update();
        });
        // Every game chat message, overlay messages included, reaches the ability manager as plain
        // text, because the overlay flag is ignored.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> abilityManager.onChatMessage(message.getString()));
        PickobulusRenderer.register();
        // Measurements from the last server are no use on the next one
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> resetConnection());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetConnection());

        // Load only runs from the ConfigManager constructor, and getConfig returns that same
        // object, so the suppliers see settings changed later without being registered again.
        ConfigManager.Config cfg = config.getConfig();
        // The order of this list is the drawing order in both passes: the vanilla layers are added
        // in it, and renderNanoVG walks it in the same order, so later entries draw over earlier
        // ones.
        huds = List.of(
                new Hud("fuel", () -> cfg.fuelEnabled, (ctx, tick) -> FuelRenderer.renderVanillaText(ctx),
                        FuelRenderer::renderNanoVG),
                new Hud("commissions", () -> cfg.enabled, (ctx, tick) -> CommissionRenderer.renderVanillaText(ctx),
                        CommissionRenderer::renderNanoVG),
                new Hud("tick_rate", () -> cfg.tickRateEnabled, (ctx, tick) -> MiningTickRateRenderer.renderVanillaText(ctx),
                        MiningTickRateRenderer::renderNanoVG),
                // renderItems checks these itself; the NanoVG borders need the same checks
                new Hud("inventory_viewer", () -> cfg.inventoryViewerEnabled && Minecraft.getInstance().screen == null
                        && (!cfg.inventoryViewerMiningOnly || locationDetector.isInMiningIsland()),
                        (ctx, tick) -> InventoryViewerRenderer.renderItems(ctx), InventoryViewerRenderer::renderNanoVG),
                // both vanilla passes check these themselves; the NanoVG pass does not
                new Hud("profit", () -> cfg.profitEnabled && (!cfg.profitMiningOnly || locationDetector.isInMiningIsland()),
                        (ctx, tick) -> {
                            ProfitRenderer.renderVanillaText(ctx);
                            ProfitRenderer.renderItems(ctx);
                        }, ProfitRenderer::renderNanoVG),
                new Hud("perf", () -> cfg.perfEnabled, (ctx, tick) -> FpsRenderer.renderVanillaText(ctx),
                        FpsRenderer::renderNanoVG),
                new Hud("ability_notifier", () -> true, (ctx, tick) -> AbilityNotifierRenderer.render(ctx, abilityManager), null),
                new Hud("titanium_notifier", () -> true, (ctx, tick) -> TitaniumNotifierRenderer.render(ctx), null));
        // Each HUD becomes one vanilla layer with the id alsavex:<hud id>, added after the layers
        // already registered.
        for (Hud hud : huds) {
            // The HUD editor draws its own previews in their place, as the NanoVG pass does
            HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, hud.id()), (ctx, tick) -> {
                // The switch is read on every frame, so a changed setting shows on the next frame.
                if (hud.enabled().getAsBoolean() && !(Minecraft.getInstance().screen instanceof PositionScaleScreen)) hud.vanilla().render(ctx, tick);
            });
        }
        // The waypoints' world passes and labels check their own switches.
        WaypointRenderer.register();
        EmissaryWaypointRenderer.register();
        // The labels are added after the HUD layers, so they come later in the layer order.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "waypoint_labels"), WaypointRenderer::renderLabels);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "emissary_labels"), EmissaryWaypointRenderer::renderLabels);

        // The /chud client command and its subcommands.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                literal("chud").executes(ctx -> {
                    // After the chat line is done, as the game opens screens from commands
                    Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(new ClickGui()));
                    // Brigadier's SINGLE_SUCCESS is the result value 1 for a command that ran.
                    return Command.SINGLE_SUCCESS;
                }).then(literal("waypoint").then(literal("set").executes(ctx -> {
                    WaypointManager.addWaypointHere();
                    return Command.SINGLE_SUCCESS;
                }))).then(literal("profit").then(literal("start").executes(ctx -> {
                    profitManager.startSessionAndTell();
                    return Command.SINGLE_SUCCESS;
                })))));

        // Frees the NanoVG context when the client shuts down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> NanoVGContext.destroy());
    }

    /**
     * Only ping and TPS are reset here; the other managers keep their state from one server to the
     * next.
     */
    private static void resetConnection() {
        pingManager.reset();
        tpsManager.reset();
    }

    /**
     * Tells the player something in chat, behind the CHUD prefix.
     */
    public static void chat(String msg) {
        // The message is appended after the formatting prefix and goes into the player's own chat;
        // it is never sent to the server.
        Minecraft mc = Minecraft.getInstance();
        // Without a player the message is silently dropped.
        if (mc.player != null)
            mc.player.sendSystemMessage(Component.literal("\u00A74\u00A7lC\u00A7a\u00A7lH\u00A79\u00A7lU\u00A7e\u00A7lD \u00A70\u00A7l>> \u00A7r" + msg));
    }

    /**
     * The NanoVG pass, run by the GameRenderer mixin after the vanilla GUI is drawn.
     */
    public static void renderNanoVG() {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn before start-up has finished or while no player is in a world.
        if (config == null || mc.player == null) return;
        // These are the window's real pixel sizes; the GUI-scaled sizes below are them divided by
        // the GUI scale, for example 854x480 becomes 427x240 at scale 2.
        int fbWidth = mc.getWindow().getWidth();
        int fbHeight = mc.getWindow().getHeight();
        int scaledWidth = mc.getWindow().getGuiScaledWidth();
        int scaledHeight = mc.getWindow().getGuiScaledHeight();

        NanoVGContext.beginFrame(fbWidth, fbHeight, 0);
        // If no frame is open after beginFrame, the pass returns without calling endFrame.
        if (!NanoVGContext.isDrawing()) return;
        long nvg = NanoVGContext.get();
        // Each frame draws exactly one thing: the settings screen, the HUD editor, or otherwise
        // the HUDs. So the HUDs' NanoVG parts are hidden while either screen is open.
        if (mc.screen instanceof ClickGui gui) {
            gui.renderNanoVG(nvg, fbWidth, fbHeight, mc.getDeltaTracker().getGameTimeDeltaPartialTick(false));
        } else if (mc.screen instanceof PositionScaleScreen editor) {
            editor.renderNanoVG(nvg, fbWidth, fbHeight);
        } else {
            for (Hud hud : huds) {
                // HUDs with no NanoVG step, such as the notifiers, are skipped. A disabled HUD is
                // skipped before its renderer is called.
                if (hud.nanoVG() != null && hud.enabled().getAsBoolean()) hud.nanoVG().render(nvg, fbWidth, fbHeight, scaledWidth, scaledHeight);
            }
        }
        NanoVGContext.endFrame();
    }
}
