/*
 * Connects client party data to Xaero's Minimap so that other party members appear as tracked
 * players. register adds a client tick listener, and onFirstTick retries on each tick until a
 * minimap session exists, then registers one PartyMemberTracker under the id "partysystem:party".
 * On each query the tracker reads ClientPartyData and the client level to build a fresh list of
 * visible party members. PartyPlayerReader then maps each wrapped Player to the id, coordinates
 * and dimension the minimap asks for.
 */
package com.example.partymod.compat;

import com.example.partymod.network.ClientPartyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import xaero.common.XaeroMinimapSession;
import xaero.hud.minimap.player.tracker.system.IRenderedPlayerTracker;
import xaero.hud.minimap.player.tracker.system.ITrackedPlayerReader;

/**
 * Registers a custom player tracker with Xaero's Minimap on the first client tick.
 */
public class XaerosMinimapPlugin {

    public static void register() {
        // The listener stays on the bus for the rest of the session, so the registered flag is
        // what limits registration to one.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, XaerosMinimapPlugin::onFirstTick);
    }

    /**
     * Set only after a successful registration, so ticks that run before a session exists leave it
     * false and the next tick tries again.
     */
    private static boolean registered = false;

    private static void onFirstTick(ClientTickEvent.Post event) {
        if (registered) return; // skip after first successful register
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null) return;
        // Registration waits for a non-null session because the tracker system manager is reached
        // through that session's mod instance.
        session.getModMain().getPlayerTrackerSystemManager().register("partysystem:party", new PartyMemberTracker());
        registered = true;
    }

    /**
     * Tracker that uses live in-game party data.
     */
    static class PartyMemberTracker implements IRenderedPlayerTracker<PartyMemberTracker.TrackedPartyPlayer> {

        private final PartyPlayerReader reader = new PartyPlayerReader();

        @Override
        public ITrackedPlayerReader<TrackedPartyPlayer> getReader() {
            return reader;
        }

        @Override
        public Iterator<TrackedPartyPlayer> getTrackedPlayerIterator() {
            Minecraft mc = Minecraft.getInstance();
            // Before a world is joined there is no local player or level to resolve members
            // against, so nothing is tracked.
            if (mc.player == null || mc.level == null) return Collections.emptyIterator();

            // If client doesn't know we're in a party, show nothing
            if (!ClientPartyData.isInParty()) {
                return Collections.emptyIterator();
            }

            // A new list is built on every call, so the returned iterator is a snapshot that later
            // party syncs cannot change mid-iteration.
            List<TrackedPartyPlayer> result = new ArrayList<>();
            for (UUID memberId : ClientPartyData.getMembers()) {
                // The local player is skipped so the minimap does not list you as a tracked party
                // member.
                if (memberId.equals(mc.player.getUUID())) continue;
                // getPlayerByUUID only finds players loaded in the client level, so members who
                // are offline, in another dimension or out of range are left out.
                Player player = mc.level.getPlayerByUUID(memberId);
                if (player != null) result.add(new TrackedPartyPlayer(player));
            }
            return result.iterator();
        }

        /**
         * Holds a live Player reference, so the reader's getters return the player's position at
         * the time the minimap reads them, not at iteration time.
         */
        record TrackedPartyPlayer(Player player) {}

        /**
         * Stateless adapter, which is why the tracker can keep a single shared instance in a final
         * field.
         */
        static class PartyPlayerReader implements ITrackedPlayerReader<TrackedPartyPlayer> {
            @Override
            public java.util.UUID getId(TrackedPartyPlayer p) { return p.player().getUUID(); }
            @Override public double getX(TrackedPartyPlayer p) { return p.player().getX(); }
            @Override public double getY(TrackedPartyPlayer p) { return p.player().getY(); }
            @Override public double getZ(TrackedPartyPlayer p) { return p.player().getZ(); }
            /**
             * The dimension comes from the player's current level, so the minimap can hide members
             * who are in a different dimension from the viewer.
             */
            @Override public ResourceKey<Level> getDimension(TrackedPartyPlayer p) { return p.player().level().dimension(); }
        }
    }
}
