/*
 * Sets ViewModel.handPass to true at the head of renderItemInHand and back to false at its return,
 * marking the first-person hand pass. bobView is cancelled only while that flag is set and
 * Motion.ownsBob() returns true, so the vanilla bob is skipped just for the hands.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.Motion;
import com.veldatro.strikearsenal.client.ViewModel;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void strikearsenal$handPassStart(CallbackInfo ci) {
        ViewModel.handPass = true;
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private void strikearsenal$handPassEnd(CallbackInfo ci) {
        ViewModel.handPass = false;
    }

    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void strikearsenal$bobView(CallbackInfo ci) {
        // Bobbing outside the hand pass is left alone because handPass is false there.
        if (ViewModel.handPass && Motion.ownsBob()) ci.cancel();
    }
}
