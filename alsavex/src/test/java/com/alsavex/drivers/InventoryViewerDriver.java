/*
 * Sets an Upper Mines sidebar and places a drill in hotbar slot 0, Mithril in slot 9 and Titanium
 * in slot 35, once, for the inventory viewer. None of the items carries lore.
 */
package com.alsavex.drivers;

import net.minecraft.world.item.ItemStack;

import standin.host.Server;

/** Items in the hotbar and main inventory on a mining island: ./run.sh com.alsavex.drivers.InventoryViewerDriver */
public class InventoryViewerDriver implements Runnable {
    @Override
    public void run() {
        Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bUpper Mines");
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1));
        Server.setItem(9, new ItemStack("MITHRIL_ORE", "Mithril", 64));
        Server.setItem(35, new ItemStack("TITANIUM_ORE", "Titanium", 12));
    }
}
