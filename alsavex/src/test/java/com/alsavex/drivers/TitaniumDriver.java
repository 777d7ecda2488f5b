package com.alsavex.drivers;

import java.util.stream.Collectors;

import com.alsavex.AlsaVexMod;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.level.block.Blocks;

import standin.host.Host;
import standin.host.Server;

/**
 * Titanium notifier: ./run.sh com.alsavex.drivers.TitaniumDriver (keep stdin open ~12 s). In the Royal Mines, the
 * server turns blocks into titanium on a timeline; every half second the driver prints the splash it drew.
 */
public class TitaniumDriver implements Runnable {
    /**
     * Counts client ticks since registration; at 20 ticks a second, tick 100 falls five seconds
     * in.
     */
    private int tick;

    @Override
    public void run() {
        Server.setSidebar("§e§lSKYBLOCK", " §7⏣ §bRoyal Mines");
        Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%");
        Server.placePlayer(0.5, 100, 0.5, 0, 0);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tick++;
            switch (tick) {
                case 20 -> say("titanium 3 blocks away", 3, Blocks.POLISHED_DIORITE);
                case 100 -> say("titanium 40 blocks away", 40, Blocks.POLISHED_DIORITE);
                case 110 -> say("mithril 3 blocks away", 3, Blocks.GRAY_WOOL);
                case 120 -> {
                    // The option goes on while the tab list still names only Mithril Miner, so
                    // this block meets the no-commission case before tick 130 adds Titanium Miner.
                    AlsaVexMod.config.getConfig().titaniumOnlyWithCommission = true;
                    say("With Comm, no Titanium commission: titanium 3 blocks away", 3, Blocks.POLISHED_DIORITE);
                }
                case 130 -> Server.setTabList("§9§lCommissions:", " §fMithril Miner: §e45%", " §fTitanium Miner: §e20%");
                case 140 -> say("With Comm, Titanium Miner listed: titanium 3 blocks away", 3, Blocks.POLISHED_DIORITE);
                case 200 -> AlsaVexMod.config.getConfig().titaniumOnlyWithCommission = false;
                default -> { }
            }
            if (tick % 10 == 0) {
                // Keeps only alert entries. The alpha is the top byte of the ARGB color, so
                // 0x80FFFFFF prints a=128, and a tick with no alert prints empty brackets.
                String hud = Host.gui().drawn().stream().filter(d -> "TITANIUM DETECTED!".equals(d.text()))
                        .map(d -> d.text() + " @" + (int) d.x() + "," + (int) d.y() + " a=" + (d.color() >>> 24))
                        .collect(Collectors.joining(", "));
                System.out.println("[DRIVER] tick " + tick + " hud [" + hud + "]");
            }
        });
    }

    private static void say(String what, int distance, net.minecraft.world.level.block.Block block) {
        System.out.println("[DRIVER] " + what);
        Server.updateBlock(distance, 100, 0, block);
    }
}
