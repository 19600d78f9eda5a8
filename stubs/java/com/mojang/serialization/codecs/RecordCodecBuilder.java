// Stand-in for DataFixerUpper's RecordCodecBuilder: builds object codecs from fields (written for this mod's calls).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds object decoders whose grouped fields are each read from the same JSON object and then
 * passed to a constructor.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    /** Decoding only: the getter is not needed. */
    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
    }

    F read(JsonObject obj) { return field.decode(obj); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> a) { return new P1<>(a); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) { return new P2<>(a, b); }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> a) {
        /**
         * The inst argument is ignored, and a bad field throws at once, where DataFixerUpper
         * reports errors through a DataResult.
         */
        public MapCodec<O> apply(Instance<O> inst, Function<F1, O> ctor) {
            return new MapCodec<>() {
                @Override public O decode(JsonObject obj) { return ctor.apply(a.read(obj)); }
            };
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) {
        public MapCodec<O> apply(Instance<O> inst, BiFunction<F1, F2, O> ctor) {
            return new MapCodec<>() {
                @Override public O decode(JsonObject obj) { return ctor.apply(a.read(obj), b.read(obj)); }
            };
        }
    }
}
