// Stand-in for Forge's ChannelBuilder: fluent builder for a payload Channel (written for this mod's calls).
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Collects payload registrations per direction and builds a Channel from them; named ignores its
 * name and networkProtocolVersion its version in this stub, unlike Forge, which keeps both for the
 * channel it builds.
 */
public final class ChannelBuilder {
    private ChannelBuilder() {}

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(); }

    public ChannelBuilder networkProtocolVersion(int version) { return this; }

    public PayloadBuilder payloadChannel() { return new PayloadBuilder(); }

    public final class PayloadBuilder {
        private final Map<CustomPacketPayload.Type<?>, Channel.Registration<?>> serverbound = new LinkedHashMap<>();
        private final Map<CustomPacketPayload.Type<?>, Channel.Registration<?>> clientbound = new LinkedHashMap<>();
        private Map<CustomPacketPayload.Type<?>, Channel.Registration<?>> current;

        public PayloadBuilder play() { return this; }

        public PayloadBuilder serverbound() { current = serverbound; return this; }

        public PayloadBuilder clientbound() { current = clientbound; return this; }

        public <M extends CustomPacketPayload> PayloadBuilder addMain(CustomPacketPayload.Type<M> type,
                StreamCodec<? super RegistryFriendlyByteBuf, M> codec, BiConsumer<M, Channel.Context> handler) {
            if (current == null) throw new IllegalStateException("choose serverbound() or clientbound() first");
            if (current.putIfAbsent(type, new Channel.Registration<>(type, codec, handler)) != null)
                throw new IllegalArgumentException("payload type already registered: " + type);
            return this;
        }

        public Channel<CustomPacketPayload> build() {
            return new Channel<>(serverbound, clientbound);
        }
    }
}
