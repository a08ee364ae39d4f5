// Stand-in for Minecraft 1.21.1's ServerPlayer (not the real class): its chat messages go to the host's output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import standin.Host;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public void sendSystemMessage(Component message) {
        Host.print(getName().getString() + ": " + message.getString());
    }
}
