/*
 * Drives the HUD position editor with the mouse and wheel and checks what it saves. hudEditorJob
 * reaches the editor through the settings screen at GUI scale 1, drags and scales the fuel HUD,
 * and checks that the in-game HUD follows. rulesJob opens the editor directly and checks when
 * saving happens, the scale limits, input on empty space and an auto-placed notifier. Each job
 * snapshots the settings first and restores them in finally.
 */
package com.alsavex;

import static org.junit.jupiter.api.Assertions.*;

import com.alsavex.screen.PositionScaleScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Chat;
import standin.host.Host;
import standin.host.Server;

class HudEditorTest {

    @Test
    void hudEditor() throws Throwable {
        InGame.run(HudEditorTest.class, "hudEditorJob");
    }

    @Test
    void dragAndScaleRules() throws Throwable {
        InGame.run(HudEditorTest.class, "rulesJob");
    }

    /**
     * Presses inside the HUD's box (10 below its name label) and moves by (dx, dy) in half-pixel steps, as a mouse
     * moves at GUI scale 2; releases unless told not to.
     */
    private static void drag(String hud, float dx, float dy, boolean release) {
        Host.frame();
        var label = InGame.text(hud);
        // n is two moves per unit of the larger distance. For (100, 40) it is 200 moves of 0.5
        // across and 0.2 down, and the last move lands exactly on (x + 100, y + 40). With no
        // distance n is 0, and the mouse only presses.
        float x = label.x() + 5, y = label.y() + 15, n = 2 * Math.max(Math.abs(dx), Math.abs(dy));
        Host.moveMouse(x, y);
        Host.mouseButton(0, true);
        for (int i = 1; i <= n; i++) Host.moveMouse(x + dx * i / n, y + dy * i / n);
        if (release) Host.mouseButton(0, false);
    }

    static void hudEditorJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        String settings = Gui.settings();
        int x = cfg.fuelX, y = cfg.fuelY;
        float scale = cfg.fuelScale;
        // At GUI scale 1 a mouse pixel is one GUI unit, so the drag moves fuelX and fuelY by
        // exactly 100 and 40.
        Host.client().getWindow().setGuiScale(1);
        Server.selectSlot(0);
        Server.setItem(0, new ItemStack("TITANIUM_DRILL_1", "Titanium Drill DR-X355", 1, "Fuel: 3,000/5,000"));
        cfg.useVanillaText = true;
        try {
            Chat.type("/chud");
            Host.ticks(1);
            Screen settingsScreen = Host.client().screen;
            // The display tab is chosen through its recorded tab box before its rows can be
            // clicked.
            Gui.click("tabRowRects", "display");
            Gui.clickRow("Edit HUD Positions...");
            assertInstanceOf(PositionScaleScreen.class, Host.client().screen);
            Host.frame();
            // A single Fuel: text shows that the HUD itself is not drawn under the editor's
            // preview.
            assertEquals(1, InGame.texts().stream().filter("Fuel:"::equals).count(), "the preview, not the HUD too");

            drag("Fuel", 100, 40, true);
            // Gui.saved reads the file, so this also proves the drag was saved.
            assertEquals(x + 100, Gui.saved().fuelX);
            assertEquals(y + 40, Gui.saved().fuelY);
            Host.scroll(0, 2);
            // Two wheel notches add 0.2, so each notch adds 0.1.
            assertEquals(scale + 0.2f, Gui.saved().fuelScale, 1e-4f);
            // 256 is GLFW's Escape key. The first press returns to the settings screen that opened
            // the editor, and the second closes it.
            Host.pressKey(256);
            assertSame(settingsScreen, Host.client().screen);
            Host.pressKey(256);
            assertNull(Host.client().screen);

            // the HUD in game, read in its vanilla text: padding 5, at 13/9 of its scale (the fuel is read every 250 ms)
            Host.run(300);
            var title = InGame.text("Fuel:");
            assertEquals(cfg.fuelScale * 13 / 9, title.scale(), 1e-4f);
            // The title sits 5 padding units inside the box, scaled with it, so at scale s the
            // offset is 5s.
            assertEquals(x + 100 + 5 * title.scale(), title.x(), 0.5f);
            assertEquals(y + 40 + 5 * title.scale(), title.y(), 0.5f);
        } finally {
            // Scale 2 is put back because other tests' pixel regions assume it.
            Host.client().setScreen(null);
            Host.client().getWindow().setGuiScale(2);
            Server.setItem(0, ItemStack.EMPTY);
            Gui.restore(settings);
        }
    }

    static void rulesJob() throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        String settings = Gui.settings();
        try {
            // -1 marks a notifier placed automatically in the centre.
            cfg.titaniumNotifierX = -1;
            Host.client().setScreen(new PositionScaleScreen(null));
            int x = cfg.fuelX;

            // saved once released
            drag("Fuel", 30, 0, false);
            // The live config moves while the button is held, but the file keeps the old value
            // until release.
            assertEquals(x + 30, cfg.fuelX);
            assertEquals(x, Gui.saved().fuelX);
            Host.mouseButton(0, false);
            assertEquals(x + 30, Gui.saved().fuelX);

            // the wheel clamps the scale to 0.5..3
            Host.scroll(0, 40);
            // Forty notches would pass 3 without the clamp; going back by forty stops at 0.5.
            assertEquals(3f, Gui.saved().fuelScale);
            Host.scroll(0, -40);
            assertEquals(0.5f, Gui.saved().fuelScale);

            // the wheel or a drag on empty screen changes nothing
            String before = Gui.settings();
            Host.moveMouse(420, 230);
            Host.scroll(0, 1);
            Host.mouseButton(0, true);
            Host.moveMouse(300, 200);
            Host.mouseButton(0, false);
            assertEquals(before, Gui.settings());

            // a notifier placed automatically (centred, -1) gets the place it is dragged to
            drag("Titanium Notifier", -20, 10, true);
            // The drag starts from the centred place, so the stored x is half the screen width
            // minus 20.
            assertEquals(Host.client().screen.width / 2 - 20, cfg.titaniumNotifierX);
            Host.pressKey(256);
            assertNull(Host.client().screen, "back to the parent: none");
        } finally {
            Host.client().setScreen(null);
            Gui.restore(settings);
        }
    }
}
