// Stand-in for Minecraft 1.21.1's CompoundTag (not the real class): named tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public String getString(String key) {
        return contains(key) ? get(key).getAsString() : "";
    }

    /**
     * Stores text, unlike Minecraft's int-array tag.
     */
    public void putUUID(String key, UUID id) {
        putString(key, id.toString());
    }

    public UUID getUUID(String key) {
        return UUID.fromString(getString(key));
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Type is ignored; Minecraft gives an empty list on mismatched element type.
     */
    public ListTag getList(String key, int type) {
        return get(key) instanceof ListTag list ? list : new ListTag();
    }
}
