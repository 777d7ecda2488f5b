// Stand-in for Minecraft's client packet listener: sends go to the server stand-in (standin.host.Server), which
// delivers its packets to the handlers below (time and statistics store nothing; the mod's mixins hook them);
// the tab list's entries, unordered as in the game.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import standin.host.Server;

public class ClientPacketListener {
    private final Set<PlayerInfo> listedPlayers = new HashSet<>();

    public void send(Packet<?> packet) {
        Server.receive(packet);
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return listedPlayers; }

    public void handleSetTime(ClientboundSetTimePacket packet) {
    }

    public void handleAwardStats(ClientboundAwardStatsPacket packet) {
    }

    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        // Only the block is kept, at its default state, so any properties of the packet's state
        // are dropped.
        Minecraft.getInstance().level.setBlock(packet.getPos(), packet.getBlockState().getBlock());
    }
}
