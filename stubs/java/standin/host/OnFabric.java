// Stand-in host: Fabric Loader with Fabric API — entrypoints from fabric.mod.json, Fabric API events and networking.
package standin.host;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

final class OnFabric extends Loader {
    @Override public String name() { return "fabric"; }

    @Override protected void start() throws ReflectiveOperationException {
        // Fabric API's calls in the entrypoints register directly: nothing is fired afterwards.
        for (String c : ModFiles.entrypoints("main"))
            ((ModInitializer) Class.forName(c).getDeclaredConstructor().newInstance()).onInitialize();
        for (String c : ModFiles.entrypoints("client"))
            ((ClientModInitializer) Class.forName(c).getDeclaredConstructor().newInstance()).onInitializeClient();
        keys.addAll(KeyMappingHelper.REGISTERED);
        renderers.putAll(EntityRendererRegistry.PROVIDERS);
        ParticleProviderRegistry.getInstance().factories.forEach((type, f) -> particleProviders.put(type, f::create));
    }

    /**
     * Only END_CLIENT_TICK is invoked here, whereas Fabric API also fires START_CLIENT_TICK every
     * tick, so start-tick listeners never run.
     */
    @Override public void clientTick(Minecraft mc) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc); }
    /**
     * Likewise only END_SERVER_TICK fires here, not START_SERVER_TICK.
     */
    @Override public void serverTick(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server); }
    @Override public void logout(ServerPlayer player) {
        // A fresh listener is built for the player here, whereas the game passes the player's own
        // connection listener.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), player.server);
    }

    @Override public void sendFromClient(CustomPacketPayload payload) { ClientPlayNetworking.send(payload); }

    @SuppressWarnings("unchecked")
    @Override public List<CustomPacketPayload> deliverToServer(ServerPlayer sender) {
        List<CustomPacketPayload> out = new ArrayList<>();
        // Payloads queued by send wait until this call, which handles them all at once, unlike
        // Fabric, where each crosses the connection as it is sent.
        for (CustomPacketPayload p : drain(ClientPlayNetworking.SENT)) {
            CustomPacketPayload got = transmit(PayloadTypeRegistry.serverboundPlay().codecs().get(p.type()), p, sender.level().registryAccess(), "serverbound");
            var h = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) handler(ServerPlayNetworking.RECEIVERS.get(p.type()), p, "server");
            out.add(got);
            h.receive(got, () -> sender);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    @Override public List<Sent> deliverToClients(ServerPlayer local) {
        List<Sent> out = new ArrayList<>();
        for (ServerPlayNetworking.Sent s : drain(ServerPlayNetworking.SENT)) {
            CustomPacketPayload got = transmit(PayloadTypeRegistry.clientboundPlay().codecs().get(s.payload().type()), s.payload(),
                    s.player().level().registryAccess(), "clientbound");
            out.add(new Sent(s.player(), got));
            if (s.player() != local) continue;
            var h = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) handler(ClientPlayNetworking.RECEIVERS.get(got.type()), got, "client");
            h.receive(got, Minecraft::getInstance);
        }
        return out;
    }

    @Override public void renderHud(GuiGraphicsExtractor gui, DeltaTracker delta) {
        for (HudElementRegistry.Entry e : HudElementRegistry.ELEMENTS) e.element().extractRenderState(gui, delta);
    }
}
