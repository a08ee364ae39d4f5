// Stand-in for NeoForge 21.1's PacketDistributor (not the real class): hands packets to the host's connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Host;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Host.toClient(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Host.toServer(Host.clientPlayer(), payload);
    }
}
