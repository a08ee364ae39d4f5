// Stand-in for Minecraft 1.21.1's TamableAnimal (not the real class): a pet such as a wolf.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    private final UUID owner;

    public TamableAnimal(Level level, String name, UUID owner) {
        super(level, UUID.randomUUID(), name);
        this.owner = owner;
    }

    public UUID getOwnerUUID() { return owner; }
}
