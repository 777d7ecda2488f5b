// Stand-in for Fabric API's client command source: what a client command runs as.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
