/*
 * Sets GUI scale 1, a Royal Mines sidebar, three commissions and a drill in slot 0. It then counts
 * ticks while any screen is open, and 40 ticks after a screen opens it saves one screenshot and
 * prints the screen's title.
 */
package com.alsavex.drivers;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import standin.host.Host;
import standin.host.Server;

/**
 * GUI scale 1 (the settings window shows its live preview), in the Royal Mines with commissions and a drill.
 * Two seconds after a screen opens it saves run/screen.png: (echo /chud; sleep 5) | ./run.sh com.alsavex.drivers.SettingsDriver
 */
public class SettingsDriver implements Runnable {
    private int screenTicks;

    @Override
    public void run() {
        Minecraft.getInstance().getWindow().setGuiScale(1);
        Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines", "Purse: §61,234");
        Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%", " §fGoblin Slayer: §aDONE", " §fTitanium Miner: §e80%");
        Server.selectSlot(0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "§7Fuel: §23,000§8/5,000"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Reset to 0 whenever no screen is open, so each opening starts the count again.
            screenTicks = client.screen == null ? 0 : screenTicks + 1;
            // The count equals 40 on exactly one tick per opening, which gives one screenshot per
            // opening, and client.screen is not null at that point.
            if (screenTicks != 40) return;
            try {
                Host.saveScreenshot(System.getProperty("standin.gameDir", ".") + "/screen.png");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.out.println("[DRIVER] " + client.screen.getTitle().getString() + " open, saved run/screen.png");
        });
    }
}
