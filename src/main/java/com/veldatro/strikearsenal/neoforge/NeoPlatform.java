package com.veldatro.strikearsenal.neoforge;

import com.veldatro.strikearsenal.Platform;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** NeoForge's Platform: client sends go through the sender NeoClient installs. */
public final class NeoPlatform implements Platform {
    /** Set by NeoClient on the client; stays null on a dedicated server. */
    static Consumer<CustomPacketPayload> clientSender;

    @Override
    public String loaderName() {
        return "NeoForge";
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        if (clientSender != null) clientSender.accept(payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
