// Stand-in for the game's server (a SkyBlock server is not rebuilt): state that a driver or test sets and
// that reaches the client as the server would send it. Chat and sounds are printed to standard output.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class Server {
    /** Every chat line the client showed, in order (also printed as [CHAT] ...). */
    public static final List<String> chatShown = new ArrayList<>();

    private static final List<ClientboundBlockUpdatePacket> blockUpdates = new ArrayList<>();

    private Server() {}

    // ── what a driver sets ──

    public static void placePlayer(double x, double y, double z, float yaw, float pitch) {
        var p = Minecraft.getInstance().player;
        p.setPos(x, y, z);
        p.setYRot(yaw);
        p.setXRot(pitch);
    }

    public static void setItem(int slot, ItemStack stack) {
        Minecraft.getInstance().player.getInventory().setItem(slot, stack);
    }

    public static void selectSlot(int slot) {
        Minecraft.getInstance().player.getInventory().setSelectedSlot(slot);
    }

    public static void setBlock(int x, int y, int z, Block block) {
        Minecraft.getInstance().level.setBlock(new BlockPos(x, y, z), block);
    }

    /** A block change the server sends on its next tick; the client's level applies it as it arrives. */
    public static void updateBlock(int x, int y, int z, Block block) {
        blockUpdates.add(new ClientboundBlockUpdatePacket(new BlockPos(x, y, z), block.defaultBlockState()));
    }

    /** A chat message from the server (a game message): the client's receive event, then the chat box. */
    public static void sendMessage(String text) {
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal(text), false);
        showChat(text);
    }

    // ── what the client sees ──

    public static void showChat(String line) {
        chatShown.add(line);
        System.out.println("[CHAT] " + line);
    }

    /** A packet the client sent. */
    public static void receive(Packet<?> packet) {
    }

    /** One server tick, run at the start of each client tick: sends the queued block updates. */
    public static void tick(Minecraft client) {
        for (ClientboundBlockUpdatePacket packet : blockUpdates) client.getConnection().handleBlockUpdate(packet);
        blockUpdates.clear();
    }
}
