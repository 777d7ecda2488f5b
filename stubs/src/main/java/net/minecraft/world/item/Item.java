// Stand-in for Minecraft's item type; the stand-in's items are described by their ItemStack.
package net.minecraft.world.item;

public class Item {
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
