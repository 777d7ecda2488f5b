// Stand-in for Minecraft's item stack: a display name, lore lines, a count and a SkyBlock id, as a server sends them.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, "Air", 0);

    private final String skyblockId;
    private final String name;
    private final List<String> lore;
    private final int count;

    /** The stand-in's constructor: a driver builds items as the server would describe them. */
    public ItemStack(String skyblockId, String name, int count, String... lore) {
        this.skyblockId = skyblockId;
        this.name = name;
        this.count = count;
        this.lore = List.of(lore);
    }

    public boolean isEmpty() { return count <= 0 || this == EMPTY; }
    /**
     * A negative count comes back as is; Minecraft gives 0 for any empty stack.
     */
    public int getCount() { return count; }
    public Component getHoverName() { return Component.literal(name); }

    /** The stand-in's view of the item's custom data: its SkyBlock id, or null. */
    public String skyblockId() { return skyblockId; }

    /** Only the custom data is held: a compound with the SkyBlock id under "id", as the server sends it. */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        if (type != DataComponents.CUSTOM_DATA || skyblockId == null) return fallback;
        CompoundTag tag = new CompoundTag();
        tag.putString("id", skyblockId);
        return (T) CustomData.of(tag);
    }

    /**
     * Only the name and lore are given; context, player and flag are ignored, where Minecraft adds
     * more lines, such as the id under advanced tooltips.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        if (isEmpty()) return lines;
        lines.add(getHoverName());
        for (String line : lore) lines.add(Component.literal(line));
        return lines;
    }

    @Override public String toString() { return count + "x " + name; }
}
