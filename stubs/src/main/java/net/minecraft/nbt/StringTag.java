// Stand-in for Minecraft 1.21.1's StringTag (not the real class).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override
    public String getAsString() {
        return data;
    }
}
