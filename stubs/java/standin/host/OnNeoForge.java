// Stand-in host: NeoForge — the @Mod class from neoforge.mods.toml built with a real mod bus, NeoForge events and payload registrars.
package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

final class OnNeoForge extends Loader {
    private final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> toServer = new LinkedHashMap<>(), toClient = new LinkedHashMap<>();
    private List<RegisterGuiLayersEvent.Entry> layers = List.of();

    @Override public String name() { return "neoforge"; }

    @Override protected void start() throws ReflectiveOperationException {
        String modId = ModFiles.tables(ModFiles.NEOFORGE, "mods").get(0).get("modId");
        Class<?> main = Class.forName(ModFiles.modClass(ModFiles.NEOFORGE, "Lnet/neoforged/fml/common/Mod;", modId));
        IEventBus modBus = BusBuilder.builder().build();
        // The mod gets a new ModContainer and a fixed CLIENT side, whereas NeoForge passes the
        // mod's own container and the running side.
        main.getConstructor(IEventBus.class, ModContainer.class, Dist.class).newInstance(modBus, new ModContainer(), Dist.CLIENT);
        registries().forEach((key, registry) -> modBus.post(new RegisterEvent(key, registry)));
        for (PayloadRegistrar r : modBus.post(new RegisterPayloadHandlersEvent()).registrars) {
            r.toServer.forEach((t, reg) -> { if (toServer.putIfAbsent(t, reg) != null) throw new IllegalStateException("payload registered twice: " + t.id()); });
            r.toClient.forEach((t, reg) -> { if (toClient.putIfAbsent(t, reg) != null) throw new IllegalStateException("payload registered twice: " + t.id()); });
        }
        keys.addAll(modBus.post(new RegisterKeyMappingsEvent()).keyMappings);
        renderers.putAll(modBus.post(new EntityRenderersEvent.RegisterRenderers()).renderers);
        modBus.post(new RegisterConditionalItemModelPropertyEvent()).properties.forEach(ConditionalItemModelProperties::register);
        modBus.post(new RegisterParticleProvidersEvent()).spriteSets.forEach((type, f) -> particleProviders.put(type, f::create));
        layers = List.copyOf(modBus.post(new RegisterGuiLayersEvent()).layers);
    }

    /**
     * Only ClientTickEvent.Post is posted here, while NeoForge also posts ClientTickEvent.Pre each
     * tick.
     */
    @Override public void clientTick(Minecraft mc) { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
    /**
     * Likewise only the Post server tick event fires, not ServerTickEvent.Pre.
     */
    @Override public void serverTick(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }
    @Override public void logout(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @Override public void sendFromClient(CustomPacketPayload payload) { ClientPacketDistributor.sendToServer(payload); }

    @Override public List<CustomPacketPayload> deliverToServer(ServerPlayer sender) {
        List<CustomPacketPayload> out = new ArrayList<>();
        for (CustomPacketPayload p : drain(ClientPacketDistributor.SENT)) out.add(receive(toServer.get(p.type()), p, sender, () -> sender, "serverbound"));
        return out;
    }

    @Override public List<Sent> deliverToClients(ServerPlayer local) {
        List<Sent> out = new ArrayList<>();
        for (PacketDistributor.Sent s : drain(PacketDistributor.SENT)) {
            var reg = toClient.get(s.payload().type());
            out.add(new Sent(s.player(), s.player() == local ? receive(reg, s.payload(), local, () -> Minecraft.getInstance().player, "clientbound")
                    : transmit(reg == null ? null : reg.codec(), s.payload(), s.player().level().registryAccess(), "clientbound")));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload receive(PayloadRegistrar.Registration<?> reg, CustomPacketPayload p, ServerPlayer via,
                                               Supplier<Player> player, String direction) {
        handler(reg, p, direction);
        CustomPacketPayload got = transmit(reg.codec(), p, via.level().registryAccess(), direction);
        ((IPayloadHandler<CustomPacketPayload>) reg.handler()).handle(got, new IPayloadContext() {
            @Override public Player player() { return player.get(); }
            // The task runs at once on the calling thread and the future is already complete,
            // whereas NeoForge queues the work for the main thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
        });
        return got;
    }

    @Override public void renderHud(GuiGraphicsExtractor gui, DeltaTracker delta) {
        for (RegisterGuiLayersEvent.Entry e : layers)
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(e.id())).isCanceled()) e.layer().render(gui, delta);
    }
}
