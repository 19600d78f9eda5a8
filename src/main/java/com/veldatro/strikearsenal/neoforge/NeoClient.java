/*
 * Connects the mod's client code to NeoForge on the client side. It sets the packet sender and the
 * three server-to-client callbacks, runs SAClient setup, then registers key bindings, the grenade
 * renderer, item model properties, particle providers and two HUD layers on the mod bus. On the
 * game bus it hides the vanilla crosshair when the HUD asks and forwards each client tick. When
 * the strikearsenal.autotest system property is set, it also looks up an AutoTest class by
 * reflection and hooks ticks, frames, GUI layers and sounds to it.
 */
package com.veldatro.strikearsenal.neoforge;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.client.Gfx;
import com.veldatro.strikearsenal.client.Hud;
import com.veldatro.strikearsenal.client.ItemProps;
import com.veldatro.strikearsenal.client.SAClient;
import com.veldatro.strikearsenal.registry.SAEntities;

import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only NeoForge wiring. */
public final class NeoClient {
    private NeoClient() {}

    /**
     * Called reflectively from the NeoMain constructor with the mod bus, so every mod-bus listener
     * here is added before that bus fires its registration events.
     */
    public static void init(IEventBus bus) {
        // Outgoing client packets from the shared code are sent to the server through NeoForge's
        // distributor.
        NeoPlatform.clientSender = payload -> ClientPacketDistributor.sendToServer(payload);
        // These replace the no-op consumers in NeoMain, so the client payloads it receives from
        // then on reach SAClient.
        NeoMain.onShotFx = SAClient::onShotFx;
        NeoMain.onHit = SAClient::onHitFeedback;
        NeoMain.onKill = SAClient::onKillFeed;
        SAClient.init();
        bus.addListener((RegisterKeyMappingsEvent e) -> ClientInput.registerKeys(e::register));
        bus.addListener((EntityRenderersEvent.RegisterRenderers e) ->
                e.registerEntityRenderer(SAEntities.GRENADE, ThrownItemRenderer::new));
        bus.addListener((RegisterConditionalItemModelPropertyEvent e) -> ItemProps.register(e::register));
        bus.addListener((RegisterParticleProvidersEvent e) -> SAClient.registerParticleProviders(
                new SAClient.ProviderSink() {
                    @Override public <T extends ParticleOptions> void register(ParticleType<T> type,
                            Function<SpriteSet, ParticleProvider<T>> factory) {
                        // The method reference turns the shared code's Function into the
                        // provider-factory type that registerSpriteSet expects, so each sprite set
                        // yields one provider.
                        e.registerSpriteSet(type, factory::apply);
                    }
                }));
        bus.addListener((RegisterGuiLayersEvent e) -> {
            // The main HUD is drawn just above the vanilla crosshair layer, and the overlay above
            // every other layer; both wrap the GUI graphics in Gfx and pass the frame's partial
            // tick.
            e.registerAbove(VanillaGuiLayers.CROSSHAIR, Ids.of("main"), (guiGfx, deltaTracker) ->
                    Hud.renderMain(new Gfx(guiGfx), deltaTracker.getGameTimeDeltaPartialTick(false)));
            e.registerAboveAll(Ids.of("overlay"), (guiGfx, deltaTracker) ->
                    Hud.renderOverlay(new Gfx(guiGfx), deltaTracker.getGameTimeDeltaPartialTick(false)));
        });
        // The vanilla crosshair is hidden whenever the HUD draws its own replacement.
        NeoForge.EVENT_BUS.addListener((RenderGuiLayerEvent.Pre e) -> {
            // Only the crosshair layer is checked here; other layers are never cancelled by this
            // listener.
            if (e.getName().equals(VanillaGuiLayers.CROSSHAIR) && Hud.replacesCrosshair()) e.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> SAClient.onClientTick());
        // devtest hooks, only if the AutoTest class is present.
        if (System.getProperty("strikearsenal.autotest") != null) {
            // If the class or any looked-up member is missing, the catch below ignores it, but
            // listeners already added before that lookup stay registered.
            try {
                var at = Class.forName("com.veldatro.strikearsenal.devtest.AutoTest");
                var tick = at.getMethod("tick");
                NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
                    // The null receiver means static methods; reflective failures are rethrown
                    // unchecked because the listener lambda cannot throw checked exceptions.
                    try { tick.invoke(null); } catch (ReflectiveOperationException ex)
                            { throw new RuntimeException(ex); }
                });
                var frame = at.getMethod("frame");
                var sound = at.getMethod("sound", Object.class);
                NeoForge.EVENT_BUS.addListener((RenderFrameEvent.Pre e) -> {
                    try { frame.invoke(null); } catch (ReflectiveOperationException ex)
                            { throw new RuntimeException(ex); }
                });
                var frameEnd = at.getMethod("frameEnd");
                NeoForge.EVENT_BUS.addListener((RenderFrameEvent.Post e) -> {
                    try { frameEnd.invoke(null); } catch (ReflectiveOperationException ex)
                            { throw new RuntimeException(ex); }
                });
                // The static field is read on every layer event, so changing it takes effect on
                // the next frame.
                var hideVanilla = at.getField("hideVanilla");
                NeoForge.EVENT_BUS.addListener((RenderGuiLayerEvent.Pre e) -> {
                    try {
                        // When the flag is set, every layer outside the strikearsenal namespace is
                        // cancelled except the crosshair, which the earlier listener controls.
                        if (hideVanilla.getBoolean(null)
                                && !e.getName().getNamespace().equals("strikearsenal")
                                && !e.getName().equals(VanillaGuiLayers.CROSSHAIR))
                            e.setCanceled(true);
                    } catch (IllegalAccessException ignored) {}
                });
                NeoForge.EVENT_BUS.addListener((PlaySoundEvent e) -> {
                    // Events without a sound are skipped so the hook never receives null.
                    try { if (e.getSound() != null) sound.invoke(null, e.getSound()); }
                    catch (ReflectiveOperationException ex) { throw new RuntimeException(ex); }
                });
            } catch (ReflectiveOperationException ignored) { /* no devtest classes available */ }
        }
    }
}
