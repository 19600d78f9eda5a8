/*
 * Defines three conditional item model properties that model JSON can select on once register has
 * handed their codecs to the registry hook. Each property answers from client-side state in
 * ClientFx, ClientInput, ViewModel or VmParts at render time, not from data on the stack. Firing
 * and Scoped carry no fields, so unit codecs decode them, while Vm reads its flag name from a
 * "flag" string field.
 */
package com.veldatro.strikearsenal.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.item.GrenadeItem;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Conditional item model properties driving the weapon .json selectors. */
public final class ItemProps {
    private ItemProps() {}

    /** True while the holder's muzzle flash is showing. */
    public record Firing() implements ConditionalItemModelProperty {
        public static final MapCodec<Firing> CODEC = MapCodec.unit(new Firing());

        @Override
        public boolean get(ItemStack stack, ClientLevel level, LivingEntity holder, int seed, ItemDisplayContext ctx) {
            // An item rendered with no holder entity is never firing.
            return holder != null && ClientFx.isFlashing(holder);
        }

        @Override
        public MapCodec<Firing> type() {
            return CODEC;
        }
    }

    /** Local player scoped in, or holding a grenade the viewmodel currently hides. */
    public record Scoped() implements ConditionalItemModelProperty {
        public static final MapCodec<Scoped> CODEC = MapCodec.unit(new Scoped());

        @Override
        public boolean get(ItemStack stack, ClientLevel level, LivingEntity holder, int seed, ItemDisplayContext ctx) {
            // Only the local player can count as scoped: other entities always get false. The
            // grenade case also applies only while the viewmodel hides the grenade.
            return holder != null && holder == Minecraft.getInstance().player
                    && (ClientInput.scopeLevel() > 0
                        || (stack.getItem() instanceof GrenadeItem && ViewModel.nadeHidden()));
        }

        @Override
        public MapCodec<Scoped> type() {
            return CODEC;
        }
    }

    /** Named viewmodel flag, resolved by VmParts. */
    public record Vm(String flag) implements ConditionalItemModelProperty {
        /**
         * The "flag" string is a required field; decoding fails without it.
         */
        public static final MapCodec<Vm> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("flag").forGetter(Vm::flag)
        ).apply(i, Vm::new));

        @Override
        public boolean get(ItemStack stack, ClientLevel level, LivingEntity holder, int seed, ItemDisplayContext ctx) {
            // holder and ctx are passed on unchecked, so VmParts alone decides how a null holder
            // is handled.
            return VmParts.flag(flag, holder, ctx);
        }

        @Override
        public MapCodec<Vm> type() {
            return CODEC;
        }
    }

    /** Registers the property codecs under the mod namespace. */
    public static void register(BiConsumer<Identifier, MapCodec<? extends ConditionalItemModelProperty>> hook) {
        // The ids are built by Ids.of from "firing", "scoped" and "vm"; model JSON must use these
        // ids to reach the codecs.
        hook.accept(Ids.of("firing"), Firing.CODEC);
        hook.accept(Ids.of("scoped"), Scoped.CODEC);
        hook.accept(Ids.of("vm"), Vm.CODEC);
    }
}
