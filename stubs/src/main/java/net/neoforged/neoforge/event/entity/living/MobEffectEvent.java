// Stand-in for NeoForge 21.1's MobEffectEvent (not the real class).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent {
    public static class Added extends LivingEvent {
        public Added(LivingEntity entity) {
            super(entity);
        }
    }

    /**
     * Not cancellable here, unlike NeoForge's Remove event.
     */
    public static class Remove extends LivingEvent {
        public Remove(LivingEntity entity) {
            super(entity);
        }
    }

    public static class Expired extends LivingEvent {
        public Expired(LivingEntity entity) {
            super(entity);
        }
    }
}
