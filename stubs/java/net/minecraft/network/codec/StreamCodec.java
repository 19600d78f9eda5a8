// Stand-in for Minecraft's StreamCodec: binary encode/decode of a value (written for this mod's calls).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }
            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** Codec whose value writes itself ({@code writer.accept(value, buf)}) and is read by {@code reader}. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> writer, Function<B, V> reader) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return reader.apply(buf); }
            @Override public void encode(B buf, V value) { writer.encode(value, buf); }
        };
    }

    @FunctionalInterface
    interface StreamMemberEncoder<B, V> {
        void encode(V value, B buf);
    }
}
