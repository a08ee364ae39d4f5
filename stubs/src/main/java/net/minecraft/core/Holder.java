// Stand-in for Minecraft 1.21.1's Holder (not the real interface): a registry entry known by its id.
package net.minecraft.core;

public interface Holder<T> {
    String getRegisteredName();
}
