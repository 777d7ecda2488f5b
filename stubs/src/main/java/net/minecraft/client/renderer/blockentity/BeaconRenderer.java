// Stand-in for Minecraft's beacon renderer: only its beam texture id.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.resources.Identifier;

public class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");
}
