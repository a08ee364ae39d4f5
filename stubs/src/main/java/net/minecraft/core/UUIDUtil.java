// Stand-in for Minecraft 1.21.1's UUIDUtil (not the real class): UUID codecs.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.nbt.StringTag;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * Writes the UUID as its text form, unlike Minecraft, which stores four ints.
     */
    public static final Codec<UUID> CODEC = Codec.of(id -> StringTag.valueOf(id.toString()), tag -> UUID.fromString(tag.getAsString()));

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buf, UUID id) {
            buf.writeLong(id.getMostSignificantBits());
            buf.writeLong(id.getLeastSignificantBits());
        }

        @Override
        public UUID decode(ByteBuf buf) {
            return new UUID(buf.readLong(), buf.readLong());
        }
    };
}
