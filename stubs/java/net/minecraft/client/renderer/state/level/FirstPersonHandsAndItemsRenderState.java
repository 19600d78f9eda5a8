// Stand-in for Minecraft's FirstPersonHandsAndItemsRenderState: what the first-person hand pass draws (written for this mod's calls).
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderState {
    public ItemStack mainHandItem = ItemStack.EMPTY, offHandItem = ItemStack.EMPTY;
    /** Equip progress per hand: 0 fully raised, 1 lowered out of view. */
    public float mainHandEquip, offHandEquip;
    /** Attack swing progress 0..1 and view pitch in degrees. */
    public float attackAnim, xRot;
}
