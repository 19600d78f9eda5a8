package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.SAState;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class RenderStateMixin {
    /**
     * Feeds the armed render state the held stack, the sprinting flag and the entity id, which
     * TpRig reads when the model is posed.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void strikearsenal$extract(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        if (state instanceof SAState sa) sa.strikearsenal$set(entity.getMainHandItem(), entity.isSprinting(), entity.getId());
    }
}
