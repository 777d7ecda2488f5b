// Stand-in for Fabric API's HUD element registry; the stand-in client extracts the elements each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Called by the stand-in client's GUI pass. */
    public static void extractAll(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        for (HudElement element : ELEMENTS.values()) element.render(context, tickCounter);
    }
}
