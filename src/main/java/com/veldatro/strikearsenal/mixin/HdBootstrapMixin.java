/*
 * Calls HdBoot.register at the tail of SpecialModelRenderers.bootstrap, so it runs after vanilla's
 * bootstrap body has finished.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.hd.HdBoot;

import net.minecraft.client.renderer.special.SpecialModelRenderers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpecialModelRenderers.class)
public abstract class HdBootstrapMixin {
    @Inject(method = "bootstrap()V", at = @At("TAIL"))
    private static void strikearsenal$hdBootstrap(CallbackInfo ci) {
        HdBoot.register();
    }
}
