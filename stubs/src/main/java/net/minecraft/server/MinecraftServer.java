// Stand-in for Minecraft 1.21.1's MinecraftServer (not the real class): players, levels, saved data
// and tasks that run on the next tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ServerLevel> levels = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final GameProfileCache profileCache;
    private final DimensionDataStorage dataStorage;

    public MinecraftServer(GameProfileCache profileCache, Map<String, CompoundTag> savedData) {
        this.profileCache = profileCache;
        this.dataStorage = new DimensionDataStorage(savedData);
    }

    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public ServerLevel overworld() { return getLevel("overworld"); }

    public ServerLevel getLevel(String dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this,
            new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", d)), dataStorage));
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this call; tasks they queue wait for the next one. */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
