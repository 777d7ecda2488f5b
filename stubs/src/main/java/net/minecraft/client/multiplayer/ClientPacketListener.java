// Stand-in for Minecraft's client packet listener: sends go to the server stand-in (standin.host.Server); the
// tab list's entries, unordered as in the game.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import standin.host.Server;

public class ClientPacketListener {
    private final Set<PlayerInfo> listedPlayers = new HashSet<>();

    public void send(Packet<?> packet) {
        Server.receive(packet);
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return listedPlayers; }
}
