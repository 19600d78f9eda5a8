package com.veldatro.strikearsenal.fabric;

import com.veldatro.strikearsenal.Platform;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Fabric's Platform: client sends go through the sender FabricClient installs. */
public final class FabricPlatform implements Platform {
    /** Set by FabricClient on the client; stays null on a dedicated server. */
    static Consumer<CustomPacketPayload> clientSender;

    @Override
    public String loaderName() {
        return "Fabric";
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        if (clientSender != null) clientSender.accept(payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
