/*
 * End-to-end tests that each drive the Host with a script of commands, one per line, and then
 * check the printed lines. Judging by the expected lines, the output includes chat as "Player:
 * text", packets sent as "-> Player: id", and screen lines prefixed "| " with buttons shown in
 * brackets. Only the asserted lines are checked, so extra output does not fail a test. Each test
 * starts in a new world, so no party carries over from one test to the next.
 */
package com.example.partymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test a job of DESIGN.md, each run from the start through the stand-in host.
 */
class PartyJobsTest extends HostScript {

    /**
     * Shared preamble: Alice creates a party, invites Bob, and Bob accepts by naming her, which
     * leaves a two-member party owned by Alice.
     */
    private static final String ALICE_AND_BOB = """
        join Alice
        join Bob
        act Alice create
        act Alice invite Bob
        act Bob accept Alice
        """;

    @Test
    void createParty() {
        // The client line chooses whose client the later key, screen and click lines act on.
        List<String> out = run("client Alice\njoin Alice\nact Alice create\nkey\nscreen");
        assertPrinted(out, "Alice: Party created.", "-> Alice: partysystem:sync_party", "| \u2605 Alice - online - 20/20 HP");
    }

    @Test
    void inviteOpensInviteScreen() {
        // The invite uses lower-case "bob", yet the reply names "Bob", so this also checks that
        // the name lookup ignores case.
        List<String> out = run("client Bob\njoin Alice\njoin Bob\nact Alice create\nact Alice invite bob\nscreen");
        assertPrinted(out, "Alice: Invite sent to Bob.", "-> Bob: partysystem:invite_notify",
            "| Party invite", "| Alice invited you to a party.", "| [Accept]  [Decline]  [Ignore]");
    }

    @Test
    void acceptFromInviteScreen() {
        // The first accept comes before any invite and must be refused. Only the accept sent
        // through the invite screen's button then joins Bob to the party.
        List<String> out = run("client Bob\njoin Alice\njoin Bob\nact Alice create\nact Bob accept Alice\nact Alice invite Bob\nclick Accept\nkey\nscreen");
        assertPrinted(out, "Bob: You have no invite to that party.", "Bob: You joined the party.", "| \u2605 Alice - online - 20/20 HP", "| Bob - online - 20/20 HP");
    }

    @Test
    void declineAndIgnoreInvites() {
        List<String> out = run("""
            client Dora
            join Eve
            join Dora
            act Eve create
            act Eve invite Dora
            click Decline
            screen
            act Eve invite Dora
            click Ignore
            act Eve invite Dora
            screen
            key
            screen
            """);
        // There are two empty screens: one after Decline closes the first invite, and one after an
        // invite from the ignored player opens nothing. The key press then shows the party screen
        // with the ignore list.
        assertEquals(2, count(out, "| (no screen)"));
        assertPrinted(out, "| Ignored players", "| [Unignore Eve]");
        // Unignoring from the party screen makes the next invite open the invite screen again.
        out = run("click Unignore Eve\nact Eve invite Dora\nscreen");
        assertPrinted(out, "| Party invite");
    }

    @Test
    void kickOnlineAndOfflineMembers() {
        // Bob is kicked while online and Carol after she quits, so the owner must get a
        // confirmation on both paths.
        List<String> out = run(ALICE_AND_BOB + """
            join Carol
            act Alice invite Carol
            act Carol accept Alice
            act Alice kick Bob
            quit Carol
            act Alice kick Carol
            """);
        assertPrinted(out, "Bob: You were kicked from the party.", "Alice: Bob was kicked from the party.",
            "Alice: Carol was kicked from the party.");
    }

    @Test
    void leavePassesOwnershipInJoinOrder() {
        List<String> out = run(ALICE_AND_BOB + """
            join Carol
            act Alice invite Carol
            act Carol accept Alice
            act Alice leave
            act Carol invite Alice
            """);
        // Ownership passes to Bob, the earlier joiner, not to Carol, so Carol's invite is refused
        // as coming from a non-owner.
        assertPrinted(out, "Alice: You left the party.", "Bob: Alice left the party.", "Bob: You are now the party owner.",
            "Carol: Only the party owner can invite players.");
    }

    @Test
    void lastMemberOutDisbandsTheParty() {
        // With Bob gone Alice is alone, so her leave must end the party without telling her she
        // left or became owner, and she can then create a new party.
        List<String> out = run(ALICE_AND_BOB + "act Bob leave\nact Alice leave\nact Alice create");
        assertPrinted(out, "Alice: You left the party.", "Alice: Party created.");
        assertFalse(out.contains("Alice: Alice left the party."));
        assertFalse(out.contains("Alice: You are now the party owner."));
    }

    @Test
    void syncCarriesHealthEffectsAndOfflineNames() {
        // hurt 3 takes Bob from 20 to 17. Speed at amplifier 1 shows as level 2 with 0:29 left.
        // After Bob quits, his row shows offline with no HP but keeps the kick button.
        List<String> out = run("client Alice\n" + ALICE_AND_BOB + "hurt Bob 3\neffect Bob speed 30 1\ntick\nkey\nscreen\nquit Bob\nscreen");
        assertPrinted(out, "| Bob - online - 17/20 HP  [Kick Bob]", "| minecraft:speed 2 (0:29)", "| Bob - offline  [Kick Bob]");
    }

    @Test
    void partyScreenActionsAndRefresh() {
        List<String> out = run("""
            client Alice
            join Alice
            join Bob
            key
            click Create
            type Bob
            click Invite
            act Bob accept Alice
            screen
            click Kick Bob
            click Leave
            screen
            """);
        assertPrinted(out, "Alice: Party created.", "Alice: Invite sent to Bob.", "| Bob - online - 20/20 HP  [Kick Bob]",
            "Bob: You were kicked from the party.", "Alice: You left the party.", "| [Create]");
    }

    @Test
    void noFriendlyFireOnMembersAndTheirPets() {
        // Rex and Star are Alice's tamed pets. Bob's hits on Alice and on both pets must all be
        // cancelled.
        List<String> out = run(ALICE_AND_BOB + "pet Alice Rex wolf\npet Alice Star horse\nhurt Alice 2 by Bob\nhurt Rex 2 by Bob\nhurt Star 2 by Bob");
        assertPrinted(out, "damage to Alice cancelled", "damage to Rex cancelled", "damage to Star cancelled");
    }

    @Test
    void partySurvivesRestartDeathAndRelog() {
        // The party must survive a world restart, Bob's death, his respawn and a relog, because
        // his final leave still reaches Alice.
        List<String> out = run(ALICE_AND_BOB + "restart\nhurt Bob 20\nrespawn Bob\nquit Bob\njoin Bob\nact Bob leave");
        assertPrinted(out, "Bob died", "Bob: You left the party.", "Alice: Bob left the party.");
    }

    @Test
    void minimapShowsOtherOnlineMembers() {
        List<String> out = run("client Alice\n" + ALICE_AND_BOB + "join Carol\nmove Bob 1 64 -2 the_nether\ntick\nmap");
        // Only Bob is expected as a marker. Alice is the viewing client, and Carol is online but
        // not in the party. The coordinates and dimension come from Bob's move.
        assertEquals(List.of("map partysystem:party: Bob 1.0 64.0 -2.0 minecraft:the_nether"),
            out.stream().filter(line -> line.startsWith("map ")).toList());
    }
}
