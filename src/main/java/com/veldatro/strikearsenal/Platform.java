package com.veldatro.strikearsenal;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * The small set of services the common code needs from the loader it is running on:
 * sending a packet to the server from the client, and sending one to a single player from the server.
 */
public interface Platform {
    /** A short human name for the loader, used in log output. */
    String loaderName();

    /** Client-side: send a packet to the server. */
    void sendToServer(CustomPacketPayload payload);

    /** Server-side: send a packet to one specific player. */
    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
}
