// Stand-in for Minecraft 1.21.1's InputConstants (not the real class).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_P = 80;
}
