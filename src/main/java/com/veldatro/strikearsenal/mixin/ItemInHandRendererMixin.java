/*
 * Hooks the first-person hands renderer in two places. After applyItemArmTransform,
 * ViewModel.apply adds its own transforms for the arm on top of vanilla's. Before
 * submitArmWithItem submits the arm and item, the current collector and light are handed to
 * VmParts and the partial tick to ClientInput.
 */
package com.veldatro.strikearsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.client.ViewModel;
import com.veldatro.strikearsenal.client.VmParts;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class ItemInHandRendererMixin {
    @Inject(method = "applyItemArmTransform", at = @At("TAIL"))
    private void strikearsenal$viewModel(PoseStack stack, HumanoidArm arm, float swing, CallbackInfo ci) {
        // Because this runs at TAIL, its transforms compose after the vanilla arm transform on the
        // same pose stack.
        ViewModel.apply(stack, arm);
    }

    @Inject(method = "submitArmWithItem", at = @At("HEAD"))
    private void strikearsenal$capture(PlayerRenderState playerState, FirstPersonHandsAndItemsRenderState handsState, float partialTick, float xRot, InteractionHand hand, float attack, ItemStack stack, float ease, PoseStack poseStack, SubmitNodeCollector collector, int light, CallbackInfo ci) {
        // This runs at HEAD of every submitArmWithItem call, so the collector, light and partial
        // tick stored here are the ones for the arm being submitted.
        VmParts.capture(collector, light);
        ClientInput.setPartialTick(partialTick);
    }
}
