// Stand-in for Minecraft 1.21.1's Entity (not the real class): UUID, name, level, position and
// NeoForge data attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    public final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final UUID uuid;
    private final String name;
    private Level level;
    private double x, y, z;

    protected Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() { return uuid; }
    /**
     * Always the name given to the constructor here; the game's Entity returns a custom name or
     * its entity type's name.
     */
    public Component getName() { return Component.literal(name); }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), t -> t.defaultValue().get());
    }
}
