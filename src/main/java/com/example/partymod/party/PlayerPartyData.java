package com.example.partymod.party;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * The party a player belongs to, kept as a player attachment. A null id means no party.
 */
public class PlayerPartyData {

    public static final Codec<PlayerPartyData> CODEC = UUIDUtil.CODEC.optionalFieldOf("partyId")
        .xmap(id -> new PlayerPartyData(id.orElse(null)), data -> Optional.ofNullable(data.partyId))
        .codec();

    private UUID partyId;

    public PlayerPartyData() {}

    private PlayerPartyData(UUID partyId) {
        this.partyId = partyId;
    }

    public boolean isInParty() { return partyId != null; }
    public UUID getPartyId() { return partyId; }
    public void setPartyId(UUID partyId) { this.partyId = partyId; }
}
