// Stand-in for Minecraft's client packet listener: sends go to the server stand-in (standin.host.Server), which
// delivers its packets to the handlers below. The client stand-in keeps no world time or statistics, so the
// handlers have nothing to store; the mod's mixins hook them.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import standin.host.Server;

public class ClientPacketListener {
    public void send(Packet<?> packet) {
        Server.receive(packet);
    }

    public void handleSetTime(ClientboundSetTimePacket packet) {
    }

    public void handleAwardStats(ClientboundAwardStatsPacket packet) {
    }
}
