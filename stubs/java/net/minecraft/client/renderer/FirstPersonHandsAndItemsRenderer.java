// Stand-in for Minecraft's first-person hands-and-items renderer (mixin target; written for this mod's calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderer {
    /** Submits both hands: main hand first, then off hand. */
    public void submit(PlayerRenderState player, FirstPersonHandsAndItemsRenderState hands, float partialTick,
                       PoseStack poseStack, SubmitNodeCollector collector, int light) {
        submitArmWithItem(player, hands, partialTick, hands.xRot, InteractionHand.MAIN_HAND, hands.attackAnim,
                hands.mainHandItem, hands.mainHandEquip, poseStack, collector, light);
        submitArmWithItem(player, hands, partialTick, hands.xRot, InteractionHand.OFF_HAND, 0f,
                hands.offHandItem, hands.offHandEquip, poseStack, collector, light);
    }

    /** Moves the pose to the arm's item position, lowered by the equip progress. */
    private void applyItemArmTransform(PoseStack poseStack, HumanoidArm arm, float equip) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(side * 0.56F, -0.52F + equip * -0.6F, -0.72F);
    }

    /**
     * This stub ignores partialTick, xRot and attack, so the swing and any item-use pose are never
     * applied, unlike Minecraft's renderer.
     */
    private void submitArmWithItem(PlayerRenderState player, FirstPersonHandsAndItemsRenderState hands, float partialTick,
                                   float xRot, InteractionHand hand, float attack, ItemStack stack, float equip,
                                   PoseStack poseStack, SubmitNodeCollector collector, int light) {
        HumanoidArm main = player.mainArm;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? main : (main == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        poseStack.pushPose();
        applyItemArmTransform(poseStack, arm, equip);
        // An empty hand draws nothing in this stub, while Minecraft's renderer draws the bare arm
        // for an empty main hand.
        if (!stack.isEmpty()) {
            Minecraft mc = Minecraft.getInstance();
            ItemStackRenderState state = new ItemStackRenderState();
            mc.getItemModelResolver().updateForTopItem(state, stack, arm == HumanoidArm.RIGHT
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, mc.level, mc.player, 0);
            state.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
        poseStack.popPose();
    }
}
