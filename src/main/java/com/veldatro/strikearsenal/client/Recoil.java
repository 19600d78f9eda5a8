/*
 * Applies recoil and shake directly to the local player's pitch and yaw. `kick` turns a weapon's
 * per-shot pattern into pending degrees. `frame`, called every frame, eases those pending degrees
 * into the player's rotation and tallies what it applied in `accumPitch`/`accumYaw`. That tally
 * bounds how far the recovery step may pull back. All state is static and shared by these methods,
 * and `reset` drops any queued or accumulated recoil.
 */
package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.weapon.Weapon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Camera recoil. Each shot queues a pitch/yaw impulse that is eased into the view per frame. While
 * shots keep coming the aim stays elevated; shortly after the last shot it pulls back toward the
 * pitch where the spray started in small steady steps. Optional decaying shake is added via
 * {@link #addShake}.
 */
public final class Recoil {
    private Recoil() {
    }

    private static final RandomSource RNG = RandomSource.create();

    /**
     * Degrees queued by `kick` but not yet applied to the view.
     */
    private static double pendingPitch;
    private static double pendingYaw;
    /**
     * Degrees applied during the current spray, which recovery may undo.
     */
    private static double accumPitch;
    private static double accumYaw;
    private static float sprayStartPitch;
    private static boolean spraying;
    private static long lastKickNanos;
    private static long lastFrameNanos;

    /** Decaying screen-shake power (set by {@link #addShake}). */
    private static double shake;

    /** Returns {pitch, yaw} impulse in degrees. shotIndex counts shots in the current burst. */
    public static float[] pattern(Weapon weapon, int shotIndex, boolean secondary) {
        float pitch = weapon.recoilV();
        float yaw = weapon.recoilH();
        switch (weapon.recoilStyle()) {
            case "pistol" -> {
                // sharp instant kick + small random lateral hop
                pitch = weapon.recoilV();
                // Yaw is uniform within ±`recoilH`.
                yaw = weapon.recoilH() * (RNG.nextFloat() - 0.5f) * 2.0f;
            }
            case "rifle" -> {
                if (shotIndex <= 9) {
                    // Pitch falls from 1.25× on shot 0 to 0.62× on shot 9, with a small sinusoidal
                    // yaw phased by weapon index.
                    pitch = weapon.recoilV() * (1.25f - shotIndex * 0.07f);
                    yaw = weapon.recoilH() * 0.12f * (float) Math.sin(shotIndex * 1.7 + weapon.index());
                } else {
                    // From shot 10, pitch drops to 0.12× while yaw swings ±1.6× `recoilH`. The
                    // first swing direction is set by the parity of the weapon index, and one full
                    // cycle takes about 15 shots.
                    int k = shotIndex - 10;
                    pitch = weapon.recoilV() * 0.12f;
                    yaw = weapon.recoilH() * 1.6f * (weapon.index() % 2 == 0 ? 1 : -1) * (float) Math.sin(k * 0.42f);
                }
            }
            case "smg" -> {
                // Pitch falls to 0.62× by shot 8 and then holds at 0.25×. Yaw amplitude is 0.4×
                // for shots 0–5 and 1.2× after that.
                pitch = shotIndex <= 8 ? weapon.recoilV() * (1.1f - shotIndex * 0.06f) : weapon.recoilV() * 0.25f;
                yaw = weapon.recoilH() * (float) Math.sin(shotIndex * 0.9f + weapon.index()) * (shotIndex <= 5 ? 0.4f : 1.2f);
            }
            case "lmg" -> {
                // Pitch falls to 0.6× by shot 12 and then holds at 0.18×; yaw follows a slow sine.
                pitch = shotIndex <= 12 ? weapon.recoilV() * (1.2f - shotIndex * 0.05f) : weapon.recoilV() * 0.18f;
                yaw = weapon.recoilH() * 1.3f * (float) Math.sin(shotIndex * 0.33f + 1.0f);
            }
            // An unknown style keeps the full pitch and uses a random yaw within ±half of
            // `recoilH`.
            default -> yaw *= RNG.nextFloat() - 0.5f;
        }
        if (secondary) {
            pitch *= 1.4f;
            // A secondary shot adds up to ±1 degree of random yaw.
            yaw += (RNG.nextFloat() - 0.5f) * 2.0f;
        }
        return new float[]{pitch, yaw};
    }

    public static void kick(Weapon weapon, int shotIndex, boolean secondary, boolean crouching) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) {
            return;
        }
        // The first kick of a spray records the starting pitch and clears the tallies, so recovery
        // returns toward where this spray began.
        if (!spraying) {
            spraying = true;
            sprayStartPitch = p.getXRot();
            accumPitch = 0;
            accumYaw = 0;
        }
        float[] pat = pattern(weapon, shotIndex, secondary);
        double scale = SAConfig.INSTANCE.recoilScale * (crouching ? 0.85 : 1.0);
        // Pending amounts add up, so shots that land closer together than the ease-in time stack.
        pendingPitch += pat[0] * scale;
        pendingYaw += pat[1] * scale;
        lastKickNanos = ClientClock.nanos();
    }

    /** Adds screen shake power (capped). */
    public static void addShake(double power) {
        shake = Math.min(3.0, shake + power);
    }

    /** Per frame: drive the camera pendulum, then add decaying handheld screen shake. */
    public static void frame() {
        long nowNanos = ClientClock.nanos();
        if (lastFrameNanos == 0) {
            lastFrameNanos = nowNanos;
        }
        // The first call sees `dt` 0 and returns. Gaps are capped at 0.1 s.
        double dt = Math.min(0.1, (nowNanos - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = nowNanos;
        if (dt <= 0) {
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) {
            return;
        }

        // Applies a fixed fraction of the pending amount per unit of time, independent of frame
        // rate. At 60 fps, `dt` ≈ 0.0167 gives a snap of about 0.47, roughly half per frame.
        double snap = 1.0 - Math.exp(-dt * 38.0);
        double dp = pendingPitch * snap;
        double dy = pendingYaw * snap;
        pendingPitch -= dp;
        pendingYaw -= dy;
        if (Math.abs(dp) > 1e-5 || Math.abs(dy) > 1e-5) {
            // Subtracting from X rotation raises the aim; pitch is held to ±90°.
            p.setXRot(Mth.clamp((float) (p.getXRot() - dp), -90f, 90f));
            p.setYRot((float) (p.getYRot() + dy));
            accumPitch += dp;
            accumYaw += dy;
        }

        double sinceKick = (nowNanos - lastKickNanos) / 1_000_000_000.0;
        // Recovery starts once 0.14 s pass without a kick.
        if (spraying && sinceKick > 0.14) {
            double up = Math.max(0.0F, sprayStartPitch - p.getXRot());
            double recover = 22.0 * dt;
            // At 22°/s, so about 0.37° at 60 fps. The pull never exceeds the recoil still tallied,
            // nor the height above the spray's starting pitch. If the player has aimed below that
            // pitch, `up` is 0 and nothing is pulled.
            double pr = Math.min(Math.min(accumPitch, up), recover);
            if (pr > 1e-4) {
                p.setXRot((float) (p.getXRot() + pr));
                accumPitch -= pr;
            }
            // Yaw is pulled back at 60% of the pitch rate toward undoing the tallied yaw.
            double yr = Math.signum(accumYaw) * Math.min(Math.abs(accumYaw), recover * 0.6);
            if (Math.abs(yr) > 1e-4) {
                p.setYRot((float) (p.getYRot() - yr));
                accumYaw -= yr;
            }
            // The pitch tally is dropped once it or the headroom is spent. The spray only ends
            // once the yaw tally is also spent.
            if (accumPitch <= 0.001 || up <= 0.001) {
                if (Math.abs(accumYaw) < 0.001) {
                    spraying = false;
                }
                accumPitch = 0;
            }
        }

        if (shake > 0.001) {
            // Adds up to ±0.3·shake degrees per axis. The decay `exp(−6·dt)` halves shake about
            // every 0.116 s.
            double jitter = shake * 0.6;
            p.setXRot(Mth.clamp((float) (p.getXRot() + (RNG.nextFloat() - 0.5F) * jitter), -90f, 90f));
            p.setYRot((float) (p.getYRot() + (RNG.nextFloat() - 0.5F) * jitter));
            shake *= Math.exp(-dt * 6.0);
        }
    }

    /**
     * Leaves shake and the frame timestamp untouched.
     */
    public static void reset() {
        accumYaw = 0;
        accumPitch = 0;
        pendingYaw = 0;
        pendingPitch = 0;
        spraying = false;
    }
}
