// Stand-in for Fabric API's packet sender (a parameter of the join event; the mod sends through the listener).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
