// Stand-in for Minecraft 1.21.1's ServerLevel (not the real class).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(server, dimension);
        this.dataStorage = dataStorage;
    }

    /**
     * Shared by all levels here, unlike the game's per-dimension storage.
     */
    public DimensionDataStorage getDataStorage() { return dataStorage; }
}
