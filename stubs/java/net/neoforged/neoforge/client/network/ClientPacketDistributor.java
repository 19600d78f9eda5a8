// Stand-in for NeoForge's ClientPacketDistributor: serverbound outbox (written for this mod's calls).
package net.neoforged.neoforge.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** Payloads sent to the server, in order; the host drains it. */
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();

    public static void sendToServer(CustomPacketPayload payload) { SENT.add(payload); }
}
