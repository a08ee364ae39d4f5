package com.example.partymod.network;

import com.example.partymod.PartyMod;
import com.example.partymod.client.gui.PartyScreen;
import com.example.partymod.party.EffectData;
import com.example.partymod.party.ModAttachments;
import com.example.partymod.party.Party;
import com.example.partymod.party.PartyManager;
import com.example.partymod.party.PlayerPartyData;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.UsernameCache;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of one party sent from server to client. A null partyId means the receiver has no
 * party, and the collections are then empty. The maps are keyed by member UUID and may leave out
 * offline members.
 */
public record SyncPartyDataPayload(
    @Nullable UUID partyId,
    @Nullable UUID ownerId,
    List<UUID> members,
    Map<UUID, Float> healthMap,
    Map<UUID, Float> maxHealthMap,
    Map<UUID, List<EffectData>> effects,
    Map<UUID, String> playerNames
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncPartyDataPayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("partysystem", "sync_party"));

    /**
     * Encode and decode must handle the fields in exactly the same order, so adding a field means
     * changing both methods together.
     */
    public static final StreamCodec<ByteBuf, SyncPartyDataPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buf, SyncPartyDataPayload payload) {
            // Each nullable UUID is preceded by a presence flag. A null costs one byte, and the
            // flag tells decode whether 16 UUID bytes follow.
            boolean hasPartyId = payload.partyId != null;
            buf.writeBoolean(hasPartyId);
            if (hasPartyId) UUIDUtil.STREAM_CODEC.encode(buf, payload.partyId);

            boolean hasOwnerId = payload.ownerId != null;
            buf.writeBoolean(hasOwnerId);
            if (hasOwnerId) UUIDUtil.STREAM_CODEC.encode(buf, payload.ownerId);

            // The collection and map codecs are typed to ArrayList and HashMap, so every field is
            // copied into those types before encoding.
            ByteBufCodecs.collection(ArrayList::new, UUIDUtil.STREAM_CODEC)
                .encode(buf, new ArrayList<>(payload.members));
            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.FLOAT)
                .encode(buf, new HashMap<>(payload.healthMap));
            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.FLOAT)
                .encode(buf, new HashMap<>(payload.maxHealthMap));

            // Each effect list is copied into an ArrayList so that the map matches the value type
            // of the nested collection codec.
            HashMap<UUID, ArrayList<EffectData>> tempEffects = new HashMap<>();
            for (Map.Entry<UUID, List<EffectData>> entry : payload.effects.entrySet()) {
                tempEffects.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC,
                    ByteBufCodecs.collection(ArrayList::new, EffectData.STREAM_CODEC))
                .encode(buf, tempEffects);

            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.STRING_UTF8)
                .encode(buf, new HashMap<>(payload.playerNames));
        }

        @Override
        public SyncPartyDataPayload decode(ByteBuf buf) {
            UUID partyId = buf.readBoolean() ? UUIDUtil.STREAM_CODEC.decode(buf) : null;
            UUID ownerId = buf.readBoolean() ? UUIDUtil.STREAM_CODEC.decode(buf) : null;

            List<UUID> members = ByteBufCodecs.collection(ArrayList::new, UUIDUtil.STREAM_CODEC).decode(buf);
            Map<UUID, Float> healthMap = ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.FLOAT).decode(buf);
            Map<UUID, Float> maxHealthMap = ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.FLOAT).decode(buf);

            Map<UUID, ArrayList<EffectData>> tempEffects = ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC,
                    ByteBufCodecs.collection(ArrayList::new, EffectData.STREAM_CODEC)).decode(buf);
            // The map is rebuilt because a map with ArrayList values is not assignable to the
            // record's map with List values.
            Map<UUID, List<EffectData>> effects = new HashMap<>();
            for (Map.Entry<UUID, ArrayList<EffectData>> entry : tempEffects.entrySet()) {
                effects.put(entry.getKey(), entry.getValue());
            }

            Map<UUID, String> playerNames = ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.STRING_UTF8).decode(buf);

            return new SyncPartyDataPayload(partyId, ownerId, members, healthMap, maxHealthMap, effects, playerNames);
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void syncToParty(ServerPlayer player) {
        var data = player.getData(ModAttachments.PLAYER_PARTY);
        // Only a player in a party triggers a sync here. The event handlers send the empty payload
        // themselves.
        if (!data.isInParty()) return;

        PartyManager manager = PartyManager.get(player.level());
        Party party = manager.getParty(data.getPartyId());
        if (party == null) return;

        Map<UUID, Float> healthMap = new HashMap<>();
        Map<UUID, Float> maxHealthMap = new HashMap<>();
        Map<UUID, List<EffectData>> effectsMap = new HashMap<>();
        Map<UUID, String> playerNames = new HashMap<>();

        // Health, max health and effects are filled only for online members. Offline members
        // appear only in members and playerNames.
        for (UUID memberId : party.getMembers()) {
            ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
            if (member != null) {
                // Obtener nombre actual del jugador
                String currentName = member.getGameProfile().getName();
                healthMap.put(memberId, member.getHealth());
                maxHealthMap.put(memberId, member.getMaxHealth());
                // Siempre enviar el nombre actual
                playerNames.put(memberId, currentName);
                // Actualizamos la Party con el nombre actual (para cuando se desconecte)
                party.setPlayerName(memberId, currentName);

                List<EffectData> list = member.getActiveEffects().stream()
                    .map(EffectData::from).toList();
                // A member with no active effects gets no entry rather than an empty list.
                if (!list.isEmpty()) effectsMap.put(memberId, list);
            } else {
                // Jugador offline: usar el nombre almacenado, o el fallback si el nombre almacenado es solo un UUID.
                String storedName = party.getPlayerName(memberId);
                String fallbackName = getFallbackName(player, memberId, storedName);
                playerNames.put(memberId, fallbackName);
                // Si hemos obtenido un nombre válido (no UUID), guardarlo para futuras consultas
                if (!fallbackName.equals(memberId.toString().substring(0, 8))) {
                    party.setPlayerName(memberId, fallbackName);
                }
            }
        }

        // Persistir cualquier nombre actualizado en la party
        manager.markDirty();

        // One payload instance is built and sent to every online member, so all of them receive
        // the same view.
        SyncPartyDataPayload payload = new SyncPartyDataPayload(
            party.getId(), party.getOwner(),
            party.getMembers(),
            healthMap, maxHealthMap, effectsMap, playerNames
        );

        for (UUID memberId : party.getMembers()) {
            ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
            if (member != null) {
                PacketDistributor.sendToPlayer(member, payload);
            }
        }

        // This logs at info level on every sync, including the periodic one every 40 ticks.
        PartyMod.LOGGER.info("SyncPartyData sent to {} members. playerNames: {}", party.getMembers().size(), playerNames);
    }

    /**
     * Metodo helper para obtener el nombre de un jugador offline.
     * Probamos en orden:
     * 1. Nombre almacenado en la Party (si existe y no es UUID)
     * 2. Cache de NeoForge (getLastKnownUsername)
     * 3. ProfileCache del servidor
     * 4. UUID abreviado como último recurso
     */
    private static String getFallbackName(ServerPlayer requester, UUID memberId, String currentStored) {
        // 1. Si ya tenemos un nombre valido (no UUID), usarlo
        if (currentStored != null && !currentStored.isEmpty() && !currentStored.equals(memberId.toString().substring(0, 8))) {
            // An empty string is the placeholder Party keeps for members whose name is not yet
            // known, so it falls through to the caches.
            return currentStored;
        }

        // 2. Probar con el cache de NeoForge
        String cached = UsernameCache.getLastKnownUsername(memberId);
        if (cached != null && !cached.isEmpty()) {
            return cached;
        }

        // 3. Probar con el ProfileCache del servidor
        Optional<GameProfile> profile = requester.server.getProfileCache().get(memberId);
        if (profile.isPresent() && profile.get().getName() != null) {
            return profile.get().getName();
        }

        // 4. Ultimo recurso: UUID abreviado
        return memberId.toString().substring(0, 8);
    }

    /**
     * Manejador del lado del cliente.
     * Se ejecuta en el thread del juego del cliente.
     * Actualiza ClientPartyData con la información recibida.
     * Si hubo cambios importantes (entró/salió de party, cambió el dueño),
     * refresca la pantalla de party si está abierta; si no, solo actualiza la lista de miembros.
     */
    public static void handle(SyncPartyDataPayload payload, IPayloadContext context) {
        // enqueueWork moves the client state and screen updates onto the client game thread.
        context.enqueueWork(() -> {
            // Actualizar datos cacheados del cliente
            if (payload.partyId == null) {
                // The clear runs only while the client still considers itself in a party.
                if (ClientPartyData.isInParty()) {
                    ClientPartyData.clear();
                }
            } else {
                ClientPartyData.set(payload);
            }
            // Detectar cambios importantes y refrescar la pantalla si está abierta
            if (ClientPartyData.hasPartyStatusChanged() || ClientPartyData.hasOwnershipChanged() || payload.partyId() == null) {
                PartyScreen.refreshIfOpen();
            } else {
                // Solo cambios en healthMap, effectsMap o playerNames: actualizamos sin reabrir
                PartyScreen.updateMemberListIfOpen();
            }
        });
    }
}
