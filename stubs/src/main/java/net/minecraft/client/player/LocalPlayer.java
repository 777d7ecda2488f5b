// Stand-in for Minecraft's local player: system messages are printed as chat.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import standin.host.Server;

public class LocalPlayer extends Player {
    public void sendSystemMessage(Component message) {
        Server.showChat(message.getString());
    }
}
