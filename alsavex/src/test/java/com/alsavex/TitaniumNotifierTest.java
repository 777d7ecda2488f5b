/*
 * Checks the titanium notifier. Each job stands the player in the Royal Mines, turns blocks near
 * it into polished diorite and counts the chat lines, sounds and splash text that follow. Between
 * checks it toggles the config's range, commission and output switches. setUp and tearDown manage
 * the location, tab list, player and block state for every job, and tearDown sets the output
 * switches back on and the commission rule off.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.alsavex.renderer.TitaniumNotifierRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class TitaniumNotifierTest {

    /**
     * The ending of the chat line that the notifier shows.
     */
    static final String MESSAGE = "§f§lTITANIUM §7spawned nearby!";

    @Test
    void titaniumNotifier() throws Throwable {
        InGame.run(TitaniumNotifierTest.class, "titaniumNotifierJob");
    }

    /** In the Royal Mines at (0.5, 100, 0.5), with this commission listed; the location is read on the next tick. */
    static void setUp(String commission) {
        Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines");
        Server.setTabList("§9§lCommissions:", " §f" + commission + ": §e20%");
        Server.placePlayer(0.5, 100, 0.5, 0, 0);
        // The caller must not check anything until this tick has passed.
        Host.ticks(1);
    }

    static void tearDown() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        cfg.titaniumOnlyWithCommission = false;
        cfg.titaniumNotifierEnabled = cfg.titaniumChatMessage = cfg.titaniumSound = true;
        Server.setSidebar(null);
        Server.setTabList();
        Server.placePlayer(0, 0, 0, 0, 0);
        Host.client().level.clearBlocks();
    }

    /** The chat lines shown for a block update to titanium here. */
    static int titanium(int x, int y, int z) {
        int before = Server.chatShown.size();
        Server.updateBlock(x, y, z, Blocks.POLISHED_DIORITE);
        // Two ticks give the update time to arrive and the notifier time to react before the
        // count.
        Host.ticks(2);
        // A difference in chat size, so lines shown before the call are not counted.
        return Server.chatShown.size() - before;
    }

    static void titaniumNotifierJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        List<String> sounds = Minecraft.getInstance().getSoundManager().played;
        setUp("Mithril Miner");
        // Counts taken here let the later checks see what all the steps below added in total.
        int chat = Server.chatShown.size(), played = sounds.size();
        try {
            assertEquals(0, titanium(40, 100, 0), "40 blocks away");
            Server.updateBlock(3, 100, 0, Blocks.GRAY_WOOL);
            cfg.titaniumOnlyWithCommission = true;
            // Only Mithril Miner is listed, so the commission rule suppresses this block.
            assertEquals(0, titanium(0, 100, 3), "With Comm, no Titanium commission");
            assertFalse(InGame.texts().contains("TITANIUM DETECTED!"));
            cfg.titaniumOnlyWithCommission = false;

            Server.updateBlock(3, 100, 0, Blocks.POLISHED_DIORITE);
            Host.run(200);
            InGame.text("TITANIUM DETECTED!");
            // Only the update at (3, 100, 0) added a line; the far block and the
            // commission-blocked one added nothing.
            assertEquals(1, Server.chatShown.size() - chat);
            assertTrue(Server.chatShown.get(chat).endsWith(MESSAGE));
            // Exactly one sound has played since the start, and it is the pling.
            assertEquals(List.of("minecraft:block.note_block.pling pitch 1.0"), sounds.subList(played, sounds.size()));
            Host.run(2700);
            // The splash is still drawn after 200 + 2,700 of Host.run and gone after 300 more.
            InGame.text("TITANIUM DETECTED!");
            Host.run(300);
            assertFalse(InGame.texts().contains("TITANIUM DETECTED!"));
        } finally {
            tearDown();
        }
    }

    @Test
    void rangeAndCommissionRules() throws Throwable {
        InGame.run(TitaniumNotifierTest.class, "rangeAndCommissionRulesJob");
    }

    static void rangeAndCommissionRulesJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        List<String> sounds = Minecraft.getInstance().getSoundManager().played;
        setUp("Titanium Miner");
        try {
            int played = sounds.size();
            // With chat and sound off, the splash must still start.
            cfg.titaniumChatMessage = cfg.titaniumSound = false;
            assertEquals(0, titanium(1, 100, 0));
            assertTrue(TitaniumNotifierRenderer.isActive(), "the splash without chat or sound");
            assertEquals(played, sounds.size());
            cfg.titaniumChatMessage = cfg.titaniumSound = true;

            assertEquals(1, titanium(7, 100, 0), "7 blocks away");
            // A block 7 along one axis notifies, but one 6 along each of two axes does not, so the
            // limit is not a per-axis box of 7.
            assertEquals(0, titanium(6, 106, 0), "8.8 blocks away, diagonally");
            cfg.titaniumOnlyWithCommission = true;
            assertEquals(1, titanium(0, 100, 3), "With Comm, Titanium Miner listed");
            cfg.titaniumNotifierEnabled = false;
            assertEquals(0, titanium(0, 100, 3), "notifier off");
            cfg.titaniumNotifierEnabled = true;

            // A sidebar change needs a tick before the new location is read.
            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §5Crystal Nucleus");
            Host.ticks(1);
            // The commission and range are the same as before, yet nothing is shown, because the
            // location changed.
            assertEquals(0, titanium(0, 100, 3), "in the Crystal Hollows");
        } finally {
            tearDown();
        }
    }
}
