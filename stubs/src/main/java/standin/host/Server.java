// Stand-in for the game's server (a SkyBlock server is not rebuilt): state that a driver or test sets and
// that reaches the client as the server would send it. Chat and sounds are printed to standard output.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAwardStatsPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class Server {
    /** Every chat line the client showed, in order (also printed as [CHAT] ...). */
    public static final List<String> chatShown = new ArrayList<>();
    /** Ticks between time updates: 20 as a server at full speed sends them; 40 plays a server at 10 TPS. */
    public static int timeUpdateInterval = 20;

    private static long gameTime;
    private static int ticksSinceTimeUpdate;
    private static boolean statsRequested;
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
        // Only GAME fires; ALLOW_GAME and MODIFY_GAME are skipped, so a mod cannot cancel or
        // change the line as it can under Fabric API.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal(text), false);
        showChat(text);
    }

    /**
     * The tab list's lines, top to bottom, as a SkyBlock server lists them: one entry per line, named so that
     * sorting by name gives this order ("!000", "!001", ...), with the line as its display name.
     */
    public static void setTabList(String... lines) {
        var listed = Minecraft.getInstance().getConnection().getListedOnlinePlayers();
        listed.clear();
        for (int i = 0; i < lines.length; i++) {
            String name = String.format("!%03d", i);
            listed.add(new PlayerInfo(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), Component.literal(lines[i])));
        }
    }

    /** The sidebar's title and lines, top to bottom; a null title removes it. */
    public static void setSidebar(String title, String... lines) {
        Minecraft.getInstance().level.getScoreboard().setSidebar(title, lines);
    }

    // ── what the client sees ──

    public static void showChat(String line) {
        chatShown.add(line);
        System.out.println("[CHAT] " + line);
    }

    /** A packet the client sent. */
    public static void receive(Packet<?> packet) {
        if (packet instanceof ServerboundClientCommandPacket p && p.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS) {
            statsRequested = true;
        }
    }

    /**
     * One server tick, run at the start of each client tick: sends the queued block updates, answers a
     * statistics request, sends the time.
     */
    public static void tick(Minecraft client) {
        gameTime++;
        var connection = client.getConnection();
        if (connection == null) return;
        for (ClientboundBlockUpdatePacket packet : blockUpdates) connection.handleBlockUpdate(packet);
        blockUpdates.clear();
        if (statsRequested) {
            statsRequested = false;
            connection.handleAwardStats(new ClientboundAwardStatsPacket());
        }
        if (++ticksSinceTimeUpdate >= timeUpdateInterval) {
            ticksSinceTimeUpdate = 0;
            // The day time wraps at 24000 and always follows gameTime, whereas a real server sends
            // its own day time without wrapping.
            connection.handleSetTime(new ClientboundSetTimePacket(gameTime, gameTime % 24000, true));
        }
    }
}
