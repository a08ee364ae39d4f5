package com.example.partymod.client;

/**
 * The client's chat mode: party chat or normal chat.
 */
public class PartyChatClient {

    static boolean partyChatMode = false;

    public static void onPartyLeft() {
        partyChatMode = false;
    }
}
