// Stand-in for Minecraft's ConditionalItemModelProperties: the id -> codec registry of conditional properties (mixin target; written for this mod's calls).
package net.minecraft.client.renderer.item.properties.conditional;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class ConditionalItemModelProperties {
    private ConditionalItemModelProperties() {}

    private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    /** Adds a property codec (what a loader's registration event feeds). */
    public static void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) { ID_MAPPER.put(id, codec); }

    /** Codec registered under id, or null. */
    public static MapCodec<? extends ConditionalItemModelProperty> get(Identifier id) { return ID_MAPPER.getValue(id); }
}
