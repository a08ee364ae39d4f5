// Stand-in for Minecraft 1.21.1's ByteBufCodecs (not the real interface): codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        public void encode(ByteBuf buf, Integer value) { buf.writeInt(value); }
        public Integer decode(ByteBuf buf) { return buf.readInt(); }
    };

    StreamCodec<ByteBuf, Float> FLOAT = new StreamCodec<>() {
        public void encode(ByteBuf buf, Float value) { buf.writeFloat(value); }
        public Float decode(ByteBuf buf) { return buf.readFloat(); }
    };

    /**
     * Length goes out as a fixed four-byte int with no maximum, where Minecraft writes a VarInt
     * and limits the length.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public void encode(ByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buf.writeInt(bytes.length).writeBytes(bytes);
        }

        public String decode(ByteBuf buf) {
            return buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
        }
    };

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return new StreamCodec<>() {
            public void encode(B buf, Optional<V> value) {
                buf.writeBoolean(value.isPresent());
                value.ifPresent(v -> codec.encode(buf, v));
            }

            public Optional<V> decode(B buf) {
                return buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty();
            }
        };
    }

    /**
     * Size is a four-byte int here, not Minecraft's VarInt.
     */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return new StreamCodec<>() {
            public void encode(B buf, C values) {
                buf.writeInt(values.size());
                values.forEach(v -> codec.encode(buf, v));
            }

            public C decode(B buf) {
                int size = buf.readInt();
                C values = factory.apply(size);
                for (int i = 0; i < size; i++) values.add(codec.decode(buf));
                return values;
            }
        };
    }

    /**
     * Size is a four-byte int here, not Minecraft's VarInt.
     */
    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return new StreamCodec<>() {
            public void encode(B buf, M map) {
                buf.writeInt(map.size());
                map.forEach((k, v) -> {
                    keyCodec.encode(buf, k);
                    valueCodec.encode(buf, v);
                });
            }

            public M decode(B buf) {
                int size = buf.readInt();
                M map = factory.apply(size);
                for (int i = 0; i < size; i++) map.put(keyCodec.decode(buf), valueCodec.decode(buf));
                return map;
            }
        };
    }
}
