package com.veldatro.strikearsenal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Real time as the tests' animation clock sees it: each tick of the client level takes 1 / tickrate s (so 50 ms of
 * the mod's clock at any rate), and frames within a tick take none, however busy the machine.
 */
public final class TickTime {
    private TickTime() {}

    private static long nanos = 1, gameTime;

    public static synchronized long nanos() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            long now = level.getGameTime();
            if (now > gameTime) nanos += (now - gameTime) * (long) (1e9 / level.tickRateManager().tickrate());
            gameTime = now;
        }
        return nanos;
    }
}
