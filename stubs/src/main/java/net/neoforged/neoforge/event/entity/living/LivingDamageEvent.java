// Stand-in for NeoForge 21.1's LivingDamageEvent (not the real class).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDamageEvent {
    public static class Post extends LivingEvent {
        public Post(LivingEntity entity) {
            super(entity);
        }
    }
}
