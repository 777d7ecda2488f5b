/*
 * Runs the pickaxe ability notifier in the running game. A ready message shows "Ability Ready!"
 * and the ability name centred and opaque, with one pling sound; the text then fades and
 * disappears. A later "used" message removes it, and turning the notifier off stops it from
 * appearing. InGame.run starts each static job by name. A second job drives a separate
 * PickaxeAbilityManager through its chat rules without touching the global one.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.alsavex.manager.PickaxeAbilityManager;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class AbilityNotifierTest {

    static final String READY = "§a§lPickobulus §r§ais now available!";
    static final String USED = "§aYou used your §6Pickobulus §aPickaxe Ability!";

    @Test
    void abilityNotifier() throws Throwable {
        InGame.run(AbilityNotifierTest.class, "abilityNotifierJob");
    }

    static void abilityNotifierJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        List<String> sounds = Minecraft.getInstance().getSoundManager().played;
        // Only the sounds played after this count are compared, so earlier tests' sounds don't
        // count.
        int before = sounds.size();
        try {
            Server.sendMessage(READY);
            Host.run(200);
            float centre = Host.client().getWindow().getGuiScaledWidth() / 2f;
            var title = InGame.text("Ability Ready!");
            var name = InGame.text("Pickobulus");
            // The midpoint of each text's span must lie within one GUI pixel of the screen centre.
            assertEquals(centre, (title.x() + title.x2()) / 2, 1);
            assertEquals(centre, (name.x() + name.x2()) / 2, 1);
            // The top byte of the colour is its alpha, which is fully opaque just after the
            // message.
            assertEquals(0xFF, title.color() >>> 24);
            assertEquals(List.of("minecraft:block.note_block.pling pitch 2.0"), sounds.subList(before, sounds.size()));

            // About 2.6 s after the message the alpha lies strictly between 0 and 255. After
            // another 0.6 s the text is gone.
            Host.run(2400);
            int alpha = InGame.text("Ability Ready!").color() >>> 24;
            assertTrue(alpha > 0 && alpha < 0xFF, "fading: " + alpha);
            Host.run(600);
            assertFalse(InGame.texts().contains("Ability Ready!"));

            Server.sendMessage(READY);
            Host.run(100);
            InGame.text("Ability Ready!");
            // Using the ability hides a notifier that is still showing.
            Server.sendMessage(USED);
            Host.run(100);
            assertFalse(InGame.texts().contains("Ability Ready!"));

            cfg.abilityNotifierEnabled = false;
            Server.sendMessage(READY);
            Host.run(100);
            assertFalse(InGame.texts().contains("Ability Ready!"));
        } finally {
            cfg.abilityNotifierEnabled = true;
            // A fresh global manager drops any ability state this job left behind, so later tests
            // start clean.
            AlsaVexMod.abilityManager = new PickaxeAbilityManager();
        }
    }

    @Test
    void chatMessageRules() throws Throwable {
        InGame.run(AbilityNotifierTest.class, "chatMessageRulesJob");
    }

    static void chatMessageRulesJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        List<String> sounds = Minecraft.getInstance().getSoundManager().played;
        // A local manager, so these messages don't change what the HUD shows.
        PickaxeAbilityManager m = new PickaxeAbilityManager();
        assertFalse(m.hasAbilityData());
        m.onChatMessage("§aYou used your §6Mining Speed Boost §aPickaxe Ability!");
        assertTrue(m.hasAbilityData());
        assertFalse(m.isAvailable());
        assertEquals("Mining Speed Boost", m.getAbilityName());
        assertFalse(m.shouldShowNotifier());

        // A cooldown message still leaves the ability unavailable.
        m.onChatMessage("§cYour pickaxe ability is on cooldown for 30s.");
        assertFalse(m.isAvailable());

        int before = sounds.size();
        try {
            cfg.abilityNotifierSound = false;
            m.onChatMessage("§a§lMining Speed Boost §r§ais now available!");
            assertTrue(m.isAvailable());
            assertTrue(m.shouldShowNotifier());
            // Alpha starts at 1 the moment the ability becomes available.
            assertEquals(1f, m.getNotifierAlpha());
            assertEquals(before, sounds.size(), "no sound with the sound option off");
        } finally {
            cfg.abilityNotifierSound = true;
        }
    }
}
