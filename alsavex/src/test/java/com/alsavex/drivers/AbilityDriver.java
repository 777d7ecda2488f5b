/*
 * Sets up a Pickobulus scene once and then plays a timeline from an end-of-tick hook. The scene
 * has a stone wall in front of the player, a drill in slot 0, an Aspect of the End in slot 1, and
 * ability chat sent at fixed ticks. Every 10 ticks the hook prints the texts the HUD drew, with
 * their position and alpha. It also prints how many line vertices the last world pass recorded, so
 * the notifier and outline can be followed across the timeline.
 */
package com.alsavex.drivers;

import java.util.stream.Collectors;

import com.alsavex.AlsaVexMod;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import standin.host.Host;
import standin.host.Server;

/**
 * Ability notifier and Pickobulus helper: ./run.sh com.alsavex.drivers.AbilityDriver (keep stdin open ~12 s).
 * A drill faces a stone wall; the server's ability messages come on a timeline, and every half second the
 * driver prints the notifier texts (with their alpha) and the outline vertices the world pass recorded.
 */
public class AbilityDriver implements Runnable {
    /**
     * Counts END_CLIENT_TICK calls since run; the switch keys its events on this count.
     */
    private int tick;

    @Override
    public void run() {
        // A 9 by 9 by 7 block of stone, from z 3 to 9, in front of a player facing +z.
        for (int x = -4; x <= 4; x++)
            for (int y = 58; y <= 66; y++)
                for (int z = 3; z <= 9; z++) Server.setBlock(x, y, z, Blocks.STONE);
        Server.placePlayer(0.5, 60, 0.5, 0, 0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "§7Fuel: §23,000§8/5,000"));
        Server.setItem(1, new ItemStack("ASPECT_OF_THE_END", "Aspect of the End", 1, "§7Damage: §c+100"));
        Server.selectSlot(0);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tick++;
            switch (tick) {
                case 20 -> Server.sendMessage("§a§lPickobulus §r§ais now available!");
                case 100 -> Server.sendMessage("§aYou used your §6Pickobulus §aPickaxe Ability!");
                case 120 -> Server.sendMessage("§a§lPickobulus §r§ais now available!");
                // Switches to the non-drill item in slot 1 after the ability became available.
                case 140 -> Server.selectSlot(1);
                case 160 -> AlsaVexMod.config.getConfig().abilityNotifierEnabled = false;
                // Sent while the notifier is off, between ticks 160 and 200.
                case 170 -> Server.sendMessage("§a§lPickobulus §r§ais now available!");
                case 200 -> AlsaVexMod.config.getConfig().abilityNotifierEnabled = true;
                default -> { }
            }
            if (tick % 10 == 0) {
                String hud = Host.gui().drawn().stream().filter(d -> d.kind().equals("text"))
                        .map(d -> d.text() + " @" + (int) d.x() + "," + (int) d.y() + " a=" + (d.color() >>> 24))
                        .collect(Collectors.joining(", "));
                System.out.println("[DRIVER] tick " + tick + " hud [" + hud + "] lines "
                        + Host.client().gameRenderer.lastBuffers.vertices("lines").size());
            }
        });
    }
}
