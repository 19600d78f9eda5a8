// Stand-in for Minecraft's ItemStackRenderState: the resolved layers of an item to draw (written for this mod's calls).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    /** One layer: a plain model by id, or a special renderer with the argument it took from the stack. */
    public record Layer(Identifier model, SpecialModelRenderer<Object> special, Object argument) {}

    public ItemStack item = ItemStack.EMPTY;
    public ItemDisplayContext displayContext;
    public final List<Layer> layers = new ArrayList<>();

    public void clear() { item = ItemStack.EMPTY; displayContext = null; layers.clear(); }

    public boolean isEmpty() { return layers.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
        for (Layer l : layers) {
            if (l.special() != null) l.special().submit(l.argument(), poseStack, collector, light, overlay, false, outline);
            else collector.submitItem(poseStack, displayContext, l.model(), light, overlay, outline);
        }
    }
}
