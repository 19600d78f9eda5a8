// Stand-in for Minecraft's LivingEntityRenderer: a living entity's render state and its held items (mixin target; written for this mod's calls).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemDisplayContext;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        float body = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.bodyRot = body;
        state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - body);
        state.xRot = entity.getViewXRot(partialTick);
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        // Only crouching or standing is set, unlike Minecraft, which copies the entity's own pose,
        // such as sleeping or swimming.
        state.pose = entity.isCrouching() ? Pose.CROUCHING : Pose.STANDING;
        if (state instanceof ArmedEntityRenderState armed) {
            armed.mainArm = entity.getMainArm();
            boolean right = armed.mainArm == HumanoidArm.RIGHT;
            Minecraft mc = Minecraft.getInstance();
            mc.getItemModelResolver().updateForTopItem(armed.rightHandItem, right ? entity.getMainHandItem() : entity.getOffhandItem(),
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity.level(), entity, entity.getId());
            mc.getItemModelResolver().updateForTopItem(armed.leftHandItem, right ? entity.getOffhandItem() : entity.getMainHandItem(),
                    ItemDisplayContext.THIRD_PERSON_LEFT_HAND, entity.level(), entity, entity.getId());
        }
        if (state instanceof HumanoidRenderState h) h.swingAnimation = entity.getSwingAnimation(partialTick);
    }

    /** A humanoid: the model posed for the state, then each hand's item at the end of its arm. */
    protected <H extends HumanoidRenderState> void submitHumanoid(HumanoidModel<H> model, H state, Identifier texture,
                                                                  PoseStack poseStack, SubmitNodeCollector collector) {
        model.setupAnim(state);
        // Light is fixed at full brightness and the overlay is always NO_OVERLAY, unlike
        // Minecraft, which takes both from the entity's surroundings and hurt state.
        int light = 0xF000F0;
        poseStack.pushPose();
        poseStack.mulPose(new org.joml.Quaternionf().rotationY((float) Math.toRadians(180f - state.bodyRot)));
        poseStack.scale(-1f, -1f, 1f);                 // model space: y down, 16 pixels a block, feet at 24
        poseStack.translate(0f, -1.501f, 0f);
        collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(texture), light, OverlayTexture.NO_OVERLAY);
        held(model.rightArm, state.rightHandItem, poseStack, collector, light);
        held(model.leftArm, state.leftHandItem, poseStack, collector, light);
        poseStack.popPose();
    }

    private static void held(ModelPart arm, ItemStackRenderState item, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        if (item.isEmpty()) return;
        poseStack.pushPose();
        poseStack.translate(arm.x / 16f, arm.y / 16f, arm.z / 16f);
        poseStack.mulPose(new org.joml.Quaternionf().rotationZYX(arm.zRot, arm.yRot, arm.xRot));
        poseStack.scale(1f, arm.yScale, 1f);
        // Only this offset places the item, unlike Minecraft's held-item layer, which also turns
        // it -90° about x and 180° about y.
        poseStack.translate(0f, 10f / 16f, 0f);         // the hand, 10 pixels down the arm
        item.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
