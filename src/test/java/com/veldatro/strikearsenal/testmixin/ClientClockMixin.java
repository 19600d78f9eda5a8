package com.veldatro.strikearsenal.testmixin;

import com.veldatro.strikearsenal.TickTime;
import com.veldatro.strikearsenal.client.ClientClock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Tests only: the animation clock reads the host's tick time instead of the wall clock. */
@Mixin(ClientClock.class)
public abstract class ClientClockMixin {
    @Redirect(method = "nanos", at = @At(value = "INVOKE", target = "Ljava/lang/System;nanoTime()J"))
    private static long strikearsenal$tickTime() {
        return TickTime.nanos();
    }
}
