/*
 * Checks that the client started properly. The mod's config object exists, and alsavex.json was
 * written to the loader's config directory. The GameRendererAccessor mixin reaches the renderer's
 * FOV method. A frame leaves the caller's texture state as it found it.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.alsavex.mixin.GameRendererAccessor;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

import standin.host.Host;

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
        // The cast to GameRendererAccessor fails at once if the mixin was not applied to
        // GameRenderer.
        assertEquals(70f, ((GameRendererAccessor) mc.gameRenderer).invokeGetFov(mc.gameRenderer.getMainCamera(), 0f, true));

        // the NanoVG pass puts back the caller's active texture unit and unit 0's texture
        int[] textures = new int[2];
        GL11.glGenTextures(textures);
        // Two units get different textures, so the frame must restore both the active unit and
        // unit 0's binding for the checks to pass.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures[0]);
        GL13.glActiveTexture(GL13.GL_TEXTURE3);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures[1]);
        Host.frame();
        assertEquals(GL13.GL_TEXTURE3, GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE));
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        assertEquals(textures[0], GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
        // Deleted so the textures made here do not outlive the job.
        GL11.glDeleteTextures(textures);
    }
}
