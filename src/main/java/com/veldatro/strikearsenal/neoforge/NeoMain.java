/*
 * Sets up the mod when NeoForge loads it. The constructor passes a NeoPlatform to the shared
 * StrikeArsenal setup and adds listeners for registration and payload events on the mod bus. It
 * also adds server-tick and logout listeners on the game bus, and on the client dist it invokes
 * NeoClient.init reflectively. Incoming player input is handed to ShooterManager on the server
 * thread. The three client payload types are passed to static consumers, which stay no-ops until
 * NeoClient installs its own.
 */
package com.veldatro.strikearsenal.neoforge;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAEntities;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.server.ShooterManager;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/** NeoForge entry point: deferred registration, packet handler, server tick, logout cleanup. */
@Mod("strikearsenal")
public final class NeoMain {

    /** Installed by {@link NeoClient#init} on the client dist. */
    static Consumer<SAPayloads.ShotFx> onShotFx = fx -> {};
    /**
     * Same pattern as onShotFx; on a dedicated server these never change, so client payloads
     * arriving there would be dropped.
     */
    static Consumer<SAPayloads.HitFeedback> onHit = hit -> {};
    static Consumer<SAPayloads.KillFeed> onKill = kill -> {};

    /**
     * Runs once per mod load; the dist argument decides whether the client wiring below happens.
     */
    public NeoMain(IEventBus bus, ModContainer container, Dist dist) {
        StrikeArsenal.init(new NeoPlatform());
        bus.addListener(NeoMain::register);
        bus.addListener(NeoMain::payloads);
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) ->
                ShooterManager.tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            // Only server-side players are passed on, so logout events fired for other player
            // types are ignored.
            if (e.getEntity() instanceof ServerPlayer sp)
                ShooterManager.onLogout(sp);
        });
        if (dist == Dist.CLIENT) {
            // The client entry point is loaded reflectively, only on the client dist.
            try {
                Class.forName("com.veldatro.strikearsenal.neoforge.NeoClient")
                        .getMethod("init", IEventBus.class).invoke(null, bus);
            } catch (ReflectiveOperationException e) {
                // Any reflective failure stops mod construction here rather than leaving the
                // client half wired.
                throw new IllegalStateException("Strike Arsenal client init failed", e);
            }
        }
    }

    /**
     * Each lambda runs when its registry opens, and the create calls inside build the objects at
     * that point, so the static fields they fill are only ready once those callbacks have run.
     */
    private static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, h -> {
            SABlocks.create();
            h.register(SABlocks.PLANTED_C4_KEY, SABlocks.PLANTED_C4);
        });
        event.register(Registries.ITEM, h -> {
            SAItems.create();
            SAItems.forEach(h::register);
        });
        event.register(Registries.ENTITY_TYPE, h -> {
            SAEntities.create();
            h.register(SAEntities.GRENADE_KEY, SAEntities.GRENADE);
        });
        event.register(Registries.PARTICLE_TYPE, h -> SAParticles.forEach(h::register));
        // The tab's items are listed lazily through displayItems, and its icon is the registered
        // ak47 gun.
        event.register(Registries.CREATIVE_MODE_TAB, h -> h.register(Ids.of("main"), CreativeModeTab.builder(
                CreativeModeTab.Row.TOP, 0)
                .title(Component.translatable("itemGroup.strikearsenal")).icon(() -> new ItemStack(SAItems.gun("ak47")))
                .displayItems((params, out) -> SAItems.tabContents().forEach(out::accept)).build()));
    }

    private static void payloads(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1", so a client and server with different values here
        // cannot exchange these payloads.
        PayloadRegistrar r = event.registrar("1");
        // enqueueWork moves handling onto the main game thread, so ShooterManager is not touched
        // from the network thread.
        r.playToServer(SAPayloads.GunInput.TYPE, SAPayloads.GunInput.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp)
                ShooterManager.onInput(sp, msg);
        }));
        // The static field is read when the work runs, so whichever consumer NeoClient installed
        // is the one used.
        r.playToClient(SAPayloads.ShotFx.TYPE, SAPayloads.ShotFx.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> onShotFx.accept(msg)));
        r.playToClient(SAPayloads.HitFeedback.TYPE, SAPayloads.HitFeedback.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> onHit.accept(msg)));
        r.playToClient(SAPayloads.KillFeed.TYPE, SAPayloads.KillFeed.CODEC, (msg, ctx) -> ctx.enqueueWork(() -> onKill.accept(msg)));
    }

}
