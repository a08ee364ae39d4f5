// Stand-in for Minecraft 1.21.1's ListTag (not the real class): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public String getString(int i) {
        return get(i).getAsString();
    }

    public CompoundTag getCompound(int i) {
        return (CompoundTag) get(i);
    }
}
