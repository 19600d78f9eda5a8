/*
 * Wires the client side of the mod into Forge. It points the client's outgoing packets at the
 * shared channel and swaps ForgeMain's no-op receivers for SAClient handlers. It then registers
 * item property codecs, key mappings, the grenade renderer, particle providers, the HUD layers and
 * the client tick. When the autotest system property is set, it also adds an optional test hook.
 */
package com.veldatro.strikearsenal.forge;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.client.Gfx;
import com.veldatro.strikearsenal.client.Hud;
import com.veldatro.strikearsenal.client.ItemProps;
import com.veldatro.strikearsenal.client.SAClient;
import com.veldatro.strikearsenal.mixin.ConditionalPropertiesAccessor;
import com.veldatro.strikearsenal.registry.SAEntities;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.network.PacketDistributor;

/**
 * The client half, loaded reflectively from ForgeMain so a dedicated server
 * never touches client classes.
 */
public final class ForgeClient {
    private ForgeClient() {
    }

    /**
     * Called reflectively by ForgeMain after CHANNEL is built, so the sender lambda below finds
     * the channel whenever the client sends.
     */
    public static void init(BusGroup modBus) {
        // CHANNEL is read at send time, not captured here, and every client payload goes to the
        // server.
        ForgePlatform.clientSender = payload -> ForgeMain.CHANNEL.send(payload, PacketDistributor.SERVER.noArg());
        // Overwrites the no-op consumers that ForgeMain's clientbound handlers call, so incoming
        // packets reach SAClient.
        ForgeMain.onShotFx = SAClient::onShotFx;
        ForgeMain.onHit = SAClient::onHitFeedback;
        ForgeMain.onKill = SAClient::onKillFeed;
        SAClient.init();
        // item property codecs go into the vanilla id mapper through the mixin accessor
        ItemProps.register((id, codec) -> ConditionalPropertiesAccessor.strikearsenal$idMapper().put(id, codec));

        // ClientInput receives the event's register method and calls it once per key mapping.
        RegisterKeyMappingsEvent.BUS.addListener(e -> ClientInput.registerKeys(e::register));
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(e ->
                e.registerEntityRenderer(SAEntities.GRENADE, ThrownItemRenderer::new));
        AddGuiOverlayLayersEvent.BUS.addListener(ForgeClient::layers);
        // Particle providers come from the mod bus group, while the other listeners use the global
        // event buses.
        RegisterParticleProvidersEvent.getBus(modBus).addListener(ForgeClient::particles);
        TickEvent.ClientTickEvent.Post.BUS.addListener(e -> SAClient.onClientTick());

        // Any value of the property turns the hook on; without it nothing extra is registered.
        if (System.getProperty("strikearsenal.autotest") != null) {
            try {
                // Looked up by name so builds without the devtest class still load; tick must be
                // public, static and take no arguments.
                Method tick = Class.forName("com.veldatro.strikearsenal.devtest.AutoTest").getMethod("tick");
                TickEvent.ClientTickEvent.Post.BUS.addListener(e -> {
                    try {
                        // A null receiver only works because tick is static.
                        tick.invoke(null);
                    } catch (ReflectiveOperationException err) {
                        // Rethrows unchecked so a failing test tick is not swallowed inside the
                        // tick listener.
                        throw new RuntimeException(err);
                    }
                });
            } catch (ReflectiveOperationException ignored) {
                // jar without devtest: no-op
            }
        }
    }

    /**
     * Adapts SAClient's sink to Forge: each provider factory becomes a sprite-set registration for
     * its particle type.
     */
    private static void particles(RegisterParticleProvidersEvent e) {
        SAClient.registerParticleProviders(new SAClient.ProviderSink() {
            @Override
            public <T extends ParticleOptions> void register(
                    ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> provider) {
                // The method reference turns the Function into the factory type Forge expects,
                // with the same behaviour.
                e.registerSpriteSet(type, provider::apply);
            }
        });
    }

    /**
     * Puts the main HUD above the vanilla crosshair in the pre-sleep stack and passes the partial
     * tick for smooth drawing.
     */
    private static void layers(AddGuiOverlayLayersEvent e) {
        e.getLayeredDraw().addAbove(ForgeLayeredDraw.PRE_SLEEP_STACK,
                Ids.of("main"), ForgeLayeredDraw.CROSSHAIR,
                (graphics, dt) -> Hud.renderMain(new Gfx(graphics), dt.getGameTimeDeltaPartialTick(false)));
        // The vanilla crosshair is drawn only while Hud does not replace it with its own.
        e.getLayeredDraw().addConditionTo(ForgeLayeredDraw.PRE_SLEEP_STACK,
                ForgeLayeredDraw.CROSSHAIR, () -> !Hud.replacesCrosshair());
        // Unlike the main layer, the overlay gets no stack or anchor.
        e.getLayeredDraw().add(Ids.of("overlay"),
                (graphics, dt) -> Hud.renderOverlay(new Gfx(graphics), dt.getGameTimeDeltaPartialTick(false)));
    }
}
