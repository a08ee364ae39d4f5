// Stand-in for Minecraft 1.21.1's AbstractHorse (not the real class): a horse with its tamer.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractHorse extends LivingEntity {
    private final UUID owner;

    public AbstractHorse(Level level, String name, UUID owner) {
        super(level, UUID.randomUUID(), name);
        this.owner = owner;
    }

    public UUID getOwnerUUID() { return owner; }
}
