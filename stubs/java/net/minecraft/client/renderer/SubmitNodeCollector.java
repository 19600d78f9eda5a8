// Stand-in for Minecraft's SubmitNodeCollector: receives render submissions for later drawing (written for this mod's calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

public interface SubmitNodeCollector {
    /** Geometry emitted by the caller into a vertex consumer with the given pose. */
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay);

    /** An entity's model, posed for its render state. */
    void submitModel(HumanoidModel<?> model, EntityRenderState state, PoseStack poseStack, RenderType renderType, int light, int overlay);

    /** One plain item model layer. */
    void submitItem(PoseStack poseStack, ItemDisplayContext context, Identifier model, int light, int overlay, int outline);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
