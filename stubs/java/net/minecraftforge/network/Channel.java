// Stand-in for Forge's Channel: payload registrations per direction and an outbox of sends (written for this mod's calls).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class Channel<T> {
    public final Map<CustomPacketPayload.Type<?>, Registration<?>> serverbound, clientbound;
    /** Sent payloads with their targets, in order; the host drains it. */
    public final List<Sent<T>> sent = new ArrayList<>();
    /** Every channel built, in order (the network registry the host reads). */
    public static final List<Channel<?>> ALL = new ArrayList<>();

    Channel(Map<CustomPacketPayload.Type<?>, Registration<?>> serverbound, Map<CustomPacketPayload.Type<?>, Registration<?>> clientbound) {
        this.serverbound = Collections.unmodifiableMap(serverbound);
        this.clientbound = Collections.unmodifiableMap(clientbound);
        ALL.add(this);
    }

    public void send(T payload, PacketDistributor.PacketTarget target) { sent.add(new Sent<>(payload, target)); }

    public record Sent<T>(T payload, PacketDistributor.PacketTarget target) {}

    public record Registration<M extends CustomPacketPayload>(CustomPacketPayload.Type<M> type, StreamCodec<? super RegistryFriendlyByteBuf, M> codec,
                                  BiConsumer<M, Context> handler) {}

    /** Handler context: the sending player for serverbound payloads, null on the client. */
    public record Context(ServerPlayer sender) {
        public ServerPlayer getSender() { return sender; }
    }
}
