package com.alsavex;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.manager.CommissionManager;
import com.alsavex.manager.FuelManager;
import com.alsavex.manager.LocationDetector;
import com.alsavex.manager.MiningTickRateManager;
import com.alsavex.manager.ProfitManager;
import com.alsavex.manager.StatsManager;
import com.alsavex.renderer.CommissionRenderer;
import com.alsavex.renderer.FuelRenderer;
import com.alsavex.renderer.InventoryViewerRenderer;
import com.alsavex.renderer.MiningTickRateRenderer;
import com.alsavex.renderer.ProfitRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Client entry point: creates the config and managers, and joins the HUDs, the NanoVG pass and the
 * world renderers to the game.
 */
public class AlsaVexMod implements ClientModInitializer {

    public static final String MOD_ID = "alsavex";

    public static ConfigManager config;
    public static FuelManager fuelManager;
    public static LocationDetector locationDetector;
    public static StatsManager statsManager;
    public static CommissionManager commissionManager;
    public static MiningTickRateManager tickRateManager;
    public static ProfitManager profitManager;

    /**
     * Each HUD's master switch, checked by both passes because the renderers leave it to the caller.
     */
    private record Hud(String id, BooleanSupplier enabled, HudElement vanilla, NanoVGPass nanoVG) {}

    @FunctionalInterface
    private interface NanoVGPass {
        void render(long nvg, int fbWidth, int fbHeight, int scaledWidth, int scaledHeight);
    }

    private static List<Hud> huds = List.of();

    @Override
    public void onInitializeClient() {
        config = new ConfigManager(FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json"));
        fuelManager = new FuelManager();
        locationDetector = new LocationDetector();
        statsManager = new StatsManager();
        commissionManager = new CommissionManager();
        tickRateManager = new MiningTickRateManager();
        profitManager = new ProfitManager();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            fuelManager.update();
            locationDetector.update();
            List<String> tabList = StatsManager.readTabList();
            statsManager.update(tabList);
            commissionManager.update(tabList);
            // after the stats, since it reads the mining speed
            tickRateManager.update();
            profitManager.update();
        });

        ConfigManager.Config cfg = config.getConfig();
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
                        }, ProfitRenderer::renderNanoVG));
        for (Hud hud : huds) {
            HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, hud.id()), (ctx, tick) -> {
                if (hud.enabled().getAsBoolean()) hud.vanilla().render(ctx, tick);
            });
        }

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> NanoVGContext.destroy());
    }

    /**
     * The NanoVG pass, run by the GameRenderer mixin after the vanilla GUI is drawn.
     */
    public static void renderNanoVG() {
        Minecraft mc = Minecraft.getInstance();
        if (config == null || mc.player == null) return;
        int fbWidth = mc.getWindow().getWidth();
        int fbHeight = mc.getWindow().getHeight();
        int scaledWidth = mc.getWindow().getGuiScaledWidth();
        int scaledHeight = mc.getWindow().getGuiScaledHeight();

        NanoVGContext.beginFrame(fbWidth, fbHeight, 0);
        if (!NanoVGContext.isDrawing()) return;
        long nvg = NanoVGContext.get();
        for (Hud hud : huds) {
            if (hud.enabled().getAsBoolean()) hud.nanoVG().render(nvg, fbWidth, fbHeight, scaledWidth, scaledHeight);
        }
        NanoVGContext.endFrame();
    }
}
