// Stand-in for DataFixerUpper's Codec (not the real interface): turns a value into a tag and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) { return encoder.apply(value); }
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, tag) -> value.ifPresent(v -> tag.put(name, encode(v))),
            tag -> tag.contains(name) ? Optional.of(decode(tag.get(name))) : Optional.empty());
    }
}
