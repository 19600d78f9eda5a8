// Stand-in for Minecraft's ItemModelResolver: fills an item render state for a stack (written for this mod's calls).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    /** The stand-in has no baked models; the state records the stack and context to draw. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 Level level, LivingEntity holder, int seed) {
        state.clear();
        state.item = stack;
        state.displayContext = context;
    }
}
