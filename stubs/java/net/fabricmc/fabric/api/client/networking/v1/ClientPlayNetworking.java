// Stand-in for Fabric API's ClientPlayNetworking: clientbound receivers and a serverbound outbox (written for this mod's calls).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** Receivers by payload type, for the host to dispatch decoded clientbound payloads. */
    public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    /** Payloads sent to the server, in order; the host drains it. */
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when the type has a serverbound codec registered (the stand-in server accepts exactly those). */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.serverboundPlay().codecs().containsKey(type);
    }

    public static void send(CustomPacketPayload payload) {
        SENT.add(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
