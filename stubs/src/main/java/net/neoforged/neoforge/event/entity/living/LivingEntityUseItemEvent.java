// Stand-in for NeoForge 21.1's LivingEntityUseItemEvent (not the real class).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent {
    /**
     * The game's Finish also carries a result stack; none here.
     */
    public static class Finish extends LivingEvent {
        private final ItemStack item;

        public Finish(LivingEntity entity, ItemStack item) {
            super(entity);
            this.item = item;
        }

        public ItemStack getItem() { return item; }
    }
}
