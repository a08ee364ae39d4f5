// Stand-in for Minecraft 1.21.1's Item (not the real class).
package net.minecraft.world.item;

public class Item {}
