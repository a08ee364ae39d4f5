// Stand-in for Minecraft 1.21.1's MobEffect (not the real class).
package net.minecraft.world.effect;

public class MobEffect {}
