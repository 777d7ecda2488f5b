/*
 * Checks the drill fuel HUD: it reads the held drill's fuel lore line and draws a label, the
 * amount in blocks and a bar filled by the ratio, in vanilla text and in the NanoVG pass. It also
 * checks that the HUD hides when disabled or when the held item has no fuel line. Slot 0 holds the
 * drill and is selected first, and the finally block empties it.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Server;

class FuelHudTest {

    @Test
    void fuelHud() throws Throwable {
        InGame.run(FuelHudTest.class, "fuelHudJob");
    }

    static void fuelHudJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        cfg.fuelEnabled = true;
        cfg.fuelBarColor = 0xFF00FF00;
        cfg.fuelScale = 1f;
        Server.selectSlot(0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "Fuel: 3,000/5,000"));
        try {
            cfg.useVanillaText = true;
            // Runs long enough for the periodic fuel read to pick up the new item before the frame
            // is read.
            Host.run(400);
            assertTrue(InGame.texts().contains("Fuel:"));
            InGame.text("3,000/5,000 blocks");
            var bar = InGame.fills(0xFF00FF00);
            assertEquals(1, bar.size());
            // the bar is 100 wide at 60%, drawn at 13/9 scale
            assertEquals(60 * 13f / 9f, bar.get(0).x2() - bar.get(0).x(), 0.01f);

            // NanoVG mode: the bar is pixels in the window, 60% of it in the bar colour
            cfg.useVanillaText = false;
            Host.run(100);
            assertFalse(InGame.texts().contains("Fuel:"));
            // The estimate is about 120 × 6 = 720 pixels; the range leaves room on both sides.
            int green = InGame.pixels(0x00FF00);
            // 100 x 3 units at GUI scale 2, 60% filled: about 60*2 x 3*2 pixels
            assertTrue(green > 400 && green < 900, "green pixels: " + green);

            // Lore with formatting codes and k suffixes: 1.5k and 3k are read as 1,500 and 3,000.
            Server.setItem(0, new ItemStack("MITHRIL_DRILL_1", "Mithril Drill", 1, "§7Fuel: §21.5k§8/3k"));
            cfg.useVanillaText = true;
            Host.run(400);
            InGame.text("1,500/3,000 blocks");

            cfg.fuelEnabled = false;
            Host.run(100);
            assertFalse(InGame.texts().contains("Fuel:"));

            cfg.fuelEnabled = true;
            // A sword's lore has no fuel line, so the HUD stays hidden even with the feature on.
            Server.setItem(0, new ItemStack("DIAMOND_SWORD", "Sword", 1, "Damage: +10"));
            Host.run(400);
            assertFalse(InGame.texts().contains("Fuel:"));
        } finally {
            Server.setItem(0, ItemStack.EMPTY);
            cfg.useVanillaText = false;
        }
    }
}
