/*
 * Checks that leaving a party resets the client's party chat flag. The flag is set directly, and
 * after Alice leaves it must read false.
 */
package com.example.partymod.client;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.partymod.HostScript;

import org.junit.jupiter.api.Test;

class PartyChatClientTest extends HostScript {

    @Test
    void leavingThePartyResetsChatMode() {
        run("client Alice\njoin Alice\nact Alice create");
        PartyChatClient.partyChatMode = true;
        run("act Alice leave");
        assertFalse(PartyChatClient.partyChatMode);
    }
}
