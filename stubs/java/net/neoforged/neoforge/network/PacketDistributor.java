// Stand-in for NeoForge's PacketDistributor: clientbound outbox (written for this mod's calls).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Payloads sent to players, in order; the host drains it. */
    public static final List<Sent> SENT = new ArrayList<>();

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { SENT.add(new Sent(player, payload)); }
}
