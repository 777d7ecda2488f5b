// Stand-in for Minecraft's client packet listener: sends go to the server stand-in (standin.host.Server).
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import standin.host.Server;

public class ClientPacketListener {
    public void send(Packet<?> packet) {
        Server.receive(packet);
    }
}
