/*
 * Reads the fuel amount printed in the tooltip of the item in the player's main hand and exposes
 * it for display. update() rescans at most once every 250 ms. The getters return the results of
 * the last scan. When hasFuelData() is false, the current and max values are not reset and may
 * hold stale numbers.
 */
package com.alsavex.manager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class FuelManager {

    /**
     * Matches text such as "Fuel: 1,200/5k", case-insensitively, capturing each side with an
     * optional k, m or b suffix.
     */
    private static final Pattern FUEL_PATTERN = Pattern.compile(
            "Fuel:\\s*([\\d,.]+[kmb]?)/([\\d,.]+[kmb]?)", Pattern.CASE_INSENSITIVE);

    private static final long UPDATE_INTERVAL = 250;
    private long lastUpdate = 0;

    private int currentFuel = 0;
    private int maxFuel = 0;
    private boolean hasFuel = false;

    public void update() {
        long now = System.currentTimeMillis();
        // Calls within the interval return early and keep the previous results.
        if (now - lastUpdate < UPDATE_INTERVAL) {
            return;
        }
        lastUpdate = now;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            hasFuel = false;
            return;
        }

        ItemStack held = mc.player.getMainHandItem();
        if (held.isEmpty()) {
            hasFuel = false;
            return;
        }

        List<Component> tooltip = held.getTooltipLines(
                Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL);

        hasFuel = false;
        for (Component line : tooltip) {
            // Strips section-sign formatting codes so coloured tooltip text still matches.
            String text = line.getString().replaceAll("§[0-9a-fk-or]", "");
            Matcher matcher = FUEL_PATTERN.matcher(text);
            if (matcher.find()) {
                try {
                    currentFuel = parseFuelValue(matcher.group(1));
                    maxFuel = parseFuelValue(matcher.group(2));
                    hasFuel = true;
                } catch (NumberFormatException e) {
                    hasFuel = false;
                }
                // Only the first matching line is used.
                break;
            }
        }
    }

    public boolean hasFuelData() {
        return hasFuel;
    }

    public int getCurrentFuel() {
        return currentFuel;
    }

    public int getMaxFuel() {
        return maxFuel;
    }

    public float getFuelPercent() {
        if (maxFuel <= 0) return 0f;
        // Clamps to 1 when current exceeds max; for example, 1200/5000 gives 0.24.
        return Math.min(1f, (float) currentFuel / maxFuel);
    }

    public String getFormattedFuel() {
        return String.format("%,d", currentFuel);
    }

    public String getFormattedMaxFuel() {
        return String.format("%,d", maxFuel);
    }

    private static int parseFuelValue(String s) {
        s = s.replace(",", "").trim();
        // For example, "2.5K" gives the suffix 'k', so the multiplier is 1000 and "2.5" parses to
        // 2500.
        char lastChar = Character.toLowerCase(s.charAt(s.length() - 1));
        double multiplier = 1.0;

        if (lastChar == 'k') {
            multiplier = 1000;
            s = s.substring(0, s.length() - 1);
        } else if (lastChar == 'm') {
            multiplier = 1_000_000;
            s = s.substring(0, s.length() - 1);
        } else if (lastChar == 'b') {
            multiplier = 1_000_000_000;
            s = s.substring(0, s.length() - 1);
        }

        double value = Double.parseDouble(s);
        // The cast truncates toward zero, and results above the int range clamp to
        // Integer.MAX_VALUE, as with "3b".
        return (int) (value * multiplier);
    }
}
