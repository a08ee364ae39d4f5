// Stand-in for Minecraft 1.21.1's StringRepresentable (not the real interface).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
