// Stand-in for the game's server (a SkyBlock server is not rebuilt): state that a driver or test sets and
// that reaches the client as the server would send it. Chat and sounds are printed to standard output.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class Server {
    /** Every chat line the client showed, in order (also printed as [CHAT] ...). */
    public static final List<String> chatShown = new ArrayList<>();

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
    }

    /** One server tick, run at the start of each client tick. */
    public static void tick(Minecraft client) {
    }
}
