/*
 * Tracks the mining pickaxe ability from server chat text. onChatMessage strips colour codes, then
 * tries the "used" pattern before the "available" pattern. A use clears the ready flag and cancels
 * any running notifier. An availability message sets the flag and, if the config enables it,
 * stamps the notifier start time and may play a sound. shouldShowNotifier and getNotifierAlpha
 * read that time stamp on each call to decide whether to draw the notice and how opaquely.
 */
package com.alsavex.manager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alsavex.AlsaVexMod;
import com.alsavex.ConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/**
 * The pickaxe ability's state, read from the server's chat: using it puts it on cooldown, and the
 * "is now available" message makes it ready and starts the "Ability Ready!" notifier.
 */
public class PickaxeAbilityManager {

    private static final Pattern USED = Pattern.compile("You used your (.+) Pickaxe Ability!");
    /**
     * This matches any whole message ending in "is now available!", so whatever precedes that text
     * is taken as the ability name.
     */
    private static final Pattern AVAILABLE = Pattern.compile("(.+) is now available!");

    // Shown this long, fading out over the last FADE_TIME.
    private static final long NOTIFIER_DURATION = 3000;
    private static final long FADE_TIME = 1000;

    private String abilityName = "";
    private boolean available = false;
    /**
     * -1 means no notifier is running; a new use resets it to -1.
     */
    private long notifierStart = -1;

    /** A game chat message from the server. */
    public void onChatMessage(String message) {
        // Section-sign colour and style codes are removed so that the whole-message matches work
        // on the bare text.
        String text = message.replaceAll("§[0-9a-fk-or]", "").trim();
        Matcher used = USED.matcher(text);
        if (used.matches()) {
            abilityName = used.group(1);
            available = false;
            notifierStart = -1;
            return;
        }
        Matcher ready = AVAILABLE.matcher(text);
        if (!ready.matches()) return;
        abilityName = ready.group(1);
        available = true;

        ConfigManager.Config cfg = AlsaVexMod.config.getConfig();
        if (!cfg.abilityNotifierEnabled) return;
        // The stamp is set only when the notifier is enabled, so a disabled notifier never starts
        // a display.
        notifierStart = System.currentTimeMillis();
        if (cfg.abilityNotifierSound) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 2.0f));
        }
    }

    public boolean hasAbilityData() {
        return !abilityName.isEmpty();
    }

    public boolean isAvailable() {
        return available;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public boolean shouldShowNotifier() {
        // This also turns false as soon as the config disables the notifier, even partway through
        // a display.
        return notifierStart >= 0 && AlsaVexMod.config.getConfig().abilityNotifierEnabled
                && System.currentTimeMillis() - notifierStart < NOTIFIER_DURATION;
    }

    /** 1 until the fade starts, then down to 0 at the end of the notifier. */
    public float getNotifierAlpha() {
        long left = NOTIFIER_DURATION - (System.currentTimeMillis() - notifierStart);
        // At 2500 ms into the notifier, left is 500 and the alpha is 0.5. Before 2000 ms, left
        // exceeds FADE_TIME and is clamped to 1, and past the end it clamps to 0.
        return Math.max(0f, Math.min(1f, left / (float) FADE_TIME));
    }
}
