// Stand-in for Minecraft's ItemStackRenderState: the resolved item to draw (written for this mod's calls).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public ItemStack item = ItemStack.EMPTY;
    public ItemDisplayContext displayContext;

    public void clear() { item = ItemStack.EMPTY; displayContext = null; }

    public boolean isEmpty() { return item.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
        if (!isEmpty()) collector.submitItem(poseStack, this, light, overlay, outline);
    }
}
