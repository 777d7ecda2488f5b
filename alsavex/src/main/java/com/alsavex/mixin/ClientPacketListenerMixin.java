/*
 * Adds two hooks to the client packet listener. An award-stats packet is passed to the ping
 * manager as a reply, and each set-time packet is passed to the TPS manager as one arrival. Both
 * calls happen after the handler's main-thread handoff, so each packet reaches a manager once.
 */
package com.alsavex.mixin;

import com.alsavex.AlsaVexMod;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feeds the ping and TPS managers from the packets they measure. TAIL, not HEAD: each handler
 * first hands itself over from the network thread to the main thread, so its head runs twice.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {
    @Inject(method = "handleAwardStats", at = @At("TAIL"))
    private void alsavex$onStatistics(ClientboundAwardStatsPacket packet, CallbackInfo ci) {
        // Any stats packet counts as the reply, whatever it contains.
        AlsaVexMod.pingManager.onStatisticsResponse();
    }

    @Inject(method = "handleSetTime", at = @At("TAIL"))
    private void alsavex$onSetTime(ClientboundSetTimePacket packet, CallbackInfo ci) {
        // The TPS manager stamps the arrival time here, on the main thread, so the measured gaps
        // include any wait for main-thread processing.
        AlsaVexMod.tpsManager.onTimeUpdate();
    }
}
