/*
 * Entry point for the mod on both client and server. It initialises the shared code with the Forge
 * platform and builds each registry's content inside the registry's own callback. It also builds
 * one channel that carries one serverbound and three clientbound payloads, and it sends server
 * ticks and logouts to ShooterManager. On the client it then loads ForgeClient by reflection,
 * which replaces the static receivers that the clientbound handlers call through.
 */
package com.veldatro.strikearsenal.forge;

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
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.registries.RegisterEvent;

@Mod("strikearsenal")
public final class ForgeMain {
    // client-side receivers, replaced by ForgeClient.init on the client
    static Consumer<SAPayloads.ShotFx> onShotFx = fx -> {
    };
    /**
     * Stays a no-op on a dedicated server, so hit feedback arriving there is dropped.
     */
    static Consumer<SAPayloads.HitFeedback> onHit = hit -> {
    };
    static Consumer<SAPayloads.KillFeed> onKill = kill -> {
    };

    /**
     * Assigned once in the constructor; ForgeClient's sender reads it later through this field.
     */
    static Channel<CustomPacketPayload> CHANNEL;

    /**
     * The order matters: the channel and receivers must exist before ForgeClient.init runs, so
     * client setup comes last.
     */
    public ForgeMain(FMLJavaModLoadingContext ctx) {
        StrikeArsenal.init(new ForgePlatform());

        BusGroup modBus = ctx.getModBusGroup();
        RegisterEvent.getBus(modBus).addListener(ForgeMain::register);

        // A single named channel handles input to the server, then shot effects, hit feedback and
        // kill feed back to the client.
        CHANNEL = ChannelBuilder.named(Ids.of("main")).networkProtocolVersion(1)
                .payloadChannel()
                .play()
                .serverbound()
                .addMain(SAPayloads.GunInput.TYPE, SAPayloads.GunInput.CODEC,
                        (input, pctx) -> {
                            // A packet with no sending player is ignored, not handed to
                            // ShooterManager.
                            ServerPlayer sp = pctx.getSender();
                            if (sp != null) ShooterManager.onInput(sp, input);
                        })
                .clientbound()
                .addMain(SAPayloads.ShotFx.TYPE, SAPayloads.ShotFx.CODEC,
                        (fx, pctx) -> onShotFx.accept(fx))
                .addMain(SAPayloads.HitFeedback.TYPE, SAPayloads.HitFeedback.CODEC,
                        (hit, pctx) -> onHit.accept(hit))
                .addMain(SAPayloads.KillFeed.TYPE, SAPayloads.KillFeed.CODEC,
                        (kill, pctx) -> onKill.accept(kill))
                .build();

        // Runs after each server tick, passing the server to ShooterManager.
        TickEvent.ServerTickEvent.Post.BUS.addListener(e -> ShooterManager.tick(e.server()));
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(e -> {
            // Only server players are forwarded, so ShooterManager can drop their state on logout.
            if (e.getEntity() instanceof ServerPlayer sp) ShooterManager.onLogout(sp);
        });

        // Reflection keeps ForgeClient, and the client classes it imports, from being linked on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            try {
                Class.forName("com.veldatro.strikearsenal.forge.ForgeClient")
                        .getMethod("init", BusGroup.class)
                        .invoke(null, modBus);
            } catch (ReflectiveOperationException e) {
                // A failed client setup stops loading rather than leaving the client half wired.
                throw new IllegalStateException("Strike Arsenal client init failed", e);
            }
        }
    }

    /**
     * Each create() call runs inside its registry's callback, so objects are built only when Forge
     * opens that registry; particle types need no create step.
     */
    private static void register(RegisterEvent e) {
        e.register(Registries.BLOCK, helper -> {
            SABlocks.create();
            helper.register(SABlocks.PLANTED_C4_KEY, SABlocks.PLANTED_C4);
        });
        e.register(Registries.ITEM, helper -> {
            SAItems.create();
            SAItems.forEach(helper::register);
        });
        e.register(Registries.ENTITY_TYPE, helper -> {
            SAEntities.create();
            helper.register(SAEntities.GRENADE_KEY, SAEntities.GRENADE);
        });
        e.register(Registries.PARTICLE_TYPE, helper -> SAParticles.forEach(helper::register));
        // The tab's icon uses the ak47 gun, and its contents come from SAItems.tabContents each
        // time the tab's items are built.
        e.register(Registries.CREATIVE_MODE_TAB, helper -> helper.register(Ids.of("main"),
                CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                        .title(Component.translatable("itemGroup.strikearsenal"))
                        .icon(() -> new ItemStack(SAItems.gun("ak47")))
                        .displayItems((ps, output) -> SAItems.tabContents().forEach(output::accept))
                        .build()));
    }
}
