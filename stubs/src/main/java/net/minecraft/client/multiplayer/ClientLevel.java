// Stand-in for Minecraft 1.21.1's ClientLevel (not the real class): sees the online players.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Collection<? extends Player> players;

    public ClientLevel(ResourceKey<Level> dimension, Collection<? extends Player> players) {
        super(null, dimension);
        this.players = players;
    }

    public Player getPlayerByUUID(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }
}
