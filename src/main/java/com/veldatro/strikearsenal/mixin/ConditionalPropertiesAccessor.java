/*
 * Exposes the ID mapper that pairs identifiers with conditional item-model property codecs,
 * through a Mixin accessor on ConditionalItemModelProperties.
 */
package com.veldatro.strikearsenal.mixin;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the ID mapper of the conditional item-model properties. */
@Mixin(ConditionalItemModelProperties.class)
public interface ConditionalPropertiesAccessor {
    /**
     * The string must match the target class's static field name exactly.
     */
    @Accessor("ID_MAPPER")
    static ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> strikearsenal$idMapper() {
        // Thrown only if the accessor was never applied, so that failure cannot pass unnoticed.
        throw new AssertionError();   // body replaced by the mixin apply
    }
}
