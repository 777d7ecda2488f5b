package com.alsavex;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.alsavex.gui.clickgui.NanoVGContext;
import com.alsavex.manager.FuelManager;
import com.alsavex.manager.ProfitManager;
import com.alsavex.renderer.FuelRenderer;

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
        profitManager = new ProfitManager();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            fuelManager.update();
            profitManager.update();
        });

        ConfigManager.Config cfg = config.getConfig();
        huds = List.of(
                new Hud("fuel", () -> cfg.fuelEnabled, (ctx, tick) -> FuelRenderer.renderVanillaText(ctx),
                        FuelRenderer::renderNanoVG));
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
