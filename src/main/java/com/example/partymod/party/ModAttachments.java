package com.example.partymod.party;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {

    /**
     * The "partysystem" namespace matches the payload type and the event subscriber modid. The
     * attachment is registered under it as player_party.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "partysystem");

    // copyOnDeath() hace que la data persista al morir/respawnear.
    // Sin esto, el attachment se pierde tras morir.
    public static final Supplier<AttachmentType<PlayerPartyData>> PLAYER_PARTY =
        ATTACHMENT_TYPES.register("player_party",
            () -> AttachmentType.builder(PlayerPartyData::new)
                .serialize(PlayerPartyData.CODEC)
                .copyOnDeath()
                .build()
        );
}
