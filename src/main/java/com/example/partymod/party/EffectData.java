/*
 * Record of one active effect as sent to clients. from copies the effect's registered name, its
 * 0-based amplifier and its remaining ticks from a live MobEffectInstance. STREAM_CODEC writes
 * these three fields in order, as a UTF-8 string followed by two ints.
 */
package com.example.partymod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * One active effect of a party member: effect id, amplifier and duration in ticks.
 */
public record EffectData(String effectId, int amplifier, int duration) {

    public static final StreamCodec<ByteBuf, EffectData> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, EffectData::effectId,
        ByteBufCodecs.INT, EffectData::amplifier,
        ByteBufCodecs.INT, EffectData::duration,
        EffectData::new
    );

    public static EffectData from(MobEffectInstance instance) {
        return new EffectData(instance.getEffect().getRegisteredName(), instance.getAmplifier(), instance.getDuration());
    }
}
