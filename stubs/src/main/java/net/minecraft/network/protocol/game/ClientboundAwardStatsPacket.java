// Stand-in for Minecraft's statistics response packet (the server stand-in keeps no statistics to send).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundAwardStatsPacket() implements Packet<Object> {
}
