/*
 * Fills every HUD at once and records the layout before and after a profit session. It starts the
 * price server with three bazaar prices and sets the sidebar, the tab list, the block under the
 * crosshair and two items. An end-of-tick hook then takes a screenshot and starts a session at
 * tick 100. At tick 140 it adds items and raises the purse, and at tick 220 it takes a second
 * screenshot.
 */
package com.alsavex.drivers;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.alsavex.AlsaVexMod;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import standin.host.Host;
import standin.host.PriceApi;
import standin.host.Server;

/**
 * Every HUD filled, to look at the default layout: Royal Mines, two commissions, Mining Speed 2,500 looking at
 * diorite, a drill with fuel, Mithril in the inventory. 5 s in it saves run/all-before.png (profit start hint),
 * then starts a profit session; the player gains Titanium, Starfall, Mithril and 5,000 coins, and 11 s in it
 * saves run/all-after.png. Default positions need no run/config/alsavex.json from earlier tries:
 * (sleep 14) | ./run.sh com.alsavex.drivers.AllHudsDriver
 */
public class AllHudsDriver implements Runnable {
    private int ticks;

    @Override
    public void run() {
        try {
            // The price server must be running before prices are put; a failed start ends run with
            // an UncheckedIOException.
            PriceApi.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PriceApi.bazaar.put("MITHRIL_ORE", 20.5);
        PriceApi.bazaar.put("TITANIUM_ORE", 1250.0);
        PriceApi.bazaar.put("STARFALL", 1500.0);
        Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines", "Purse: §61,234,567");
        Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%", " §fTitanium Miner: §e80%",
                "", "§e§lStats:", " Mining Speed: §6⸕2,500");
        Server.placePlayer(0.5, 64, 0.5, 0, 0);
        Server.setBlock(0, 65, 2, Blocks.DIORITE);
        Server.selectSlot(0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "§7Fuel: §23,000§8/5,000"));
        Server.setItem(9, new ItemStack("MITHRIL_ORE", "§aMithril", 64, "§a§lUNCOMMON"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // ticks rises on every tick, and the else branches read the value already raised.
            if (++ticks == 100) {
                shot("all-before.png");
                AlsaVexMod.profitManager.startSessionAndTell();
            } else if (ticks == 140) {
                Server.setItem(10, new ItemStack("TITANIUM_ORE", "§9Titanium", 12, "§9§lRARE"));
                Server.setItem(11, new ItemStack("STARFALL", "§9Starfall", 8, "§9§lRARE"));
                Server.setItem(12, new ItemStack("MITHRIL_ORE", "§aMithril", 64, "§a§lUNCOMMON"));
                // The purse goes from 1,234,567 to 1,239,567, a gain of 5,000 coins.
                Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines", "Purse: §61,239,567");
            } else if (ticks == 220) {
                shot("all-after.png");
            }
        });
    }

    private static void shot(String name) {
        try {
            // Written under the standin.gameDir property, or under the working directory when that
            // property is unset.
            Host.saveScreenshot(System.getProperty("standin.gameDir", ".") + "/" + name);
        } catch (Exception e) {
            // Any failure is rethrown unchecked, since the tick lambda cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }
}
