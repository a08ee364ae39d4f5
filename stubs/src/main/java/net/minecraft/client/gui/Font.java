// Stand-in for Minecraft 1.21.1's Font (not the real class).
package net.minecraft.client.gui;

public class Font {}
