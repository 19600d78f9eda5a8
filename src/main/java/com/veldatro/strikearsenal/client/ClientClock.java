package com.veldatro.strikearsenal.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.TickRateManager;

/**
 * Animation clock that follows the client tick rate: it advances at
 * tickrate / 20 of real time and stops while ticking is frozen or stepping.
 */
public final class ClientClock {
    private static long lastReal;
    private static long now;

    private ClientClock() {}

    /** Tick rate over the normal 20 tps; 0 when frozen or stepping. */
    public static double rate() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 1.0; // no level: real time
        TickRateManager manager = level.tickRateManager();
        if (!manager.runsNormally()) return 0.0; // frozen or stepping
        return manager.tickrate() / 20.0;
    }

    /** Scaled nanosecond clock, seeded from {@link System#nanoTime()} on the first call. */
    public static synchronized long nanos() {
        long real = System.nanoTime();
        // The first call seeds both values, so the clock starts at real time.
        if (lastReal == 0) { lastReal = real; now = real; return now; }
        long delta = real - lastReal;
        lastReal = real;
        double rate = rate();
        // At the normal rate the real delta is used unscaled.
        now += rate == 1.0 ? delta : (long) (delta * rate);
        return now;
    }
}
