// Stand-in for Minecraft's NBT compound tag: string entries only.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    /**
     * Holds only string values, unlike Minecraft's compound tag, which holds every tag type.
     */
    private final Map<String, String> strings = new HashMap<>();

    public void putString(String key, String value) { strings.put(key, value); }

    public String getStringOr(String key, String fallback) { return strings.getOrDefault(key, fallback); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.strings.putAll(strings);
        return copy;
    }
}
