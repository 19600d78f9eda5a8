// Stand-in for Fabric API's ServerPlayNetworking: serverbound receivers and a clientbound outbox (written for this mod's calls).
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** Receivers by payload type, for the host to dispatch decoded serverbound payloads. */
    public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    /** Payloads sent to players, in order; the host drains it. */
    public static final List<Sent> SENT = new ArrayList<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        SENT.add(new Sent(player, payload));
    }

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();
    }
}
