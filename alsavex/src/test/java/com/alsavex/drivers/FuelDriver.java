/*
 * Selects hotbar slot 0 and puts a drill there whose lore holds a fuel line, once, so the fuel HUD
 * has something to show.
 */
package com.alsavex.drivers;

import net.minecraft.world.item.ItemStack;

import standin.host.Server;

/** Holds a drill with fuel in its lore: ./run.sh com.alsavex.drivers.FuelDriver */
public class FuelDriver implements Runnable {
    @Override
    public void run() {
        Server.selectSlot(0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "§7Fuel: §23,000§8/5,000"));
    }
}
