// Stand-in for Minecraft's client packet listener: sends go to the server stand-in (standin.host.Server), which
// delivers its packets to the handlers below.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import standin.host.Server;

public class ClientPacketListener {
    public void send(Packet<?> packet) {
        Server.receive(packet);
    }

    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        Minecraft.getInstance().level.setBlock(packet.getPos(), packet.getBlockState().getBlock());
    }
}
