// Stand-in for Minecraft 1.21.1's Items (not the real class).
package net.minecraft.world.item;

public class Items {
    public static final Item MILK_BUCKET = new Item();
}
