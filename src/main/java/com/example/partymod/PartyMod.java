/*
 * Entry point of the partysystem mod. When NeoForge constructs it with the mod bus, it hooks
 * ModAttachments' register onto that bus and adds two listeners. One declares the three network
 * payloads once payload registration starts. The other calls XaerosCompat.init() during client
 * setup.
 */
package com.example.partymod;

import com.example.partymod.compat.XaerosCompat;
import com.example.partymod.network.InviteNotifyPayload;
import com.example.partymod.network.PartyActionPayload;
import com.example.partymod.network.SyncPartyDataPayload;
import com.example.partymod.party.ModAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("partysystem")
public class PartyMod {

    public static final Logger LOGGER = LoggerFactory.getLogger("partysystem");

    public PartyMod(IEventBus modBus, ModContainer container) {
        // This has to happen in the constructor, which receives the mod bus before any of that
        // bus's events fire.
        ModAttachments.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(PartyMod::registerPayloads);
        // FMLClientSetupEvent fires only on the physical client, so a dedicated server never makes
        // this call.
        modBus.addListener(FMLClientSetupEvent.class, event -> XaerosCompat.init());
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version for this registrar, and both sides must declare the same
        // version for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("1");
        // Action requests travel from client to server. The sync and invite payloads below travel
        // only from server to client.
        registrar.playToServer(PartyActionPayload.TYPE, PartyActionPayload.STREAM_CODEC, PartyActionPayload::handle);
        registrar.playToClient(SyncPartyDataPayload.TYPE, SyncPartyDataPayload.STREAM_CODEC, SyncPartyDataPayload::handle);
        registrar.playToClient(InviteNotifyPayload.TYPE, InviteNotifyPayload.STREAM_CODEC, InviteNotifyPayload::handle);
    }
}
