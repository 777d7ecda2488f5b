/*
 * Checks the profit tracker, which values what the inventory and purse gained since a session
 * started, using bazaar and lowest-BIN prices from PriceApi. profitTrackerJob covers the chat
 * command, the prompt, the HUD in both text modes, max items and mining-only, first with the price
 * server down and then with prices. gainsAndPricesJob drives ProfitManager directly to check the
 * pricing rules. Totals are polled with awaitTrue, and both jobs reset the session and stop
 * PriceApi in finally.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.alsavex.manager.ProfitManager;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.host.Chat;
import standin.host.Host;
import standin.host.PriceApi;
import standin.host.Server;

// The job runs first: its price-server-down part needs a client that has fetched no prices yet.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProfitTrackerTest {

    /**
     * Upper Mines is a mining island, so mining-only does not hide the HUD here.
     */
    private static final String ISLAND = " §7⏣ §bUpper Mines";

    @Test
    @Order(1)
    void profitTracker() throws Throwable {
        InGame.run(ProfitTrackerTest.class, "profitTrackerJob");
    }

    static void profitTrackerJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        ProfitManager profit = AlsaVexMod.profitManager;
        Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: §610,000");
        // the price server down: its URLs lead to a closed port
        PriceApi.start();
        PriceApi.stop();
        try {
            // Before a session starts the HUD shows its prompt, counted by its colour in the HUD
            // region.
            assertTrue(hudPixels(0xFF5555) > 100, "Use /chud profit start");
            Chat.type("/chud profit start");
            assertTrue(Server.chatShown.get(Server.chatShown.size() - 1).endsWith("Profit tracking started!"));
            gain();
            cfg.useVanillaText = true;
            // With no prices only the purse counts, 15,000 - 10,000 = 5,000, and there are four
            // entries: three items and the purse.
            awaitTrue(() -> profit.getTotalProfit() == 5000 && profit.getDisplayEntries().size() == 4);
            Host.ticks(1);
            InGame.text("Mithril ×64");
            InGame.text("Total: 5,000 coins");

            profit.resetSession();
            Host.ticks(1);
            assertFalse(InGame.texts().contains("Profit Tracker:"));
            // Slots and purse go back to their starting state so the next session's baseline
            // leaves out the earlier gains.
            for (int slot = 9; slot < 12; slot++) Server.setItem(slot, ItemStack.EMPTY);
            Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: §610,000");
            PriceApi.start();
            PriceApi.bazaar.put("MITHRIL_ORE", 20.5);
            PriceApi.lowestBin.put("TITANIUM_DRILL_1", 1_000_000.0);
            Chat.type("/chud profit start");
            gain();
            // Mithril 64 × 20.5 = 1,312, the drill 1,000,000, the unpriced jewel 0 and the purse
            // 5,000: 1,006,312 in total.
            awaitTrue(() -> profit.getTotalProfit() == 1_006_312);
            Host.ticks(1);
            List<String> texts = InGame.texts();
            for (String text : List.of("Profit Tracker:", "Titanium Drill DR-X355 ×1", "1,000,000", "Mithril ×64",
                    "1,312", "Glacite Jewel ×1", "0", "Purse: ", "5,000", "Total: 1,006,312 coins")) {
                assertTrue(texts.contains(text), text + " in " + texts);
            }
            assertEquals(0xFFAA00AA, InGame.text("Titanium Drill DR-X355 ×1").color(), "EPIC colour");
            cfg.useVanillaText = false;
            assertTrue(hudPixels(0x55FFFF) > 100, "NanoVG title and outline");
            // The prompt is gone once a session runs.
            assertEquals(0, hudPixels(0xFF5555));

            cfg.profitMaxItems = 1;
            cfg.useVanillaText = true;
            Host.ticks(1);
            InGame.text("Titanium Drill DR-X355 ×1");
            // Max items 1 keeps only the drill, the most valuable item.
            assertFalse(InGame.texts().contains("Mithril ×64"));

            cfg.profitMiningOnly = true;
            Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bVillage", "Purse: §615,000");
            Host.ticks(1);
            assertFalse(InGame.texts().contains("Profit Tracker:"));
            cfg.useVanillaText = false;
            // Hidden in the NanoVG pass too.
            assertEquals(0, hudPixels(0x55FFFF));
        } finally {
            cfg.useVanillaText = false;
            cfg.profitMaxItems = 5;
            cfg.profitMiningOnly = false;
            profit.resetSession();
            PriceApi.stop();
            Server.setSidebar(null);
            for (int slot = 9; slot < 12; slot++) Server.setItem(slot, ItemStack.EMPTY);
        }
    }

    private static void gain() {
        // Three new items, and the purse goes from 10,000 to 15,000.
        Server.setItem(9, new ItemStack("MITHRIL_ORE", "§aMithril", 64, "§a§lUNCOMMON"));
        Server.setItem(10, new ItemStack("TITANIUM_DRILL_1", "§5Titanium Drill DR-X355", 1, "§5§lEPIC DRILL"));
        Server.setItem(11, new ItemStack("GLACITE_JEWEL", "§9Glacite Jewel", 1, "§9§lRARE"));
        Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: §615,000");
    }

    /** Pixels of a colour where the profit HUD is drawn (at 230, 31), right of the commissions. */
    private static int hudPixels(int rgb) {
        // A window-pixel region around the profit HUD.
        return InGame.pixels(rgb, 472, 60, 714, 170);
    }

    @Test
    @Order(2)
    void gainsAndPrices() throws Throwable {
        InGame.run(ProfitTrackerTest.class, "gainsAndPricesJob");
    }

    /** Losses are not counted, the bazaar price comes before the lowest BIN, the max-items cut keeps the most
     *  valuable, and the purse counts only when it grew. */
    static void gainsAndPricesJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        ProfitManager profit = AlsaVexMod.profitManager;
        PriceApi.start();
        try {
            PriceApi.bazaar.put("MITHRIL_ORE", 20.5);
            PriceApi.lowestBin.put("MITHRIL_ORE", 1000.0);
            PriceApi.lowestBin.put("TITANIUM_ORE", 5.0);
            PriceApi.lowestBin.put("TITANIUM_DRILL_1", 1_000_000.0);
            Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: 10,000");
            Server.setItem(0, new ItemStack("MITHRIL_ORE", "Mithril", 10));
            Server.setItem(1, new ItemStack("TITANIUM_ORE", "Titanium", 5));
            profit.startSession();
            // Against the session start: Mithril +20, Titanium -3 and the purse -1,000.
            Server.setItem(0, new ItemStack("MITHRIL_ORE", "Mithril", 30));
            Server.setItem(1, new ItemStack("TITANIUM_ORE", "Titanium", 2));
            Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: 9,000");
            // Only the Mithril gain counts, at the bazaar price of 20.5 rather than the lowest BIN
            // of 1,000: 20 × 20.5 = 410.
            awaitTrue(() -> profit.getTotalProfit() == 410);
            assertEquals(List.of("Mithril"), names(profit));

            Server.setItem(2, new ItemStack("TITANIUM_DRILL_1", "Drill", 1));
            Server.setSidebar("§e§lSKYBLOCK", ISLAND, "Purse: 12,000");
            // The purse is 2,000 above its start, and the drill is worth 1,000,000: 1,000,000 +
            // 410 + 2,000 = 1,002,410.
            awaitTrue(() -> profit.getTotalProfit() == 1_002_410);
            // The purse entry comes last even though it is worth more than Mithril.
            assertEquals(List.of("Drill", "Mithril", "Purse"), names(profit));
            cfg.profitMaxItems = 1;
            // The cut applies to items only; the purse entry stays.
            assertEquals(List.of("Drill", "Purse"), names(profit));
        } finally {
            cfg.profitMaxItems = 5;
            profit.resetSession();
            PriceApi.stop();
            Server.setSidebar(null);
            for (int slot = 0; slot < 3; slot++) Server.setItem(slot, ItemStack.EMPTY);
        }
    }

    private static List<String> names(ProfitManager profit) {
        return profit.getDisplayEntries().stream().map(e -> e.displayName).toList();
    }

    private static void awaitTrue(BooleanSupplier condition) {
        // Polls up to 50 times, running the client for 100 between checks, then asserts the
        // condition once more so a timeout fails.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) Host.run(100);
        assertTrue(condition.getAsBoolean());
    }
}
