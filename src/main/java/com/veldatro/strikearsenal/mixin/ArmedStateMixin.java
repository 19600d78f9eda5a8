/*
 * Adds three fields to ArmedEntityRenderState so it can serve as SAState: an item stack, a
 * sprinting flag and an int id. strikearsenal$set writes all three in one call, and the getters
 * read them back. Until set is called, the getters return ItemStack.EMPTY, false and -1.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.SAState;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ArmedEntityRenderState.class)
public abstract class ArmedStateMixin implements SAState {
    @Unique private ItemStack strikearsenal$stack = ItemStack.EMPTY;
    @Unique private boolean strikearsenal$sprinting;
    @Unique private int strikearsenal$id = -1;

    @Override public ItemStack strikearsenal$stack() { return strikearsenal$stack; }
    @Override public boolean strikearsenal$sprinting() { return strikearsenal$sprinting; }
    @Override public int strikearsenal$id() { return strikearsenal$id; }
    @Override public void strikearsenal$set(ItemStack stack, boolean sprinting, int id) {
        strikearsenal$stack = stack; strikearsenal$sprinting = sprinting; strikearsenal$id = id;
    }
}
