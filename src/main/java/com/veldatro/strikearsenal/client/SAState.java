package com.veldatro.strikearsenal.client;

import net.minecraft.world.item.ItemStack;

/** Extra per-entity render state: the held item, the sprinting flag and the entity id. */
public interface SAState {
    ItemStack strikearsenal$stack();

    boolean strikearsenal$sprinting();

    /**
     * The id keys TpRig's per-entity animation state and shot timing.
     */
    int strikearsenal$id();

    void strikearsenal$set(ItemStack stack, boolean sprinting, int id);
}
