/*
 * Server-wide store of all parties, keyed by party id. It is kept as SavedData named
 * partysystem_parties in the overworld's data storage, so every dimension sees the same instance.
 * createParty and removeParty mark the data dirty themselves. Code that edits a Party object in
 * place must call markDirty, or the change may not be written at the next save. Saving writes each
 * party as a compound in one list, and loading rebuilds the map keyed by each party's own id.
 */
package com.example.partymod.party;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All parties of the world, saved with the overworld.
 */
public class PartyManager extends SavedData {

    private final Map<UUID, Party> parties = new HashMap<>();

    public static PartyManager get(Level level) {
        return get(level.getServer());
    }

    public static PartyManager get(MinecraftServer server) {
        // computeIfAbsent loads the saved data the first time, or creates an empty manager if none
        // exists, and returns the cached instance on later calls.
        return server.overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(PartyManager::new, PartyManager::load), "partysystem_parties");
    }

    public Party getParty(UUID partyId) {
        return parties.get(partyId);
    }

    public Party createParty(UUID owner) {
        Party party = new Party(owner);
        parties.put(party.getId(), party);
        setDirty();
        return party;
    }

    public void removeParty(UUID partyId) {
        parties.remove(partyId);
        setDirty();
    }

    public void markDirty() {
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Party party : parties.values()) {
            list.add(party.save(new CompoundTag()));
        }
        tag.put("parties", list);
        return tag;
    }

    private static PartyManager load(CompoundTag tag, HolderLookup.Provider registries) {
        PartyManager manager = new PartyManager();
        ListTag list = tag.getList("parties", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Party party = Party.load(list.getCompound(i));
            manager.parties.put(party.getId(), party);
        }
        return manager;
    }
}
