package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.ClientInput;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Holds back the game's own attack and use while ClientInput takes those buttons for a gun or grenade. */
@Mixin(Minecraft.class)
public abstract class InputMixin {
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void strikearsenal$attack(CallbackInfo ci) {
        if (ClientInput.interceptAttack()) ci.cancel();
    }

    /** Mining with the attack button held: seen as released, so block breaking stops. */
    @ModifyVariable(method = "continueAttack", at = @At("HEAD"), argsOnly = true)
    private boolean strikearsenal$mine(boolean down) {
        return down && !ClientInput.interceptAttack();
    }

    /** Covers the click and the repeat while use is held. */
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void strikearsenal$use(CallbackInfo ci) {
        if (ClientInput.interceptUse()) ci.cancel();
    }
}
