package com.example.partymod.party;

import com.example.partymod.network.SyncPartyDataPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "partysystem")
public class PartyEvents {


    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        // Only damage whose source entity is a player is filtered. Mobs and the environment still
        // hurt party members.
        if (!(event.getSource().getEntity() instanceof Player attacker)) return;

        LivingEntity target = event.getEntity();

        if (target instanceof Player targetPlayer) {
            if (areInSameParty(attacker, targetPlayer)) {
                // Cancelling the incoming event stops the damage before it is applied.
                event.setCanceled(true);
            }
        }
        // Cancelar daño a mascotas (TamableAnimal: gatos, lobos, loros, etc.)
        else if (target instanceof TamableAnimal pet) {
            // The owner UUID is null for untamed animals, and handlePetDamage then lets the damage
            // through.
            handlePetDamage(attacker, pet.getOwnerUUID(), event);
        }
        // Cancelar daño a caballos (AbstractHorse: caballos, burros, mulas)
        // Los caballos extienden AbstractHorse, NO TamableAnimal, por lo que necesitan un handler separado.
        else if (target instanceof AbstractHorse horse) {
            handlePetDamage(attacker, horse.getOwnerUUID(), event);
        }
    }

    private static void handlePetDamage(Player attacker, UUID ownerUUID, LivingIncomingDamageEvent event) {
        if (ownerUUID != null && areInSameParty(attacker, ownerUUID)) {
            event.setCanceled(true);
        }
    }

    // ── Jugador entra al servidor ─────────────────────────────────────
    // El attachment del jugador puede apuntar a una party que ya no existe
    // o de la que ya no es miembro. En ese caso se limpia el attachment.
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        var data = player.getData(ModAttachments.PLAYER_PARTY);
        if (!data.isInParty()) {
            // Sin party: enviar estado vacío al cliente para que la pantalla se abra sin datos viejos
            PacketDistributor.sendToPlayer(player,
                new SyncPartyDataPayload(null, null,
                    new ArrayList<>(),
                    new HashMap<>(),
                    new HashMap<>(),
                    new HashMap<>(),
                    new HashMap<>()));
            return;
        }

        PartyManager manager = PartyManager.get(player.level());
        Party party = manager.getParty(data.getPartyId());
        if (party == null || !party.isMember(player.getUUID())) {
            // La party ya no existe o el jugador ya no es miembro: limpiar el dato del jugador
            data.setPartyId(null);
            PacketDistributor.sendToPlayer(player,
                new SyncPartyDataPayload(null, null,
                    new ArrayList<>(),
                    new HashMap<>(),
                    new HashMap<>(),
                    new HashMap<>(),
                    new HashMap<>()));
            return;
        }

        // Sincronizar el estado de party con el cliente (incluye nombres)
        SyncPartyDataPayload.syncToParty(player);
    }

    // ── Jugador reaparece tras la muerte ──────────────────────────────
    // El sync se difiere con dos execute anidados para que el cliente
    // reciba la HP ya restaurada tras el respawn.
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Every path below ends with exactly one sync, either the deferred party sync or the empty
        // payload.
        PartyManager manager = PartyManager.get(player.getServer());
        var data = player.getData(ModAttachments.PLAYER_PARTY);

        if (data.isInParty()) {
            Party party = manager.getParty(data.getPartyId());
            if (party != null && party.isMember(player.getUUID())) {
                player.getServer().execute(() ->
                    player.getServer().execute(() -> SyncPartyDataPayload.syncToParty(player))
                );
                return;  // El sync se maneja arriba
            } else {
                // La party no existe: limpiar datos
                data.setPartyId(null);
            }
        }

        // Sin party: enviar estado vacío al cliente
        PacketDistributor.sendToPlayer(player,
            new SyncPartyDataPayload(null, null,
                new ArrayList<>(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>()));
    }

    // ── Jugador recibe daño ───────────────────────────────────────────
    // Usamos LivingDamageEvent.Post para que la HP se sincronice después de aplicar el daño.
    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        // Post fires after the damage is applied, so getHealth already reflects the hit.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var data = player.getData(ModAttachments.PLAYER_PARTY);
        if (!data.isInParty()) return;
        SyncPartyDataPayload.syncToParty(player);
    }

    // ── Jugador recupera vida ─────────────────────────────────────────
    // The heal event fires before health is raised, so the sync waits for the next tick handler.
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var data = player.getData(ModAttachments.PLAYER_PARTY);
        if (!data.isInParty()) return;
        pendingSync.add(player.getUUID());
    }

    // ── Jugador muere ─────────────────────────────────────────────────
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var data = player.getData(ModAttachments.PLAYER_PARTY);
        if (!data.isInParty()) return;
        // This sends the health at the moment of death. The respawn handler sends another sync
        // once health is restored.
        SyncPartyDataPayload.syncToParty(player);
    }

    // ── Helper: ¿están dos jugadores en la misma party? ─────────────
    private static boolean areInSameParty(Player p1, Player p2) {
        // A player counts as being in a party with themselves, so damage whose source is the same
        // player is cancelled too.
        if (p1 == p2) return true;  // Uno mismo cuenta como misma party
        var data1 = p1.getData(ModAttachments.PLAYER_PARTY);
        var data2 = p2.getData(ModAttachments.PLAYER_PARTY);
        if (data1.isInParty() && data2.isInParty()) {
            // This compares only the party ids stored in both attachments and does not ask
            // PartyManager whether the party exists.
            return data1.getPartyId().equals(data2.getPartyId());
        }
        return false;
    }

    private static boolean areInSameParty(Player attacker, UUID targetOwnerUUID) {
        // El propio dueño cuenta como misma party (sus mascotas quedan protegidas)
        if (attacker.getUUID().equals(targetOwnerUUID)) return true;
        var data = attacker.getData(ModAttachments.PLAYER_PARTY);
        if (!data.isInParty()) return false;
        PartyManager manager = PartyManager.get(attacker.level());
        Party party = manager.getParty(data.getPartyId());
        // This consults the stored party instead of an attachment, because the owner may be
        // offline.
        return party != null && party.isMember(targetOwnerUUID);
    }

    // Jugadores cuyo estado de efectos o vida (curación) cambió en el tick actual
    private static final Set<UUID> pendingSync = new HashSet<>();

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        // The effect events only record the player. The sync happens once in the next tick
        // handler, so several changes in one tick cost one sync.
        if (event.getEntity() instanceof ServerPlayer player) pendingSync.add(player.getUUID());
    }

    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (event.getEntity() instanceof ServerPlayer player) pendingSync.add(player.getUUID());
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        if (event.getEntity() instanceof ServerPlayer player) pendingSync.add(player.getUUID());
    }

    // Detectar uso de leche (limpia todos los efectos)
    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only milk is tracked here. Other consumed items rely on the effect events.
        if (event.getItem().getItem() == Items.MILK_BUCKET) {
            pendingSync.add(player.getUUID());
        }
    }

    /**
     * Counts server ticks between periodic syncs. At 20 ticks per second, 40 ticks is two seconds.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTickPost(ServerTickEvent.Post event) {
        // Sync INMEDIATO al cambiar efectos (no espera al intervalo periódico)
        if (!pendingSync.isEmpty()) {
            for (UUID id : pendingSync) {
                ServerPlayer player = event.getServer().getPlayerList().getPlayer(id);
                // Players who logged out before the tick are skipped. They are removed from the
                // set by the clear below either way.
                if (player != null) {
                    var data = player.getData(ModAttachments.PLAYER_PARTY);
                    if (data.isInParty()) SyncPartyDataPayload.syncToParty(player);
                }
            }
            // The set is cleared after the loop, not during it, because removing from a HashSet
            // inside its for-each would throw.
            pendingSync.clear();
        }

        // Sync periódico cada 40 ticks (2 s) para actualizar HP sin coste excesivo de red
        if (++tickCounter >= 40) {
            tickCounter = 0;
            Set<UUID> syncedParties = new HashSet<>();
            for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
                var data = player.getData(ModAttachments.PLAYER_PARTY);
                if (!data.isInParty()) continue;
                UUID partyId = data.getPartyId();
                // syncToParty already reaches every online member, so one call per party per
                // interval is enough. add returns false for later members of the same party.
                if (syncedParties.add(partyId)) {
                    SyncPartyDataPayload.syncToParty(player);
                }
            }
        }
    }

    // ── Jugador clonado (muerte o cambio de dimensión) ────────────────
    // Copiamos la party del jugador original si no se transfirió al clon.
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) return;
        if (!(event.getOriginal() instanceof ServerPlayer oldPlayer)) return;

        var oldData = oldPlayer.getData(ModAttachments.PLAYER_PARTY);
        var newData = newPlayer.getData(ModAttachments.PLAYER_PARTY);

        // Si la data se perdió en la copia, la restauramos del original
        if (oldData.isInParty() && !newData.isInParty()) {
            // Only the party id is copied, and only when the clone has none, so an id the clone
            // already carries is kept.
            newData.setPartyId(oldData.getPartyId());
        }
    }

}
