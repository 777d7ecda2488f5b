// Stand-in for Minecraft's sound event registry: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent(Identifier.withDefaultNamespace("block.note_block.pling"));

    private SoundEvents() {}
}
