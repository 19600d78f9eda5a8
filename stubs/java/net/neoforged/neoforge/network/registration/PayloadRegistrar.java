// Stand-in for NeoForge's PayloadRegistrar: payload type -> codec and handler per direction (written for this mod's calls).
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps one map per direction keyed by payload type; both play methods go through add, which
 * throws on a type already in that map and returns this for chaining.
 */
public final class PayloadRegistrar {
    public final Map<CustomPacketPayload.Type<?>, Registration<?>> toServer = new LinkedHashMap<>();
    public final Map<CustomPacketPayload.Type<?>, Registration<?>> toClient = new LinkedHashMap<>();

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(toServer, new Registration<>(type, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(toClient, new Registration<>(type, codec, handler));
    }

    private PayloadRegistrar add(Map<CustomPacketPayload.Type<?>, Registration<?>> map, Registration<?> r) {
        if (map.putIfAbsent(r.type(), r) != null) throw new IllegalArgumentException("payload type already registered: " + r.type());
        return this;
    }
}
