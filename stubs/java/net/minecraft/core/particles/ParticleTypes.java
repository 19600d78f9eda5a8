// Stand-in for Minecraft's ParticleTypes: the vanilla particle types, registered under minecraft: ids (written for this mod's calls).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> BLOCK = complex("block", BlockParticleOption::codec, BlockParticleOption::streamCodec);
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final ParticleType<DustParticleOptions> DUST = complex("dust", t -> DustParticleOptions.CODEC, t -> DustParticleOptions.STREAM_CODEC);
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final ParticleType<ColorParticleOption> FLASH = complex("flash", ColorParticleOption::codec, ColorParticleOption::streamCodec);
    public static final ParticleType<ItemParticleOption> ITEM = complex("item", ItemParticleOption::codec, ItemParticleOption::streamCodec);
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    public static final ParticleType<TrailParticleOption> TRAIL = complex("trail", t -> TrailParticleOption.CODEC, t -> TrailParticleOption.STREAM_CODEC);
    public static final SimpleParticleType WHITE_SMOKE = simple("white_smoke");

    /**
     * Every type here passes false for the limiter flag, and the ParticleType constructor in this
     * stub ignores it anyway. In the game the flag lets a type bypass the client's particle limit,
     * and some vanilla types set it.
     */
    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType(false));
    }

    private static <T extends ParticleOptions> ParticleType<T> complex(String name, Function<ParticleType<T>, MapCodec<T>> codec,
            Function<ParticleType<T>, StreamCodec<? super RegistryFriendlyByteBuf, T>> streamCodec) {
        ParticleType<T> type = new ParticleType<>(false) {
            private final MapCodec<T> map = codec.apply(this);
            private final StreamCodec<? super RegistryFriendlyByteBuf, T> stream = streamCodec.apply(this);

            @Override public MapCodec<T> codec() { return map; }

            @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return stream; }
        };
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
