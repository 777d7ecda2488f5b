package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.alsavex.mixin.GameRendererAccessor;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void start() throws Throwable {
        InGame.run(StartTest.class, "startJob");
    }

    static void startJob() throws Exception {
        assertNotNull(AlsaVexMod.config, "onInitializeClient ran");
        Path file = FabricLoader.getInstance().getConfigDir().resolve("alsavex.json");
        assertTrue(Files.exists(file), "the config file is created");
        // the mixins applied: the accessor reaches GameRenderer's private getFov
        Minecraft mc = Minecraft.getInstance();
        assertEquals(70f, ((GameRendererAccessor) mc.gameRenderer).invokeGetFov(mc.gameRenderer.getMainCamera(), 0f, true));
    }
}
