/*
 * Routes both arguments that MouseHandler.turnPlayer passes to LocalPlayer.turn through one shared
 * scale helper: the yaw change at index 0 and the pitch change at index 1.
 */
package com.veldatro.strikearsenal.mixin;

import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.config.SAConfig;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Scope sensitivity: mouse turning scaled by SAConfig.scopeSensitivity while scoped. */
@Mixin(MouseHandler.class)
public abstract class MouseTurnMixin {
    @ModifyArg(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"), index = 0)
    private double strikearsenal$yaw(double d) { return strikearsenal$scale(d); }

    @ModifyArg(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"), index = 1)
    private double strikearsenal$pitch(double d) { return strikearsenal$scale(d); }

    private static double strikearsenal$scale(double d) {
        // Any scope level above zero applies the config value, read on every call. At level zero
        // the delta is unchanged. With sensitivity 0.4, a delta of 10 becomes 4.
        return ClientInput.scopeLevel() > 0 ? d * SAConfig.INSTANCE.scopeSensitivity : d;
    }
}
