/*
 * Screen opened for one inviter's UUID, with three buttons. Accept sends an ACCEPT action naming
 * the inviter to the server, Decline only closes the screen, and Ignore adds the inviter to
 * ClientPartyData's ignore list and closes. Rendering draws the title and a line naming the
 * inviter, with the name looked up through ClientPartyData.
 */
package com.example.partymod.client.gui;

import com.example.partymod.network.ClientPartyData;
import com.example.partymod.network.PartyActionPayload;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Opens when a party invite arrives: accept, decline, or ignore the inviter's invites from now on.
 */
public class InviteScreen extends Screen {

    private final UUID inviterId;

    public InviteScreen(UUID inviterId) {
        super(Component.translatable("gui.partysystem.invite.title"));
        this.inviterId = inviterId;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.partysystem.accept"), button -> {
            // The inviter's UUID is the target here, and the name argument is sent empty.
            PacketDistributor.sendToServer(new PartyActionPayload(PartyActionPayload.Action.ACCEPT, inviterId, ""));
            onClose();
        }).bounds(20, 60, 80, 20).build());
        // Declining sends nothing to the server; the screen just closes.
        addRenderableWidget(Button.builder(Component.translatable("gui.partysystem.decline"), button -> onClose())
            .bounds(110, 60, 80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.partysystem.ignore"), button -> {
            // The ignore list changes only on the client, and nothing about it is sent to the
            // server from here.
            ClientPartyData.ignoreInvitesFrom(inviterId);
            onClose();
        }).bounds(200, 60, 80, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The text is drawn after super.render, so it lands on top of the background and the
        // buttons.
        graphics.drawString(font, title, 20, 10, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("gui.partysystem.invite.text", ClientPartyData.getPlayerName(inviterId)), 20, 30, 0xFFFFFF);
    }
}
