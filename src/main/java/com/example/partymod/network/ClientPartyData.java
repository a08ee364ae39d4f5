/*
 * Holds the client's copy of party state, filled from SyncPartyDataPayload and read by the minimap
 * tracker, chat code and screens through static methods. set replaces the whole snapshot on each
 * sync but keeps the previous ownership and membership flags, so callers can ask what changed
 * since the last sync. clear wipes the snapshot when the party is left and notifies
 * PartyChatClient. Invite handling keeps a pending inviter id and a client-only ignore set that
 * persists across syncs and clear. Name and online lookups fall back from server-provided data to
 * the connection's player list.
 */
package com.example.partymod.network;

import com.example.partymod.client.PartyChatClient;
import com.example.partymod.party.EffectData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-side storage for party data and other clients' data received from the server.
 */
public class ClientPartyData {

    private static UUID partyId;
    private static UUID ownerId;
    private static final List<UUID> members = new ArrayList<>();
    /**
     * Health values are keyed by member UUID; lookups for unknown ids fall back to the defaults in
     * getHealth and getMaxHealth.
     */
    private static final Map<UUID, Float> healthMap = new HashMap<>();
    private static final Map<UUID, Float> maxHealthMap = new HashMap<>();
    private static final Map<UUID, List<EffectData>> effectsMap = new HashMap<>();
    /**
     * Timestamps in System.currentTimeMillis; unlike the other maps, set does not clear it, so ids
     * missing from a sync keep their older time until clear.
     */
    private static final Map<UUID, Long> lastEffectUpdate = new HashMap<>();
    private static final Map<UUID, String> playerNames = new HashMap<>();
    /**
     * Not touched by set or clear, so ignored players stay ignored while joining and leaving
     * parties.
     */
    private static final java.util.Set<UUID> ignoredInvites = new java.util.HashSet<>();
    private static UUID pendingInviteFrom;
    /**
     * Snapshot of the state before the most recent set, used only by hasPartyStatusChanged and
     * hasOwnershipChanged.
     */
    private static boolean wasInParty = false;
    private static boolean wasOwner = false;

    public static void set(SyncPartyDataPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Both flags are computed from the old partyId and ownerId before they are overwritten;
        // moving these lines after the assignments would make every change check report false.
        wasOwner = ownerId != null && mc.player != null && mc.player.getUUID().equals(ownerId);
        wasInParty = partyId != null;
        partyId = payload.partyId();
        ownerId = payload.ownerId();
        members.clear();
        members.addAll(payload.members());
        healthMap.clear();
        healthMap.putAll(payload.healthMap());
        maxHealthMap.clear();
        maxHealthMap.putAll(payload.maxHealthMap());
        effectsMap.clear();
        effectsMap.putAll(payload.effects());
        playerNames.clear();
        playerNames.putAll(payload.playerNames());
        // set last update to now for all members that got effects data
        long now = System.currentTimeMillis();
        // All members stamped in one call share the same now, for example a sync at time T gives
        // every listed member and every effects key the value T.
        for (UUID id : payload.effects().keySet()) {
            lastEffectUpdate.put(id, now);
        }
        // also for members without effects (e.g., no effects)
        for (UUID id : payload.members()) {
            // Members with no effects entry are stamped too, so a member whose effects all expired
            // still counts as freshly updated.
            if (!payload.effects().containsKey(id)) {
                lastEffectUpdate.put(id, now);
            }
        }
    }

    public static UUID getPartyId() {
        return partyId;
    }

    public static List<UUID> getMembers() {
        // Read-only view of the live list, so it reflects the next set or clear rather than a
        // copy.
        return Collections.unmodifiableList(members);
    }

    public static float getHealth(UUID playerId) {
        return healthMap.getOrDefault(playerId, 0f);
    }

    public static float getMaxHealth(UUID playerId) {
        // Defaults to 20 for unknown ids, so a health bar computed as getHealth over getMaxHealth
        // gives 0 over 20 rather than dividing by zero.
        return maxHealthMap.getOrDefault(playerId, 20f);
    }

    public static List<EffectData> getEffects(UUID playerId) {
        return effectsMap.getOrDefault(playerId, List.of());
    }

    public static long getLastEffectUpdateTime(UUID playerId) {
        return lastEffectUpdate.getOrDefault(playerId, 0L);
    }

    public static boolean isInParty() {
        return partyId != null;
    }

    public static boolean isOwner() {
        Minecraft mc = Minecraft.getInstance();
        // When no owner is known, equals(null) is false, so isOwner reports false.
        return mc.player != null && mc.player.getUUID().equals(ownerId);
    }

    public static boolean hasPartyStatusChanged() {
        // True when membership flipped in either direction across the last set; for example
        // partyId null before and non-null after gives true.
        return (partyId != null) != wasInParty;
    }

    public static void clear() {
        partyId = null;
        ownerId = null;
        members.clear();
        healthMap.clear();
        maxHealthMap.clear();
        effectsMap.clear();
        lastEffectUpdate.clear();
        playerNames.clear();
        pendingInviteFrom = null;
        // wasInParty is reset so that a later set that joins a party is seen as a status change.
        wasInParty = false;

        // Notify chat mode system that party was left
        PartyChatClient.onPartyLeft();
    }

    public static void setPendingInvite(UUID inviterId) {
        pendingInviteFrom = inviterId;
        // Open invite screen via reflection (only on client)
        try {
            // The screen class is loaded by name only on the client dist so that a dedicated
            // server never has to load client GUI classes.
            if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT) {
                Class<?> invScreenClass = Class.forName("com.example.partymod.client.gui.InviteScreen");
                Object screen = invScreenClass.getConstructor(UUID.class).newInstance(inviterId);
                // The screen is constructed on the calling thread but shown through execute, which
                // runs setScreen on the client main thread.
                Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen((net.minecraft.client.gui.screens.Screen) screen));
            }
        } catch (Exception ignored) {}
    }

    public static UUID getPendingInvite() {
        return pendingInviteFrom;
    }

    public static boolean hasPendingInvite() {
        return pendingInviteFrom != null;
    }

    /**
     * Get player name by UUID. First checks our cache (from server), then falls back to other sources.
     */
    public static String getPlayerName(UUID uuid) {
        // First try our synchronized cache from the server
        String name = playerNames.get(uuid);
        // Server-supplied names come first because they also cover members who are not in the
        // local player list.
        if (name != null) return name;

        // Try to get name from local player if it's us
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(uuid)) {
            return mc.player.getName().getString();
        }

        // Try player info if online in our world
        if (mc.player != null && mc.player.connection != null) {
            Optional<net.minecraft.client.multiplayer.PlayerInfo> info =
                    mc.player.connection.getOnlinePlayers().stream()
                            .filter(i -> i.getProfile().getId().equals(uuid))
                            .findFirst();
            if (info.isPresent()) {
                return info.get().getProfile().getName();
            }
        }

        // Try UsernameCache (for offline players)
        String cached = net.neoforged.neoforge.common.UsernameCache.getLastKnownUsername(uuid);
        // Final fallback is the first block of the UUID string, the eight hex digits before the
        // first hyphen.
        if (cached != null) return cached;

        // Fallback: UUID short form
        return uuid.toString().substring(0, 8);
    }

    /**
     * Add a player to invite blacklist so their invites are ignored.
     */
    public static void ignoreInvitesFrom(UUID playerId) {
        ignoredInvites.add(playerId);
    }

    public static void unignoreInvitesFrom(UUID playerId) {
        ignoredInvites.remove(playerId);
    }

    public static boolean isIgnored(UUID playerId) {
        return ignoredInvites.contains(playerId);
    }

    public static java.util.Set<UUID> getIgnoredPlayers() {
        return Collections.unmodifiableSet(ignoredInvites);
    }

    public static boolean isOnline(UUID uuid) {
        // Online means present in the connection's player list; with no player or connection the
        // result is false.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.connection != null) {
            return mc.player.connection.getOnlinePlayers().stream()
                    .anyMatch(info -> info.getProfile().getId().equals(uuid));
        }
        return false;
    }

    public static boolean hasOwnershipChanged() {
        Minecraft mc = Minecraft.getInstance();
        // Without a local player no ownership can be judged, so no change is reported.
        if (mc.player == null) return false;
        boolean isOwnerNow = ownerId != null && mc.player.getUUID().equals(ownerId);
        // Compared against wasOwner from before the last set, so it is true just after ownership
        // was gained or lost in a sync.
        return isOwnerNow != wasOwner;
    }
}
