/*
 * Carries a party command from a client to the server and carries it out against PartyManager and
 * each player's PLAYER_PARTY attachment. The codec sends the action as its lowercase name, the
 * target UUID as an optional and the target name as a string, where an empty name means no name
 * was given. handle runs on the server main thread and branches on the action, checking
 * membership, ownership and target lookups before changing anything. Each successful change marks
 * the manager dirty, then pushes fresh party data to clients with SyncPartyDataPayload and sends
 * translated chat messages to the players involved.
 */
package com.example.partymod.network;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server payload for party actions (create, leave, invite, accept, kick).
 */
public record PartyActionPayload(
        Action action,
        UUID target,
        String targetName
) implements CustomPacketPayload {

    public enum Action implements StringRepresentable {
        CREATE, LEAVE, INVITE, ACCEPT, KICK;

        /**
         * Round trip example: KICK is written as "kick" and read back by uppercasing to "KICK"; a
         * name that matches no constant makes valueOf throw IllegalArgumentException during
         * decoding.
         */
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC =
                ByteBufCodecs.STRING_UTF8.map(name -> valueOf(name.toUpperCase(Locale.ROOT)), Action::getSerializedName);

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    public static final CustomPacketPayload.Type<PartyActionPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("partysystem", "party_action"));

    public static final StreamCodec<ByteBuf, PartyActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Action.STREAM_CODEC, PartyActionPayload::action,
                    ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), p -> java.util.Optional.ofNullable(p.target),
                    ByteBufCodecs.STRING_UTF8, PartyActionPayload::targetName,
                    (action, targetOpt, targetName) -> new PartyActionPayload(action, targetOpt.orElse(null), targetName)
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PartyActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cast holds because this payload is only handled on the server side, where the
            // sending player is a ServerPlayer.
            var player = (net.minecraft.server.level.ServerPlayer) context.player();
            var manager = com.example.partymod.party.PartyManager.get(player.level());
            // Per-player attachment recording which party the player is in; it must be kept in
            // step with the party's own member list by each branch below.
            var playerData = player.getData(com.example.partymod.party.ModAttachments.PLAYER_PARTY);

            switch (payload.action) {
                case CREATE -> {
                    // A player can be in at most one party, so creating a party while in one is
                    // refused before anything changes.
                    if (playerData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.already_in_party"));
                        return;
                    }
                    com.example.partymod.party.Party party = manager.createParty(player.getUUID());
                    // The player's attachment is pointed at the new party before syncing, so the
                    // sync sees the creator as a member.
                    playerData.setPartyId(party.getId());
                    manager.markDirty();
                    SyncPartyDataPayload.syncToParty(player);
                    player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.party_created"));
                }
                case LEAVE -> {
                    if (!playerData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.not_in_party"));
                        return;
                    }
                    com.example.partymod.party.Party party = manager.getParty(playerData.getPartyId());
                    // The attachment can name a party the manager no longer knows; the stale id is
                    // cleared so the player can create or join again.
                    if (party == null) {
                        // Party in player data but not in manager - clear it
                        playerData.setPartyId(null);
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.data_cleared"));
                        return;
                    }
                    // Ownership is read before removal because afterwards the leaver is no longer
                    // a member.
                    boolean wasOwner = party.isOwner(player.getUUID());
                    party.removeMember(player.getUUID());
                    playerData.setPartyId(null);
                    manager.markDirty();

                    // An empty party is deleted from the manager instead of being left without an
                    // owner.
                    if (party.membersOrdered.isEmpty()) {
                        manager.removeParty(party.getId());
                    } else {
                        // Transfer ownership if owner left
                        if (wasOwner) {
                            // The new owner is whichever member is now first in membersOrdered;
                            // for example with members A, B, C and owner A leaving, B becomes
                            // owner.
                            UUID newOwner = party.membersOrdered.get(0);
                            party.setOwner(newOwner);
                            manager.markDirty();
                        }
                        // Sync to remaining members through the first one online
                        for (UUID memberId : party.membersOrdered) {
                            // One online remaining member is enough as the starting point for
                            // syncToParty; the loop stops at the first one found, and if none is
                            // online no sync is sent.
                            net.minecraft.server.level.ServerPlayer remaining = player.server.getPlayerList().getPlayer(memberId);
                            if (remaining != null) { SyncPartyDataPayload.syncToParty(remaining); break; }
                        }
                    }

                    // Отправляем явную пустую пачку ушедшему игроку, чтобы клиент точно обновился
                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                            new SyncPartyDataPayload(null, null, new java.util.ArrayList<>(), new java.util.HashMap<>(),
                                    new java.util.HashMap<>(), new java.util.HashMap<>(), new java.util.HashMap<>()));

                    // These messages are sent after the sync so the remaining members' data is
                    // already updated when they read them.
                    player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.you_left"));
                    // Notify all remaining members
                    for (UUID memberId : party.membersOrdered) {
                        net.minecraft.server.level.ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
                        if (member != null) member.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.player_left", player.getName().getString()));
                    }
                    // The new owner is told only if ownership actually moved and someone is left
                    // to receive it.
                    if (wasOwner && !party.membersOrdered.isEmpty()) {
                        UUID newOwner = party.getOwner();
                        net.minecraft.server.level.ServerPlayer newOwnerPlayer = player.server.getPlayerList().getPlayer(newOwner);
                        if (newOwnerPlayer != null) newOwnerPlayer.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.new_owner"));
                    }
                }
                case INVITE -> {
                    if (!playerData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.not_in_party"));
                        return;
                    }
                    com.example.partymod.party.Party party = manager.getParty(playerData.getPartyId());
                    if (party == null) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.party_not_found"));
                        return;
                    }
                    // Only the owner may invite; other members get an explanatory message and no
                    // invite is recorded.
                    if (!party.isOwner(player.getUUID())) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.only_owner_invite"));
                        return;
                    }
                    net.minecraft.server.level.ServerPlayer targetPlayer = null;
                    // A given name takes precedence over the UUID when looking up the invitee; the
                    // lookup only finds players who are currently online.
                    if (!payload.targetName.isEmpty()) {
                        targetPlayer = player.server.getPlayerList().getPlayerByName(payload.targetName);
                    } else if (payload.target != null) {
                        targetPlayer = player.server.getPlayerList().getPlayer(payload.target);
                    }
                    if (targetPlayer == null) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.player_not_found"));
                        return;
                    }
                    com.example.partymod.party.PlayerPartyData targetData = targetPlayer.getData(com.example.partymod.party.ModAttachments.PLAYER_PARTY);
                    // Players who already belong to a party cannot be invited, so an invite never
                    // targets a member of another party.
                    if (targetData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.target_already_in_party", targetPlayer.getName().getString()));
                        return;
                    }
                    // The invite is recorded on the party so that ACCEPT can check and consume it
                    // later.
                    party.invited.add(targetPlayer.getUUID());
                    // Отправляем уведомление о приглашении
                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(targetPlayer,
                            new com.example.partymod.network.InviteNotifyPayload(player.getUUID()));
                    player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.invite_sent", targetPlayer.getName().getString()));
                }
                case ACCEPT -> {
                    // Find inviter by UUID or name
                    net.minecraft.server.level.ServerPlayer inviter = null;
                    // The inviter must be online, since the party to join is found through the
                    // inviter's attachment.
                    if (!payload.targetName.isEmpty()) {
                        inviter = player.server.getPlayerList().getPlayerByName(payload.targetName);
                    } else if (payload.target != null) {
                        inviter = player.server.getPlayerList().getPlayer(payload.target);
                    }
                    if (inviter == null) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.inviter_offline"));
                        return;
                    }
                    com.example.partymod.party.PlayerPartyData inviterData = inviter.getData(com.example.partymod.party.ModAttachments.PLAYER_PARTY);
                    if (!inviterData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.not_in_party"));
                        return;
                    }
                    // This check comes after the inviter lookup, so an offline inviter is reported
                    // even when the accepting player is already in a party.
                    if (playerData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.already_in_party"));
                        return;
                    }
                    // Join inviter's party
                    com.example.partymod.party.Party party = manager.getParty(inviterData.getPartyId());
                    if (party == null) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.party_not_found"));
                        return;
                    }
                    // remove both checks and consumes the invite, so each invite can be accepted
                    // only once and accepting without one is refused.
                    if (!party.invited.remove(player.getUUID())) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.no_invite"));
                        return;
                    }
                    party.addMember(player.getUUID());
                    // Сохраняем имя нового участника
                    party.setPlayerName(player.getUUID(), player.getGameProfile().getName());
                    com.example.partymod.party.PartyManager.get(player.level()).markDirty();
                    playerData.setPartyId(party.getId());
                    manager.markDirty();
                    player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.accepted"));
                    // Syncing through the inviter covers the new member too, since both now belong
                    // to the same party.
                    SyncPartyDataPayload.syncToParty(inviter);
                }
                case KICK -> {
                    if (!playerData.isInParty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.not_in_party"));
                        return;
                    }
                    com.example.partymod.party.Party party = manager.getParty(playerData.getPartyId());
                    if (party == null) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.party_not_found"));
                        return;
                    }
                    // Only the owner may kick; other members get an explanatory message and
                    // nothing changes.
                    if (!party.isOwner(player.getUUID())) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.only_owner_kick"));
                        return;
                    }

                    // Найти цель: сначала по UUID, потом по имени
                    net.minecraft.server.level.ServerPlayer targetPlayer = null;
                    // Unlike INVITE, the UUID takes precedence over the name here, because offline
                    // members can only be kicked by UUID.
                    if (payload.target != null) {
                        targetPlayer = player.server.getPlayerList().getPlayer(payload.target);
                    } else if (!payload.targetName.isEmpty()) {
                        targetPlayer = player.server.getPlayerList().getPlayerByName(payload.targetName);
                    }

                    if (targetPlayer != null) {
                        // Цель в сети
                        if (targetPlayer.getUUID().equals(player.getUUID())) {
                            player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.cannot_kick_self"));
                            return;
                        }
                        // The target must be in this party; being online or in another party is
                        // not enough.
                        if (!party.isMember(targetPlayer.getUUID())) {
                            player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.member_not_in_party"));
                            return;
                        }
                        // Кикаем из партии
                        party.removeMember(targetPlayer.getUUID());
                        // The kicked player's attachment is cleared as well, so the party and the
                        // player agree that they are no longer linked.
                        com.example.partymod.party.PlayerPartyData targetData = targetPlayer.getData(com.example.partymod.party.ModAttachments.PLAYER_PARTY);
                        targetData.setPartyId(null);
                        // The kicker's sync runs after removal, so remaining clients receive the
                        // list without the kicked player.
                        manager.markDirty();

                        // Обновляем остальных участников
                        SyncPartyDataPayload.syncToParty(player);

                        // Отправляем пустую пачку кикнутому
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(targetPlayer,
                                new SyncPartyDataPayload(null, null, new java.util.ArrayList<>(), new java.util.HashMap<>(),
                                        new java.util.HashMap<>(), new java.util.HashMap<>(), new java.util.HashMap<>()));

                        // Уведомления
                        targetPlayer.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.you_were_kicked"));
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.kicked_player", targetPlayer.getName().getString()));
                    } else {
                        // Цель не в сети — ищем по UUID из пачки
                        UUID targetUuid = payload.target;
                        // An offline target can only be found by UUID; when only a name was sent,
                        // targetUuid is null and the kick is refused as not a member.
                        if (targetUuid == null || !party.isMember(targetUuid)) {
                            player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.member_not_in_party"));
                            return;
                        }
                        if (targetUuid.equals(player.getUUID())) {
                            player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.cannot_kick_self"));
                            return;
                        }
                        // With no online player there is no attachment to reset and no client to
                        // notify, so only the party record and the kicker are updated.
                        party.removeMember(targetUuid);
                        manager.markDirty();
                        SyncPartyDataPayload.syncToParty(player);
                        String offlineName = net.neoforged.neoforge.common.UsernameCache.getLastKnownUsername(targetUuid);
                        // When no cached name exists, the message uses the first eight hex digits
                        // of the UUID, like ClientPartyData.getPlayerName.
                        if (offlineName == null) offlineName = targetUuid.toString().substring(0, 8);
                        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("message.partymod.kicked_player", offlineName));
                    }
                }
            }
        });
    }
}
