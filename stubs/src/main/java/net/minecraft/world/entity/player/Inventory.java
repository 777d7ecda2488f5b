// Stand-in for Minecraft's player inventory: slots 0-8 are the hotbar, 9-35 the main inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }
    /**
     * Only the 36 item slots are counted; Minecraft's also counts equipment slots.
     */
    public int getContainerSize() { return items.length; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }
}
