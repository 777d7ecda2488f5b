// Stand-in for Minecraft's data component types: only the item custom data a server attaches (its SkyBlock id).
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();

    private DataComponents() {}
}
