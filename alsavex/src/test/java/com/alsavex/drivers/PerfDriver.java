/*
 * Turns on vanilla text and registers an end-of-tick hook that prints the performance HUD's texts.
 * Every 60 ticks the hook switches one more setting, so each step's output can be read in turn.
 * The changes add up: a later step keeps all the earlier ones.
 */
package com.alsavex.drivers;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import standin.host.Host;

/**
 * Prints the performance HUD's vanilla text (rows split by " / ", numbers with their colour) at the
 * second tick, then once a second, stepping through its settings every 3 seconds:
 * ./run.sh com.alsavex.drivers.PerfDriver
 */
public class PerfDriver implements Runnable {
    private static final String[] STEPS = {"default", "time 12h", "time 24h", "vertical", "fps off", "tps off",
            "ping off", "watermark off", "perfEnabled off"};

    @Override
    public void run() {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        cfg.useVanillaText = true;
        // A one-element array, since the lambda cannot assign to a local variable.
        int[] tick = {0};
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Lets through tick 2 and every 20th tick, e.g. 2, 20, 40, 60.
            if (++tick[0] % 20 != 0 && tick[0] != 2) return;
            // Tick 60 gives step 1, time 12h; from tick 480 on it stays at the last step.
            int step = Math.min(tick[0] / 60, STEPS.length - 1);
            // On a step's first tick only the setting changes; the next print, 20 ticks later,
            // shows the result.
            if (tick[0] % 60 == 0) {
                switch (STEPS[step]) {
                    case "time 12h" -> cfg.timeEnabled = true;
                    case "time 24h" -> cfg.timeFormat = 1;
                    case "vertical" -> cfg.perfLayout = 1;
                    case "fps off" -> cfg.fpsEnabled = false;
                    case "tps off" -> cfg.tpsEnabled = false;
                    case "ping off" -> cfg.pingEnabled = false;
                    case "watermark off" -> cfg.watermarkEnabled = false;
                    case "perfEnabled off" -> cfg.perfEnabled = false;
                    default -> { }
                }
                return;
            }
            StringBuilder line = new StringBuilder("[HUD " + STEPS[step] + "] ");
            float y = -1;
            for (var d : Host.gui().drawn()) {
                if (!d.kind().equals("text")) continue;
                // A new y means a new row, so rows are split by " / ".
                if (y >= 0 && d.y() != y) line.append(" / ");
                y = d.y();
                line.append(d.text());
                if (d.text().matches("[0-9.]+")) line.append("{#").append(Integer.toHexString(d.color())).append('}');
            }
            System.out.println(line);
        });
    }
}
