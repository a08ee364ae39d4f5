/*
 * Registers a P key binding on the mod bus, and on each client tick opens a new PartyScreen once
 * for every press buffered since the last tick.
 */
package com.example.partymod.client;

import com.example.partymod.client.gui.PartyScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * The key that opens the party screen.
 */
@EventBusSubscriber(modid = "partysystem", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PartyModClient {

    /**
     * Both nested listeners share this mapping. The strings are translation keys, and KEY_P is
     * only the default binding.
     */
    private static final KeyMapping PARTY_KEY =
        new KeyMapping("key.partysystem.party_screen", InputConstants.KEY_P, "key.categories.partysystem");

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(PARTY_KEY);
    }

    /**
     * This is a separate nested subscriber because the tick event fires on the game bus, while the
     * outer class listens on the mod bus.
     */
    @EventBusSubscriber(modid = "partysystem", value = Dist.CLIENT)
    public static class GameEvents {

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // The loop drains every buffered press, so two presses in one tick open two screens in
            // a row and only the last one stays shown.
            while (PARTY_KEY.consumeClick()) {
                Minecraft.getInstance().setScreen(new PartyScreen());
            }
        }
    }
}
