// Stand-in for Minecraft's SpecialModelRenderers: the id -> codec registry of special renderers (mixin target; written for this mod's calls).
package net.minecraft.client.renderer.special;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class SpecialModelRenderers {
    private SpecialModelRenderers() {}

    // The only static LateBoundIdMapper field: HdBoot finds it by reflection.
    private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();

    /** Registers the built-in renderers; the stand-in has none, mods add theirs at the tail. */
    public static void bootstrap() {
    }

    /** Codec registered under id, or null. */
    public static MapCodec<? extends SpecialModelRenderer.Unbaked> get(Identifier id) { return ID_MAPPER.getValue(id); }
}
