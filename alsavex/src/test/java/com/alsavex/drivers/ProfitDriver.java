/*
 * Starts the price server with a Mithril bazaar price and a lowest BIN for the drill, then sets a
 * purse of 10,000. At tick 100 it adds three items and raises the purse to 15,000. At tick 160 it
 * prints every HUD draw and saves a screenshot. The subclasses change only the two fields that run
 * reads, so the timeline stays the same.
 */
package com.alsavex.drivers;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.item.ItemStack;

import standin.host.Host;
import standin.host.PriceApi;
import standin.host.Server;

/**
 * On a mining island with 10,000 coins; 5 s in, the player gains 64 Mithril (bazaar 20.5), a drill (lowest BIN
 * 1,000,000), an unpriced jewel and 5,000 coins. 8 s in it prints the HUD's vanilla text and saves run/profit.png:
 * (echo /chud profit start; sleep 30) | ./run.sh com.alsavex.drivers.ProfitDriver
 * ProfitDriver$PriceServerDown does the same with the price server down, ProfitDriver$OffIsland in the Village.
 */
public class ProfitDriver implements Runnable {
    /**
     * Read only in run; when false, the price server is stopped right after its prices are put.
     */
    boolean priceServerUp = true;
    /**
     * The sidebar's location line, used for both sidebar updates.
     */
    String location = " §7⏣ §bUpper Mines";
    private int ticks;

    @Override
    public void run() {
        try {
            PriceApi.start();
            PriceApi.bazaar.put("MITHRIL_ORE", 20.5);
            PriceApi.lowestBin.put("TITANIUM_DRILL_1", 1_000_000.0);
            if (!priceServerUp) PriceApi.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Server.setSidebar("§e§lSKYBLOCK", location, "Purse: §610,000");
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (++ticks == 100) {
                Server.setItem(9, new ItemStack("MITHRIL_ORE", "§aMithril", 64, "§a§lUNCOMMON"));
                Server.setItem(10, new ItemStack("TITANIUM_DRILL_1", "§5Titanium Drill DR-X355", 1, "§5§lEPIC DRILL"));
                Server.setItem(11, new ItemStack("GLACITE_JEWEL", "§9Glacite Jewel", 1, "§9§lRARE"));
                // The purse goes from 10,000 to 15,000, a gain of 5,000 coins.
                Server.setSidebar("§e§lSKYBLOCK", location, "Purse: §615,000");
            } else if (ticks == 160) {
                Host.gui().drawn().forEach(d -> System.out.println("[HUD] " + d.kind() + " " + d.text()));
                try {
                    Host.saveScreenshot(System.getProperty("standin.gameDir", ".") + "/profit.png");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public static class PriceServerDown extends ProfitDriver {
        public PriceServerDown() {
            // Field initializers run before this constructor body, so false replaces the default
            // before run reads it.
            priceServerUp = false;
        }
    }

    public static class OffIsland extends ProfitDriver {
        public OffIsland() {
            location = " §7⏣ §bVillage";
        }
    }
}
