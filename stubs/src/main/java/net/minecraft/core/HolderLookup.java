// Stand-in for Minecraft 1.21.1's HolderLookup (not the real interface).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
