package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.TpRig;

import net.minecraft.client.model.ArmorStandModel;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ArmorStandModel.class)
public abstract class ArmorStandModelMixin {
    /** The stand's own arm pose is set last, so the rig poses its arms after it. */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/ArmorStandRenderState;)V", at = @At("TAIL"))
    private void strikearsenal$rig(ArmorStandRenderState state, CallbackInfo ci) {
        TpRig.applyStand((ArmorStandModel) (Object) this, state);
    }
}
