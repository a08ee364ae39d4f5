// Stand-in for Minecraft 1.21.1's ClientPacketListener (not the real class): the tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.world.entity.player.Player;

public class ClientPacketListener {
    private final Collection<? extends Player> players;

    public ClientPacketListener(Collection<? extends Player> players) {
        this.players = players;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.stream().map(p -> new PlayerInfo(p.getGameProfile())).toList();
    }
}
