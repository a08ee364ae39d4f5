/*
 * Server-to-client message carrying only the UUID of the player who sent a party invite. The
 * stream codec writes and reads that single UUID, and TYPE gives the channel id the payload is
 * registered under. On receipt the handler runs on the client main thread, drops invites from
 * players in the local ignore list, and otherwise passes the inviter to
 * ClientPartyData.setPendingInvite, which records it and opens the invite screen.
 */
package com.example.partymod.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client payload to notify about a pending party invite.
 */
public record InviteNotifyPayload(UUID inviterId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<InviteNotifyPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("partysystem", "invite_notify"));

    /**
     * Wire format is one UUID, rebuilt into the record by the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, InviteNotifyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, InviteNotifyPayload::inviterId,
                    InviteNotifyPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(InviteNotifyPayload payload, IPayloadContext context) {
        // enqueueWork moves the handling onto the main thread, where screen changes and
        // ClientPartyData reads happen.
        context.enqueueWork(() -> {
            // Check if this player is in our ignore list
            UUID inviterId = payload.inviterId();
            // Ignored invites never reach setPendingInvite, so no pending invite is stored and no
            // screen opens.
            if (com.example.partymod.network.ClientPartyData.isIgnored(inviterId)) {
                // Silently ignore the invite - don't show any message
                return;
            }
            ClientPartyData.setPendingInvite(inviterId);
        });
    }
}
