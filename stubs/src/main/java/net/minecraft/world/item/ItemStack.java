// Stand-in for Minecraft 1.21.1's ItemStack (not the real class).
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
}
