// Stand-in host: Forge — the @Mod class from mods.toml built with FMLJavaModLoadingContext, Forge's buses and its Channel.
package standin.host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegisterEvent;

final class OnForge extends Loader {
    private final ForgeLayeredDraw hud = new ForgeLayeredDraw();

    @Override public String name() { return "forge"; }

    @Override protected void start() throws ReflectiveOperationException {
        // Only the first [[mods]] entry is loaded here, while Forge builds every mod that its
        // mods.toml lists.
        String modId = ModFiles.tables(ModFiles.FORGE, "mods").get(0).get("modId");
        Class<?> main = Class.forName(ModFiles.modClass(ModFiles.FORGE, "Lnet/minecraftforge/fml/common/Mod;", modId));
        // The side is fixed to CLIENT here, where Forge sets it from the running game.
        FMLEnvironment.dist = Dist.CLIENT;
        BusGroup modBus = new BusGroup();
        main.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        // All the registration events below are posted back to back right after construction,
        // whereas Forge posts them at separate loading stages.
        registries().forEach((key, registry) -> RegisterEvent.getBus(modBus).post(new RegisterEvent(key, registry)));
        keys.addAll(RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent()).keyMappings);
        renderers.putAll(EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers()).renderers);
        RegisterParticleProvidersEvent.getBus(modBus).post(new RegisterParticleProvidersEvent())
                .spriteSets.forEach((type, f) -> particleProviders.put(type, f::create));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(hud));
    }

    /**
     * Only the Post tick event is posted here, while Forge also posts ClientTickEvent.Pre before
     * each tick.
     */
    @Override public void clientTick(Minecraft mc) { TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post()); }
    @Override public void serverTick(MinecraftServer server) { TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server)); }
    @Override public void logout(ServerPlayer player) { PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

    @SuppressWarnings("unchecked")
    @Override public void sendFromClient(CustomPacketPayload payload) {
        for (Channel<?> ch : Channel.ALL)
            if (ch.serverbound.containsKey(payload.type())) { ((Channel<CustomPacketPayload>) ch).send(payload, PacketDistributor.SERVER.noArg()); return; }
        throw new IllegalStateException("no channel carries " + payload.type().id() + " to the server");
    }

    @Override public List<CustomPacketPayload> deliverToServer(ServerPlayer sender) {
        List<CustomPacketPayload> out = new ArrayList<>();
        for (Channel<?> ch : Channel.ALL) for (Channel.Sent<?> s : take(ch, PacketDistributor.SERVER)) {
            CustomPacketPayload got = receive(ch.serverbound.get(((CustomPacketPayload) s.payload()).type()), (CustomPacketPayload) s.payload(),
                    sender, new Channel.Context(sender), "serverbound");
            out.add(got);
        }
        return out;
    }

    @Override public List<Sent> deliverToClients(ServerPlayer local) {
        List<Sent> out = new ArrayList<>();
        for (Channel<?> ch : Channel.ALL) for (Channel.Sent<?> s : take(ch, PacketDistributor.PLAYER)) {
            ServerPlayer to = (ServerPlayer) s.target().arg();
            CustomPacketPayload p = (CustomPacketPayload) s.payload();
            var reg = ch.clientbound.get(p.type());
            out.add(new Sent(to, to == local ? receive(reg, p, to, new Channel.Context(null), "clientbound")
                    : transmit(reg == null ? null : reg.codec(), p, to.level().registryAccess(), "clientbound")));
        }
        return out;
    }

    /** Sends of the channel aimed at {@code target}, taken out of its outbox. */
    private static List<Channel.Sent<?>> take(Channel<?> ch, PacketDistributor<?> target) {
        List<Channel.Sent<?>> out = new ArrayList<>();
        for (Iterator<? extends Channel.Sent<?>> it = ch.sent.iterator(); it.hasNext(); ) {
            Channel.Sent<?> s = it.next();
            if (s.target().distributor() == target) { out.add(s); it.remove(); }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload receive(Channel.Registration<?> reg, CustomPacketPayload p, ServerPlayer via, Channel.Context ctx, String direction) {
        handler(reg, p, direction);
        CustomPacketPayload got = transmit(reg.codec(), p, via.level().registryAccess(), direction);
        ((BiConsumer<CustomPacketPayload, Channel.Context>) reg.handler()).accept(got, ctx);
        return got;
    }

    @Override public void renderHud(GuiGraphicsExtractor gui, DeltaTracker delta) {
        for (ForgeLayeredDraw.Entry e : hud.layers)
            if (e.conditions.stream().allMatch(BooleanSupplier::getAsBoolean)) e.layer.render(gui, delta);
    }
}
