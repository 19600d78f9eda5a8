/*
 * Registers the mod's shared content and server-side networking when the game starts.
 * StrikeArsenal receives the Fabric platform first. Blocks and entities are created and then
 * registered, while items and particles are registered by iterating SAItems and SAParticles. The
 * creative tab, the payload codecs for each direction and the server hooks follow. Those hooks
 * send gun input, server ticks and disconnects to ShooterManager.
 */
package com.veldatro.strikearsenal.fabric;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAEntities;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.server.ShooterManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class FabricMain implements ModInitializer {
    @Override
    public void onInitialize() {
        StrikeArsenal.init(new FabricPlatform());

        // create builds the block that the next line registers, so these two calls must stay in
        // this order; the same holds for SAEntities.create and the grenade registration.
        SABlocks.create();
        Registry.register(BuiltInRegistries.BLOCK, SABlocks.PLANTED_C4_KEY, SABlocks.PLANTED_C4);

        SAItems.forEach((key, item) -> Registry.register(BuiltInRegistries.ITEM, key, item));
        SAParticles.forEach((id, t) -> Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, t));
        SAEntities.create();
        Registry.register(BuiltInRegistries.ENTITY_TYPE, SAEntities.GRENADE_KEY, SAEntities.GRENADE);

        // Both icon and displayItems take lambdas, so the ak47 lookup and the tab contents are
        // read when the tab is built for display, not during this registration.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Ids.of("main")),
            FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.strikearsenal"))
                .icon(() -> new ItemStack(SAItems.gun("ak47")))
                .displayItems((params, out) -> SAItems.tabContents().forEach(out::accept))
                .build());

        // Payload types are registered per direction.
        PayloadTypeRegistry.serverboundPlay().register(SAPayloads.GunInput.TYPE, SAPayloads.GunInput.CODEC);
        // Clientbound codecs are registered here in common init as well; FabricClient attaches its
        // receivers to these same TYPE keys.
        PayloadTypeRegistry.clientboundPlay().register(SAPayloads.ShotFx.TYPE, SAPayloads.ShotFx.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SAPayloads.HitFeedback.TYPE, SAPayloads.HitFeedback.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SAPayloads.KillFeed.TYPE, SAPayloads.KillFeed.CODEC);
        // The player comes from the networking context, so each input is credited to the
        // connection that sent it.
        ServerPlayNetworking.registerGlobalReceiver(SAPayloads.GunInput.TYPE,
            (p, c) -> ShooterManager.onInput(c.player(), p));
        ServerTickEvents.END_SERVER_TICK.register(ShooterManager::tick);
        // The player of the closing connection is passed to onLogout.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ShooterManager.onLogout(handler.getPlayer()));
    }
}
