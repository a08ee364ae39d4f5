// Stand-in for Minecraft 1.21.1's NBT Tag (not the real interface).
package net.minecraft.nbt;

public interface Tag {
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;

    default String getAsString() {
        return toString();
    }
}
