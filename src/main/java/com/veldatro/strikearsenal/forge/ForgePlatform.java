package com.veldatro.strikearsenal.forge;

import com.veldatro.strikearsenal.Platform;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Forge's Platform: both directions go over ForgeMain.CHANNEL. */
public final class ForgePlatform implements Platform {
    /** Set by ForgeClient on the client; stays null on a dedicated server. */
    static Consumer<CustomPacketPayload> clientSender;

    @Override
    public String loaderName() {
        return "Forge";
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        if (clientSender != null) clientSender.accept(payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ForgeMain.CHANNEL.send(payload, PacketDistributor.PLAYER.with(player));
    }
}
