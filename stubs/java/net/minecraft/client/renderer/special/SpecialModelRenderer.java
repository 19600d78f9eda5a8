// Stand-in for Minecraft's SpecialModelRenderer: code-driven item model rendering (written for this mod's calls).
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(T argument, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outline);

    /** Corner points bounding everything submit can draw. */
    void getExtents(Consumer<Vector3fc> output);

    T extractArgument(ItemStack stack);

    /** Model-JSON form, baked into a renderer once resources load. */
    interface Unbaked {
        SpecialModelRenderer<?> bake(BakingContext context);

        MapCodec<? extends Unbaked> type();
    }

    /** What baking may look up; the stand-in carries nothing. */
    record BakingContext() {}
}
