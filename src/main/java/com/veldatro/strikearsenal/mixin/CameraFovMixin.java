/*
 * Multiplies the field of view that GameRenderer.getFov returns by ClientInput.scopeFov(). It
 * hooks the method's return, so the vanilla value is computed first.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.ClientInput;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Scope zoom: the world camera's field of view times ClientInput.scopeFov(). */
@Mixin(GameRenderer.class)
public abstract class CameraFovMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void strikearsenal$scopeFov(Camera camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Float> cir) {
        // Calls with useFovSetting false keep the vanilla value. A scopeFov of 0.5 turns 70 into
        // 35.
        if (useFovSetting) cir.setReturnValue(cir.getReturnValueF() * ClientInput.scopeFov());
    }
}
