/*
 * Party window that builds its buttons once per init from ClientPartyData, then redraws the text
 * every frame from that data. init copies the member list into shownMembers and builds the buttons
 * that fit the player's situation: kick, leave and invite inside a party; create, and accept when
 * an invite is pending, outside one. It then adds one unignore button per ignored player. render
 * draws one row per copied member, showing name, status, health and effect countdowns. The two
 * static hooks let incoming data rebuild the screen: refreshIfOpen always does, and
 * updateMemberListIfOpen only does when the member list differs.
 */
package com.example.partymod.client.gui;

import com.example.partymod.network.ClientPartyData;
import com.example.partymod.network.PartyActionPayload;
import com.example.partymod.party.EffectData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The party screen: members with health and effects, and the party actions.
 */
public class PartyScreen extends Screen {

    private static final int LEFT = 20;
    private static final int TOP = 30;
    /**
     * Each member row is 24 px tall, and the effects line sits 12 px under the name, inside the
     * same row.
     */
    private static final int ROW = 24;
    private static final int WHITE = 0xFFFFFF;

    /** The members the buttons were built for. */
    private final List<UUID> shownMembers = new ArrayList<>();
    /**
     * This field is set only in init's owner branch, which is also the only place the invite
     * button that reads it is built.
     */
    private EditBox inviteBox;
    /**
     * y of the "Ignored players" heading. init computes it and render reads it, so the heading
     * sits 12 px above the first unignore button.
     */
    private int ignoredTop;

    public PartyScreen() {
        super(Component.translatable("gui.partysystem.party.title"));
    }

    public static void refreshIfOpen() {
        if (Minecraft.getInstance().screen instanceof PartyScreen screen) {
            // rebuildWidgets clears the widgets and calls init again, which copies the member list
            // afresh.
            screen.rebuildWidgets();
        }
    }

    /** The rows draw the latest data on their own; only a changed member list needs new buttons. */
    public static void updateMemberListIfOpen() {
        // List equality also compares order, so a change of order alone, such as a different
        // member at index 0, triggers a rebuild.
        if (Minecraft.getInstance().screen instanceof PartyScreen screen
                && !screen.shownMembers.equals(ClientPartyData.getMembers())) {
            screen.rebuildWidgets();
        }
    }

    @Override
    protected void init() {
        // The rows in render and the kick buttons are both built from this copy, so they stay
        // aligned until the next rebuild.
        shownMembers.clear();
        shownMembers.addAll(ClientPartyData.getMembers());
        int y = TOP;
        if (ClientPartyData.isInParty()) {
            for (UUID member : shownMembers) {
                // The owner gets no kick button on their own row.
                if (ClientPartyData.isOwner() && !member.equals(minecraft.player.getUUID())) {
                    addRenderableWidget(button(Component.translatable("gui.partysystem.kick", ClientPartyData.getPlayerName(member)),
                        240, y, () -> send(PartyActionPayload.Action.KICK, member, "")));
                }
                // y advances for every member, whether or not it got a button, so member i's kick
                // button sits at TOP + i * ROW. For example, i = 2 gives 30 + 48 = 78.
                y += ROW;
            }
            // Leave sits just below the last member row. With two members that is y = 30 + 2 * 24
            // = 78.
            addRenderableWidget(button(Component.translatable("gui.partysystem.leave"), LEFT, y,
                () -> send(PartyActionPayload.Action.LEAVE, null, "")));
            if (ClientPartyData.isOwner()) {
                y += ROW;
                inviteBox = addRenderableWidget(new EditBox(font, LEFT, y, 120, 20, Component.translatable("gui.partysystem.invite_name")));
                // The box is read when the button is clicked, so the typed name is sent as the
                // target name, with no UUID.
                addRenderableWidget(button(Component.translatable("gui.partysystem.invite"), 150, y,
                    () -> send(PartyActionPayload.Action.INVITE, null, inviteBox.getValue())));
            }
        } else {
            // This leaves the TOP row free for the "no party" text and for the pending-invite line
            // that render draws 12 px below it.
            y += ROW;
            addRenderableWidget(button(Component.translatable("gui.partysystem.create"), LEFT, y,
                () -> send(PartyActionPayload.Action.CREATE, null, "")));
            if (ClientPartyData.hasPendingInvite()) {
                // The pending invite is read again at click time, not when the button is built.
                addRenderableWidget(button(Component.translatable("gui.partysystem.accept"), 110, y,
                    () -> send(PartyActionPayload.Action.ACCEPT, ClientPartyData.getPendingInvite(), "")));
            }
        }
        // Example: outside a party, y is 54 after the create row, so the heading goes at 78 and
        // the first unignore button at 90.
        ignoredTop = y + ROW;
        y = ignoredTop + 12;
        for (UUID ignored : ClientPartyData.getIgnoredPlayers()) {
            addRenderableWidget(button(Component.translatable("gui.partysystem.unignore", ClientPartyData.getPlayerName(ignored)), LEFT, y,
                () -> {
                    ClientPartyData.unignoreInvitesFrom(ignored);
                    // The screen rebuilds at once because the change is only local and no payload
                    // is sent that could bring a refresh.
                    rebuildWidgets();
                }));
            y += ROW;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, LEFT, 10, WHITE);
        if (!ClientPartyData.isInParty()) {
            graphics.drawString(font, Component.translatable("gui.partysystem.no_party"), LEFT, TOP, WHITE);
            if (ClientPartyData.hasPendingInvite()) {
                graphics.drawString(font, Component.translatable("gui.partysystem.pending_invite",
                    ClientPartyData.getPlayerName(ClientPartyData.getPendingInvite())), LEFT, TOP + 12, WHITE);
            }
        }
        // Rows come from shownMembers, so they match the buttons built in init. Status, health and
        // effects are read live on every frame.
        for (int i = 0; i < shownMembers.size(); i++) {
            UUID member = shownMembers.get(i);
            // The server sends the owner first.
            String name = (i == 0 ? "\u2605 " : "") + ClientPartyData.getPlayerName(member);
            boolean online = ClientPartyData.isOnline(member);
            // Only the online/offline word is translated. The HP part uses Locale.ROOT, so its
            // number format does not depend on the user's locale.
            String status = Component.translatable(online ? "gui.partysystem.online" : "gui.partysystem.offline").getString();
            if (online) {
                // %.0f rounds health to whole numbers, so 17.4 out of 20 shows as 17/20.
                status += String.format(Locale.ROOT, " - %.0f/%.0f HP", ClientPartyData.getHealth(member), ClientPartyData.getMaxHealth(member));
            }
            graphics.drawString(font, name + " - " + status, LEFT, TOP + i * ROW, WHITE);
            String effects = ClientPartyData.getEffects(member).stream()
                .map(effect -> describe(member, effect)).collect(Collectors.joining(", "));
            // A member with no effects gets no second line, but the row height stays the same.
            if (!effects.isEmpty()) {
                graphics.drawString(font, effects, LEFT + 10, TOP + i * ROW + 12, WHITE);
            }
        }
        if (!ClientPartyData.getIgnoredPlayers().isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.partysystem.ignored"), LEFT, ignoredTop, WHITE);
        }
    }

    /** Effect id, level and the time left, counted from when the server sent the duration. */
    private static String describe(UUID member, EffectData effect) {
        // The countdown runs on the client between syncs. It divides the milliseconds since the
        // member's last effect update by 50, the length of one tick at 20 ticks per second.
        long elapsedTicks = (System.currentTimeMillis() - ClientPartyData.getLastEffectUpdateTime(member)) / 50;
        // The result is clamped at 0, so an effect that has run past its synced duration shows
        // 0:00 rather than a negative time.
        int ticksLeft = (int) Math.max(0, effect.duration() - elapsedTicks);
        // The amplifier is 0-based, so the level shown is amplifier + 1. Minutes are ticks / 1200
        // and seconds are ticks / 20 % 60. For example, 580 ticks left at amplifier 1 prints "2
        // (0:29)".
        return String.format(Locale.ROOT, "%s %d (%d:%02d)", effect.effectId(), effect.amplifier() + 1, ticksLeft / 1200, ticksLeft / 20 % 60);
    }

    private static Button button(Component label, int x, int y, Runnable action) {
        // Every button is 80 x 20, and the clicked Button is dropped so callers can pass a plain
        // Runnable.
        return Button.builder(label, button -> action.run()).bounds(x, y, 80, 20).build();
    }

    private static void send(PartyActionPayload.Action action, UUID target, String targetName) {
        // Every party action goes through this one payload. LEAVE, CREATE and INVITE pass a null
        // target, and INVITE passes the typed name instead.
        PacketDistributor.sendToServer(new PartyActionPayload(action, target, targetName));
    }
}
