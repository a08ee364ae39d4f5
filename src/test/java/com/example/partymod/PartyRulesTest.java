/*
 * Tests the refusal messages, saving, codecs, damage rules and sync timing that the job tests
 * depend on. The script tests narrow the Host's printed lines down to the ones under check. The
 * other tests build Party and payload objects directly and round-trip them through NBT or a Netty
 * buffer.
 */
package com.example.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.partymod.network.PartyActionPayload;
import com.example.partymod.network.SyncPartyDataPayload;
import com.example.partymod.party.EffectData;
import com.example.partymod.party.Party;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
class PartyRulesTest extends HostScript {

    @Test
    void partyActionsAreRefused() {
        List<String> out = run("""
            join Alice
            join Bob
            join Carol
            join Dave
            act Alice create
            act Alice create
            act Dave leave
            act Dave invite Bob
            act Dave kick Bob
            act Alice invite Bob
            act Bob accept Alice
            act Bob invite Carol
            act Bob kick Alice
            act Alice invite Nobody
            act Carol create
            act Alice invite Carol
            act Dave accept Nobody
            act Bob accept Carol
            act Alice kick Alice
            act Alice kick Dave
            act Alice kick Nobody
            """);
        // The filter keeps chat lines but drops success messages (created, sent to, joined the),
        // leaving exactly the refusals in script order. Note that "kick Nobody" gives the
        // not-in-your-party message, not "Player not found".
        assertEquals(List.of(
            "Alice: You are already in a party.",
            "Dave: You are not in a party.",
            "Dave: You are not in a party.",
            "Dave: You are not in a party.",
            "Bob: Only the party owner can invite players.",
            "Bob: Only the party owner can kick players.",
            "Alice: Player not found.",
            "Alice: Carol is already in a party.",
            "Dave: The player who invited you is offline.",
            "Bob: You are already in a party.",
            "Alice: You cannot kick yourself.",
            "Alice: That player is not in your party.",
            "Alice: That player is not in your party."),
            out.stream().filter(line -> line.matches("\\w+: .*") && !line.matches(".*(created|sent to|joined the).*")).toList());
    }

    @Test
    void acceptingAnInviterWithoutAPartyIsRefused() {
        // Alice is online but has no party, so Bob's accept is refused with the no-party message,
        // and it is the only line Bob gets.
        assertEquals(List.of("Bob: You are not in a party."),
            run("join Alice\njoin Bob\nact Bob accept Alice").stream().filter(line -> line.startsWith("Bob: ")).toList());
    }

    @Test
    void partySaveThenLoadKeepsEverything() {
        UUID owner = UUID.randomUUID();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        Party party = new Party(owner);
        // Two members are added after the owner, so join order is checked and not just membership.
        party.addMember(first);
        party.addMember(second);
        party.setPlayerName(owner, "Alice");
        party.setPlayerName(second, "Carol");

        // The party is saved to a fresh CompoundTag and loaded back, so id, owner, order, roles
        // and names must all survive NBT.
        Party loaded = Party.load(party.save(new CompoundTag()));

        assertEquals(party.getId(), loaded.getId());
        assertEquals(owner, loaded.getOwner());
        assertEquals(List.of(owner, first, second), loaded.membersOrdered);
        assertEquals(List.of(Party.Role.OWNER, Party.Role.MEMBER, Party.Role.MEMBER),
            loaded.membersOrdered.stream().map(loaded::getRole).toList());
        // first never got a name, so the loaded map must hold only the two names that were set.
        assertEquals(Map.of(owner, "Alice", second, "Carol"), loaded.getKnownNames());
    }

    @Test
    void payloadCodecsRoundTrip() {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        SyncPartyDataPayload full = new SyncPartyDataPayload(UUID.randomUUID(), a, List.of(a, b), Map.of(a, 17f), Map.of(a, 20f),
            Map.of(a, List.of(new EffectData("minecraft:speed", 1, 600))), Map.of(a, "Alice", b, "Bob"));
        // Null party and owner ids with empty collections must also decode to an equal value,
        // which covers a sync for a player with no party.
        SyncPartyDataPayload empty = new SyncPartyDataPayload(null, null, List.of(), Map.of(), Map.of(), Map.of(), Map.of());
        assertEquals(full, roundTrip(SyncPartyDataPayload.STREAM_CODEC, full));
        assertEquals(empty, roundTrip(SyncPartyDataPayload.STREAM_CODEC, empty));
        // One action has a UUID and an empty name, the other a null UUID and a name, so both
        // nullable shapes are round-tripped.
        for (PartyActionPayload action : List.of(new PartyActionPayload(PartyActionPayload.Action.KICK, a, ""),
                new PartyActionPayload(PartyActionPayload.Action.INVITE, null, "Bob"))) {
            assertEquals(action, roundTrip(PartyActionPayload.STREAM_CODEC, action));
        }
    }

    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        // Unpooled.buffer() grows as it is written. Decode then reads from the same buffer,
        // starting where encode began.
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    @Test
    void mobsTheEnvironmentOutsidersStillHurtAndUntamedAnimalsAreNotProtected() {
        List<String> out = run("""
            join Alice
            join Bob
            join Carol
            act Alice create
            pet none Wild wolf
            hurt Alice 1 by Wild
            hurt Alice 1
            hurt Alice 1 by Carol
            hurt Wild 1 by Alice
            """);
        // Each hit costs 1 HP. A wild mob, no attacker at all, and Carol from outside the party
        // all hurt Alice (19, 18, 17), and Alice's hit still lands on the untamed wolf (19).
        assertPrinted(out, "Alice health 19.0", "Alice health 18.0", "Alice health 17.0", "Wild health 19.0");
    }

    @Test
    void loginWithALinkToAGonePartyClearsIt() {
        List<String> out = run("""
            join Alice
            join Bob
            act Alice create
            act Alice invite Bob
            act Bob accept Alice
            quit Bob
            act Alice kick Bob
            act Alice leave
            join Bob
            act Bob leave
            """);
        // By the time Bob returns, the party is gone because he was kicked while offline and Alice
        // then left. His join must be followed at once by a sync, and his leave must report that
        // he is in no party.
        assertEquals("-> Bob: partysystem:sync_party", out.get(out.indexOf("Bob joined") + 1));
        assertPrinted(out, "Bob: You are not in a party.");
    }

    @Test
    void effectChangesAndMilkSyncOnceOnTheNextTick() {
        run("join Alice\nact Alice create");
        // Step to the periodic sync, so that the next 39 ticks have none of their own.
        while (!run("tick").contains("-> Alice: partysystem:sync_party")) { }
        String sync = "-> Alice: partysystem:sync_party";
        // Two effect changes in the same tick send nothing yet. They are batched into a single
        // sync on the next tick.
        assertEquals(0, count(run("effect Alice speed 1\neffect Alice haste 1"), sync));
        assertEquals(1, count(run("tick"), sync));
        // These 19 ticks still fall inside the 39 with no periodic sync, so the single sync
        // counted here is not the periodic one.
        assertEquals(1, count(run("tick 19"), sync));
        // Milk with no effect left to remove: only its own event asks for the sync.
        assertEquals(0, count(run("milk Alice"), sync));
        // Milk's sync also waits for the next tick, and only one is sent.
        assertEquals(1, count(run("tick"), sync));
    }
}
