// Stand-in for Minecraft's sound manager: played sounds are printed as [SOUND] ... and kept for tests.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** Every sound played, in order (also printed). */
    public final List<String> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        String line = sound.sound().location() + " pitch " + sound.pitch();
        played.add(line);
        System.out.println("[SOUND] " + line);
    }
}
