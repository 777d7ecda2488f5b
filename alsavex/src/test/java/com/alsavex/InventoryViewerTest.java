/*
 * Checks the inventory viewer HUD: where items in its grid are drawn, one fill per slot with the
 * hotbar on, and the NanoVG slot borders. It also checks that the viewer hides while a screen is
 * open, and, with mining-only on, outside a mining island. Items go into slots 0, 9 and 35, and
 * the finally block empties them and resets the flags.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class InventoryViewerTest {

    @Test
    void inventoryViewer() throws Throwable {
        InGame.run(InventoryViewerTest.class, "inventoryViewerJob");
    }

    static void inventoryViewerJob() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        Minecraft mc = Minecraft.getInstance();
        try {
            cfg.inventoryViewerShowHotbar = true;
            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bUpper Mines");
            Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1));
            Server.setItem(9, new ItemStack("MITHRIL_ORE", "Mithril", 64));
            Server.setItem(35, new ItemStack("TITANIUM_ORE", "Titanium", 12));
            Host.ticks(1);
            // at (250, 151) with a 5 padding: 18-pixel cells, the 16-pixel item area 1 inside
            assertEquals(256, InGame.text("Mithril").x());
            assertEquals(157, InGame.text("Mithril").y());
            // Slot 35 is the 27th main slot, column 8 of row 2: 256 + 8 × 18 = 400 and 157 + 2 ×
            // 18 = 193.
            assertEquals(400, InGame.text("Titanium").x());
            assertEquals(193, InGame.text("Titanium").y());
            // Three rows plus the gap: 157 + 3 × 18 + 4 = 215.
            assertEquals(215, InGame.text("Titanium Drill DR-X355").y(), "hotbar below a 4 gap");
            InGame.text("64");
            // 27 main slots plus 9 hotbar slots.
            assertEquals(36, InGame.fills(cfg.inventoryViewerSlotColor).size());
            // The region is the HUD in window pixels at GUI scale 2, so its corner (250, 151)
            // becomes (500, 302).
            assertTrue(InGame.pixels(0x555555, 500, 302, 846, 478) > 1000, "NanoVG slot borders");

            // Any open screen hides the viewer, so an empty anonymous Screen is enough.
            mc.setScreen(new Screen(Component.literal("Chest")) {});
            Host.ticks(1);
            assertEquals(0, InGame.fills(cfg.inventoryViewerSlotColor).size());
            assertEquals(0, InGame.pixels(0x555555, 500, 302, 846, 478));
            mc.setScreen(null);

            cfg.inventoryViewerMiningOnly = true;
            Host.ticks(1);
            assertEquals(36, InGame.fills(cfg.inventoryViewerSlotColor).size());
            // Village is not a mining island, so mining-only hides the viewer.
            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bVillage");
            Host.ticks(1);
            assertEquals(0, InGame.fills(cfg.inventoryViewerSlotColor).size());
            assertEquals(0, InGame.pixels(0x555555, 500, 302, 846, 478));
        } finally {
            mc.setScreen(null);
            Server.setSidebar(null);
            for (int slot : new int[] {0, 9, 35}) Server.setItem(slot, ItemStack.EMPTY);
            cfg.inventoryViewerShowHotbar = false;
            cfg.inventoryViewerMiningOnly = false;
        }
    }
}
