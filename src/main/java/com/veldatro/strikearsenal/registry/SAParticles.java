/*
 * Creates the mod's particle types as static fields: thirteen simple types and one impact-dust
 * type that carries a colour. It also lists all of them under names in an insertion-ordered map,
 * which forEach hands out with identifiers made by Ids.of. dust builds an opaque coloured option
 * for the impact-dust type.
 */
package com.veldatro.strikearsenal.registry;

import com.mojang.serialization.MapCodec;
import com.veldatro.strikearsenal.Ids;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** The mod's particle types. */
public final class SAParticles {

    private SAParticles() {}

    public static final SimpleParticleType MUZZLE_FLASH = simple();
    public static final SimpleParticleType MUZZLE_SMOKE = simple();
    public static final SimpleParticleType SPARK = simple();
    public static final SimpleParticleType EMBER = simple();
    public static final SimpleParticleType BULLET_HOLE = simple();
    public static final SimpleParticleType SMOKE_CLOUD = simple();
    public static final SimpleParticleType FIRE = simple();
    public static final SimpleParticleType BLOOD = simple();
    public static final SimpleParticleType FLASH_BURST = simple();
    public static final SimpleParticleType CASING = simple();
    public static final SimpleParticleType SOOT = simple();
    public static final SimpleParticleType FLAME = simple();
    public static final SimpleParticleType GLOW = simple();
    /**
     * Both codecs are bound to this type, so the colour is carried in saved data as well as over
     * the network.
     */
    public static final ParticleType<ColorParticleOption> IMPACT_DUST = new ParticleType<>(false) {
        @Override
        public MapCodec<ColorParticleOption> codec() {
            return ColorParticleOption.codec(this);
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
            return ColorParticleOption.streamCodec(this);
        }
    };

    /**
     * Every simple type is built the same way, with the same false constructor flag.
     */
    private static SimpleParticleType simple() {
        return new SimpleParticleType(false) {
        };
    }

    /**
     * Static initialisers run in text order, so every field above is already assigned when the
     * block below fills this map.
     */
    private static final Map<String, ParticleType<?>> ALL = new LinkedHashMap<>();

    static {
        ALL.put("muzzle_flash", MUZZLE_FLASH);
        ALL.put("muzzle_smoke", MUZZLE_SMOKE);
        ALL.put("spark", SPARK);
        ALL.put("ember", EMBER);
        ALL.put("bullet_hole", BULLET_HOLE);
        ALL.put("smoke_cloud", SMOKE_CLOUD);
        ALL.put("fire", FIRE);
        ALL.put("blood", BLOOD);
        ALL.put("flash_burst", FLASH_BURST);
        ALL.put("casing", CASING);
        ALL.put("soot", SOOT);
        ALL.put("flame", FLAME);
        ALL.put("glow", GLOW);
        ALL.put("impact_dust", IMPACT_DUST);
    }

    public static void forEach(BiConsumer<Identifier, ParticleType<?>> sink) {
        // Identifiers are built from the names on each call; the map order sets the order the sink
        // receives them.
        ALL.forEach((name, type) -> sink.accept(Ids.of(name), type));
    }

    /** Impact dust in the given RGB colour, fully opaque. */
    public static ColorParticleOption dust(int rgb) {
        // The mask discards any alpha bits in rgb and forces alpha to FF, so 0x804020 becomes
        // 0xFF804020.
        return ColorParticleOption.create(IMPACT_DUST, 0xFF000000 | (rgb & 0xFFFFFF));
    }
}
