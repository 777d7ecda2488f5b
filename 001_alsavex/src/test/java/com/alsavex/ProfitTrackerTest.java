package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.alsavex.manager.ProfitManager;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.PriceApi;
import standin.host.Server;

class ProfitTrackerTest {

    @Test
    void gainsAndPrices() throws Throwable {
        InGame.run(ProfitTrackerTest.class, "gainsAndPricesJob");
    }

    /** Losses are not counted, the bazaar price comes before the lowest BIN, and the max-items cut keeps the best. */
    static void gainsAndPricesJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        ProfitManager profit = AlsaVexMod.profitManager;
        PriceApi.start();
        try {
            PriceApi.bazaar.put("MITHRIL_ORE", 20.5);
            PriceApi.lowestBin.put("MITHRIL_ORE", 1000.0);
            PriceApi.lowestBin.put("TITANIUM_ORE", 5.0);
            Server.setItem(0, new ItemStack("MITHRIL_ORE", "§aMithril", 10, "§a§lUNCOMMON"));
            Server.setItem(1, new ItemStack("TITANIUM_ORE", "Titanium", 5));
            profit.startSession();
            Server.setItem(0, new ItemStack("MITHRIL_ORE", "§aMithril", 30, "§a§lUNCOMMON"));
            Server.setItem(1, new ItemStack("TITANIUM_ORE", "Titanium", 2));
            Server.setItem(2, new ItemStack("STARFALL", "Starfall", 3));
            awaitTrue(() -> profit.getTotalProfit() == 410);
            List<ProfitManager.ProfitEntry> entries = profit.getDisplayEntries();
            assertEquals(2, entries.size());
            assertEquals("Mithril", entries.get(0).displayName);
            assertEquals(20, entries.get(0).count);
            assertEquals(0xFF55FF55, entries.get(0).rarityColor);
            assertEquals("Starfall", entries.get(1).displayName);
            assertEquals(0, entries.get(1).totalValue);

            cfg.profitMaxItems = 1;
            assertEquals(List.of("Mithril"), profit.getDisplayEntries().stream().map(e -> e.displayName).toList());
        } finally {
            cfg.profitMaxItems = 5;
            profit.resetSession();
            PriceApi.stop();
            for (int slot = 0; slot < 3; slot++) Server.setItem(slot, ItemStack.EMPTY);
        }
    }

    private static void awaitTrue(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) Host.run(100);
        assertTrue(condition.getAsBoolean());
    }
}
