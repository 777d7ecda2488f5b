/*
 * Hooks the client's block update handler to raise the titanium alert. Each update first goes
 * through cheap checks: the notifier is enabled, a player is present, and the new state is
 * polished diorite. Distance comes next, then the island from LocationDetector, then the optional
 * commission filter. Only a block that passes every check triggers the splash renderer and, as the
 * config allows, a chat line and a sound.
 */
package com.alsavex.mixin;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;
import com.alsavex.manager.WaypointManager;
import com.alsavex.renderer.TitaniumNotifierRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Titanium: a block turning into polished diorite within a few blocks of the player on the Dwarven
 * Mines. TAIL, not HEAD: the handler first hands itself over from the network thread to the main
 * thread, so its head runs twice.
 */
@Mixin(ClientPacketListener.class)
public class BlockUpdateMixin {
    @Inject(method = "handleBlockUpdate", at = @At("TAIL"))
    private void alsavex$onBlockUpdate(ClientboundBlockUpdatePacket packet, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!AlsaVexMod.config.isTitaniumNotifierEnabled() || client.player == null
                || !packet.getBlockState().is(Blocks.POLISHED_DIORITE)) return;
        // Within 8 blocks: the block's centre to the player's feet.
        if (Vec3.atCenterOf(packet.getPos()).distanceTo(client.player.position()) > 8) return;
        // Calling "DM".equals means a null island code simply fails the check.
        if (!"DM".equals(WaypointManager.getCurrentIsland(AlsaVexMod.locationDetector.getCurrentLocation()))) return;
        // "Notify When: With Comm": only while a commission asks for titanium.
        if (cfg.titaniumOnlyWithCommission && AlsaVexMod.commissionManager.getActiveCommissions().stream()
                .noneMatch(c -> c.name.contains("Titanium"))) return;

        // The splash always shows once every check passes; the chat line and the sound are
        // separate options.
        TitaniumNotifierRenderer.triggerSplash();
        if (cfg.titaniumChatMessage) AlsaVexMod.chat("§f§lTITANIUM §7spawned nearby!");
        // Pitch 1.0, lower than the ability notifier's 2.0.
        if (cfg.titaniumSound) client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1.0f));
    }
}
