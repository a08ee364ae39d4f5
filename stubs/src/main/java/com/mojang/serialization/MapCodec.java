// Stand-in for DataFixerUpper's MapCodec (not the real class): fields of a compound tag.
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public interface MapCodec<A> {
    void encode(A value, CompoundTag tag);

    A decode(CompoundTag tag);

    static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>() {
            public void encode(A value, CompoundTag tag) { encoder.accept(value, tag); }
            public A decode(CompoundTag tag) { return decoder.apply(tag); }
        };
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((value, tag) -> encode(from.apply(value), tag), tag -> to.apply(decode(tag)));
    }

    default Codec<A> codec() {
        // A non-compound tag throws ClassCastException here; DataFixerUpper's map codec returns an
        // error result instead.
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> decode((CompoundTag) tag));
    }
}
