// Stand-in host: the loader the mod was started on (its metadata, events and payload transport).
package standin.host;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import standin.mixin.MixinBoot;

public abstract class Loader {
    public record Sent(ServerPlayer to, CustomPacketPayload payload) {}

    private static Loader launched;

    /** What the loader's client set-up collected: the mod's key mappings, entity renderers and particle provider factories. */
    public final List<KeyMapping> keys = new ArrayList<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
    public final Map<ParticleType<?>, Function<SpriteSet, ParticleProvider<?>>> particleProviders = new LinkedHashMap<>();

    /** Once per process: Mixin from the metadata's configs, vanilla bootstrap, then the mod on loader {@code name}. */
    public static synchronized Loader launch(String name) {
        if (launched != null) {
            if (launched.name().equals(name)) return launched;
            throw new IllegalStateException("already launched on " + launched.name() + ", cannot launch on " + name);
        }
        String impl = switch (name) {
            case "fabric" -> "OnFabric";
            case "forge" -> "OnForge";
            case "neoforge" -> "OnNeoForge";
            default -> throw new IllegalArgumentException("unknown loader " + name + " (fabric, forge, neoforge)");
        };
        // No game class may load before this point: Mixin must see every target's first load.
        for (String config : ModFiles.mixinConfigs(name)) MixinBoot.start(config);
        try {
            ClassLoader cl = Loader.class.getClassLoader();
            for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                    "net.minecraft.world.entity.EntityType", "net.minecraft.core.particles.ParticleTypes"))
                Class.forName(vanilla, true, cl);
            Loader loader = (Loader) Class.forName("standin.host." + impl, true, cl).getDeclaredConstructor().newInstance();
            loader.start();
            SpecialModelRenderers.bootstrap(); // resource load: special model renderers (mods hook its tail)
            Minecraft.getInstance().particleEngine.reload(loader.particleProviders); // resource load: particle sprite sets
            launched = loader;
            return loader;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not start the mod on " + name, e);
        }
    }

    /** Constructs the mod and fires the loader's registration and client set-up, in the game's order. */
    protected abstract void start() throws ReflectiveOperationException;

    public abstract String name();
    public abstract void clientTick(Minecraft mc);
    public abstract void serverTick(MinecraftServer server);
    public abstract void logout(ServerPlayer player);
    public abstract List<CustomPacketPayload> deliverToServer(ServerPlayer sender);
    /** A payload put in the serverbound outbox the way this loader's client API sends it (for another player's client). */
    public abstract void sendFromClient(CustomPacketPayload payload);
    public abstract List<Sent> deliverToClients(ServerPlayer local);
    public abstract void renderHud(GuiGraphicsExtractor gui, DeltaTracker delta);

    /** The game's registries in the order registration events fire for them. */
    protected static Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries() {
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> m = new LinkedHashMap<>();
        m.put(Registries.BLOCK, BuiltInRegistries.BLOCK);
        m.put(Registries.ITEM, BuiltInRegistries.ITEM);
        m.put(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE);
        m.put(Registries.PARTICLE_TYPE, BuiltInRegistries.PARTICLE_TYPE);
        m.put(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
        return m;
    }

    /** Writes the payload with codec into a byte buffer and reads it back, as a connection does; no codec is refused. */
    @SuppressWarnings("unchecked")
    protected static CustomPacketPayload transmit(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, CustomPacketPayload payload,
                                                  RegistryAccess access, String direction) {
        if (codec == null) throw new IllegalStateException("no " + direction + " codec registered for payload " + payload.type().id());
        ByteBuf bytes = Unpooled.buffer();
        ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec).encode(new RegistryFriendlyByteBuf(bytes, access), payload);
        Object back = codec.decode(new RegistryFriendlyByteBuf(bytes, access));
        if (bytes.isReadable()) throw new IllegalStateException("payload " + payload.type().id() + " left " + bytes.readableBytes() + " bytes unread");
        return (CustomPacketPayload) back;
    }

    /** Null-safe handler check: a payload with no handler on the receiving side is refused. */
    protected static <H> H handler(H handler, CustomPacketPayload payload, String direction) {
        if (handler == null) throw new IllegalStateException("no " + direction + " handler registered for payload " + payload.type().id());
        return handler;
    }

    /** Takes everything out of an outbox. */
    protected static <T> List<T> drain(List<T> list) {
        List<T> copy = List.copyOf(list);
        list.clear();
        return copy;
    }
}
