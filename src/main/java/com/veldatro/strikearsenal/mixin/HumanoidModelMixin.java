/*
 * Hooks the tail of HumanoidModel.setupAnim, so TpRig.apply receives the model and its render
 * state after the vanilla pose is set.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.TpRig;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {
    /** Poses the arms for a held mod item once the vanilla pose is set. */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void strikearsenal$rig(HumanoidRenderState state, CallbackInfo ci) {
        // The mixin class is not a HumanoidModel to the compiler, so it is cast through Object to
        // pass the real model instance.
        TpRig.apply((HumanoidModel<?>) (Object) this, state);
    }
}
