// Stand-in for Minecraft 1.21.1's LivingEntity (not the real class): health and active effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health = getMaxHealth();

    protected LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public float getHealth() { return health; }
    /**
     * Fixed at 20 here; Minecraft reads the max health attribute.
     */
    public float getMaxHealth() { return 20; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }
}
