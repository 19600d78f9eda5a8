/*
 * Wires the mod's client side into Fabric's client hooks once, at client start. It installs a
 * packet sender that only sends payload types the connected server accepts, and calls
 * SAClient.init. It then registers key mappings, the grenade renderer, item model condition
 * properties and particle providers. Three clientbound payload types and the end of every client
 * tick are routed to SAClient handlers. HUD drawing is layered: the vanilla crosshair is wrapped
 * so Hud can hide it, a main element is drawn right after the crosshair, and an overlay is drawn
 * after everything else.
 */
package com.veldatro.strikearsenal.fabric;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.client.Gfx;
import com.veldatro.strikearsenal.client.Hud;
import com.veldatro.strikearsenal.client.ItemProps;
import com.veldatro.strikearsenal.client.SAClient;
import com.veldatro.strikearsenal.mixin.ConditionalPropertiesAccessor;
import com.veldatro.strikearsenal.net.SAPayloads;
import com.veldatro.strikearsenal.registry.SAEntities;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class FabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The canSend check means a payload whose type the current server never registered is
        // dropped silently instead of being sent.
        FabricPlatform.clientSender = p -> {
            if (ClientPlayNetworking.canSend(p.type())) ClientPlayNetworking.send(p);
        };
        SAClient.init();
        // Fabric's key registration function is passed in as a callback, and ClientInput uses it
        // to register its keys.
        ClientInput.registerKeys(KeyMappingHelper::registerKeyMapping);
        // Grenade entities use the vanilla thrown-item renderer, so they are drawn as an item
        // rather than with a custom model.
        EntityRendererRegistry.register(SAEntities.GRENADE, ThrownItemRenderer::new);
        // Register item model condition properties straight into the vanilla id mapper.
        ItemProps.register((id, codec) -> ConditionalPropertiesAccessor.strikearsenal$idMapper().put(id, codec));
        // An anonymous class is needed here because ProviderSink.register is a generic method, and
        // a Java lambda cannot implement a generic method.
        SAClient.registerParticleProviders(new SAClient.ProviderSink() {
            @Override public <T extends ParticleOptions> void register(ParticleType<T> type,
                                                                       Function<SpriteSet, ParticleProvider<T>> factory) {
                // factory::apply adapts the Function to the registry's provider factory type.
                ParticleProviderRegistry.getInstance().register(type, factory::apply);
            }
        });

        // Each receiver ignores the context argument and passes only the decoded payload on to its
        // SAClient handler.
        ClientPlayNetworking.registerGlobalReceiver(SAPayloads.ShotFx.TYPE, (p, c) -> SAClient.onShotFx(p));
        ClientPlayNetworking.registerGlobalReceiver(SAPayloads.HitFeedback.TYPE, (p, c) -> SAClient.onHitFeedback(p));
        ClientPlayNetworking.registerGlobalReceiver(SAPayloads.KillFeed.TYPE, (p, c) -> SAClient.onKillFeed(p));
        // The Minecraft client instance is not used; SAClient.onClientTick takes no arguments.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> SAClient.onClientTick());

        // -Dstrikearsenal.autotest: ticks the dev AutoTest class, looked up reflectively.
        if (System.getProperty("strikearsenal.autotest") != null) {
            // If the class or a public tick method is missing, the lookup throws, the exception is
            // swallowed and no hook is added. Only failures during a later invoke are rethrown,
            // unchecked, from the tick.
            try {
                // getMethod finds only public methods, and invoke(null) further below works only
                // if tick is static and takes no arguments.
                Method tick = Class.forName("com.veldatro.strikearsenal.devtest.AutoTest").getMethod("tick");
                ClientTickEvents.END_CLIENT_TICK.register(mc -> {
                    try { tick.invoke(null); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
                });
            } catch (ReflectiveOperationException ignored) {} // test class not present
        }

        // HUD: wrap the vanilla crosshair so it can be hidden for dynamic-crosshair guns,
        // then add our own elements.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR,
            original -> (ctx, tick) -> { if (!Hud.replacesCrosshair()) original.extractRenderState(ctx, tick); });
        // Attaching after CROSSHAIR draws the main HUD directly above the crosshair slot, whether
        // the original crosshair was drawn or hidden. A new Gfx wrapper is made around the context
        // on every frame.
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, Ids.of("main"),
            (ctx, tick) -> Hud.renderMain(new Gfx(ctx), tick.getGameTimeDeltaPartialTick(false)));
        // addLast puts the overlay after every other registered HUD element, so it draws on top of
        // all of them.
        HudElementRegistry.addLast(Ids.of("overlay"),
            (ctx, tick) -> Hud.renderOverlay(new Gfx(ctx), tick.getGameTimeDeltaPartialTick(false)));
    }
}
