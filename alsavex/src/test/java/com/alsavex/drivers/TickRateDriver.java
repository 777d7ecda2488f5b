/*
 * Puts Mining Speed 1,549 in the tab list's Stats widget and turns the player toward light-blue
 * wool two blocks ahead, once, for the tick rate HUD.
 */
package com.alsavex.drivers;

import net.minecraft.world.level.block.Blocks;

import standin.host.Server;

/** Mining Speed 1,549 in the Stats widget, looking at light-blue wool: ./run.sh com.alsavex.drivers.TickRateDriver */
public class TickRateDriver implements Runnable {
    @Override
    public void run() {
        Server.setTabList("§e§lStats:", " Mining Speed: §6⸕1,549", " Mining Fortune: §6☘200");
        Server.placePlayer(0.5, 64, 0.5, 0, 0);
        Server.setBlock(0, 65, 2, Blocks.LIGHT_BLUE_WOOL);
    }
}
