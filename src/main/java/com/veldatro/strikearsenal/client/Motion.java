/*
 * Drives the first-person weapon model's motion from shared static state. Each frame, `update`
 * reads the player's view angles, velocity, ground, crouch and sprint state. It steps five springs
 * and eases several blend values toward targets. `shot` and `deployed` add spring impulses.
 * `applyBody`, `applyKick` and `applyDeploy` then read that state to translate and rotate a
 * `PoseStack`, so `update` has to run before them for the frame's values to be current.
 */
package com.veldatro.strikearsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.veldatro.strikearsenal.StrikeArsenal;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.item.C4Item;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.item.KnifeItem;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class Motion {
    private Motion() {
    }

    /** Damped harmonic oscillator: x'' = -k·x - c·v, sub-stepped so large dt can't run away. */
    static final class Spring {
        final float k;
        final float c;
        float x;
        float y;
        float z;
        float vx;
        float vy;
        float vz;

        Spring(float stiffness, float damping) {
            this.k = stiffness;
            this.c = 2.0f * damping * (float) Math.sqrt(stiffness);
        }

        /**
         * Uses semi-implicit Euler with steps of at most 1/240 s. A 0.1 s frame becomes 24
         * sub-steps, and the last sub-step takes whatever time is left. Velocity is updated first,
         * and position then moves with the new velocity.
         */
        void step(float dt) {
            while (dt > 0f) {
                float h = Math.min(dt, 1f / 240f);
                dt -= h;
                vx += (-k * x - c * vx) * h;
                x += vx * h;
                vy += (-k * y - c * vy) * h;
                y += vy * h;
                vz += (-k * z - c * vz) * h;
                z += vz * h;
            }
        }

        /** Steps the spring with its rest point moved to (driveX, driveY, driveZ). */
        void stepToward(float driveX, float driveY, float driveZ, float dt) {
            // Shifting the coordinates makes the spring relax toward the drive point while its
            // velocity is left alone. Shifting back afterwards returns the position to view-model
            // space.
            x -= driveX;
            y -= driveY;
            z -= driveZ;
            step(dt);
            x += driveX;
            y += driveY;
            z += driveZ;
        }

        void impulse(float ix, float iy, float iz) {
            vx += ix;
            vy += iy;
            vz += iz;
        }

        /**
         * Bounds the position only. Velocity, including any impulse just added, stays as it is.
         */
        void clamp(float max) {
            x = Mth.clamp(x, -max, max);
            y = Mth.clamp(y, -max, max);
            z = Mth.clamp(z, -max, max);
        }

        void reset() {
            x = y = z = vx = vy = vz = 0f;
        }
    }

    private static final Random RNG = new Random();

    private static final Spring KICK_T = new Spring(820f, 0.62f);
    private static final Spring KICK_R = new Spring(640f, 0.52f);
    private static final Spring SWAY = new Spring(260f, 0.7f);
    private static final Spring LAND = new Spring(300f, 0.48f);
    private static final Spring NUDGE = new Spring(420f, 0.55f);

    /**
     * `NaN` marks that no view angle has been sampled yet, so the first `update` after start or
     * `reset` sees zero turn velocity.
     */
    private static float lastYaw = Float.NaN;
    private static float lastPitch;
    private static float bobAmp;
    private static float strafeRoll;
    private static float moveLean;
    private static float crouch;
    private static float sprint;
    private static float air;

    /** 0..1, how fully the sprint pose is engaged. */
    public static float sprintBlend() {
        return sprint;
    }

    /**
     * `lastDeploy` starts at 1 so that `deployed` fires only when deploy progress crosses from
     * below 1 up to 1.
     */
    private static boolean wasOnGround = true;
    private static boolean wasCrouching;
    /**
     * Tracks the largest fall distance seen since leaving the ground; it is cleared on landing.
     */
    private static float fallMax;
    private static float lastDeploy = 1f;

    private static long frameId;

    public static void shot(Weapon weapon, float strength) {
        // Pushes the model back along z and up along y, and pitches it up. It also adds random yaw
        // within ±20·s and roll within ±35·s degrees.
        float s = strength * (float) SAConfig.INSTANCE.recoilScale;
        KICK_T.impulse(0f, 0.30f * s, 1.7f * s);
        KICK_R.impulse(150f * s, (RNG.nextFloat() - 0.5f) * 40f * s, (RNG.nextFloat() - 0.5f) * 70f * s);
        KICK_T.clamp(0.09f);
        KICK_R.clamp(11f);
    }

    static void deployed(boolean light) {
        // `light` is true for pistols, Zeus and non-gun items, which get a smaller settle dip than
        // other guns.
        NUDGE.impulse(0f, light ? -0.22f : -0.30f, 0f);
        LAND.impulse(0f, 0f, light ? -14f : -22f);
    }

    public static void reset() {
        KICK_T.reset();
        KICK_R.reset();
        SWAY.reset();
        LAND.reset();
        NUDGE.reset();
        // Leaves the crouch, sprint and air blends, and the ground and fall tracking, unchanged.
        lastYaw = Float.NaN;
        moveLean = 0f;
        strafeRoll = 0f;
        bobAmp = 0f;
        lastDeploy = 1f;
    }

    static void update(LocalPlayer player, float partialTick, float dt, boolean scopedIn) {
        frameId++;
        // Capping `dt` at 0.1 s keeps a stall or pause from producing a huge turn rate or blend
        // jump. A zero `dt` exits after counting the frame.
        dt = Mth.clamp(dt, 0f, 0.1f);
        if (dt <= 0f) {
            return;
        }

        float yaw = player.getViewYRot(partialTick);
        float pitch = player.getViewXRot(partialTick);
        if (Float.isNaN(lastYaw)) {
            lastYaw = yaw;
            lastPitch = pitch;
        }
        // Wrapping yaw keeps a turn across ±180° from reading as a 360° swing; pitch is not
        // wrapped.
        float yawVel = Mth.wrapDegrees(yaw - lastYaw);
        float pitchVel = pitch - lastPitch;
        lastYaw = yaw;
        lastPitch = pitch;

        // View turn rate drives the sway spring.
        float gain = scopedIn ? 0.0020f : 0.011f;
        // The rest point moves opposite to the turn, in degrees per second capped at ±900. For
        // example, 2° of yaw in a 0.02 s frame is 100°/s, which gives an unscoped drive of −1.1.
        SWAY.stepToward(
            -Mth.clamp(yawVel / dt, -900f, 900f) * gain,
            -Mth.clamp(pitchVel / dt, -900f, 900f) * gain * 0.8f,
            0f,
            dt
        );

        Vec3 move = player.getDeltaMovement();
        float facing = (float) Math.toRadians(yaw);
        // Projects world velocity onto the facing direction (−sin yaw, cos yaw) and its side axis.
        // At yaw 0, `localFwd` is `move.z` and `localLat` is `−move.x`.
        float localFwd = (float) (-move.x * Mth.sin(facing) + move.z * Mth.cos(facing));
        float localLat = (float) -(move.x * Mth.cos(facing) + move.z * Mth.sin(facing));
        boolean ground = player.onGround();
        float gait = player.walkAnimation.speed(partialTick);
        // Bob only builds on the ground. The sprint, crouch and scope factors multiply together.
        float stride = ground ? Mth.clamp(gait, 0f, 1f) : 0f;
        if (player.isSprinting()) {
            stride *= 1.35f;
        }
        if (player.isCrouching()) {
            stride *= 0.55f;
        }
        if (scopedIn) {
            stride *= 0.2f;
        }
        // Each blend closes `min(1, dt·rate)` of the gap per frame. At `dt` 0.05 with rate 7 that
        // is 35%, and the cap stops it overshooting on long frames.
        bobAmp += (stride - bobAmp) * Math.min(1f, dt * 7f);
        strafeRoll += (Mth.clamp(localLat * 11f, -3.2f, 3.2f) - strafeRoll) * Math.min(1f, dt * 8f);
        moveLean += (Mth.clamp(localFwd * 7f, -2.2f, 2.2f) - moveLean) * Math.min(1f, dt * 6f);

        if (!ground) {
            fallMax = Math.max(fallMax, (float) player.fallDistance);
        }
        // Only a take-off with upward speed above 0.1 kicks the model up; walking off a ledge
        // gives no kick.
        if (wasOnGround && !ground && move.y > 0.1) {
            LAND.impulse(0f, 0.30f, 9f);
            if (debug) StrikeArsenal.LOG.info("[motion] jump vy={}", move.y);
        } else if (!wasOnGround && ground) {
            // For example, `fallMax` 3 gives strength 1.64, which means −1.64 y velocity and −39.4
            // pitch velocity. Any fall of about 3.42 or more saturates at 1.8.
            float land = Mth.clamp(0.5f + fallMax * 0.38f, 0.5f, 1.8f);
            LAND.impulse(0f, -land, -land * 24f);
            if (debug) StrikeArsenal.LOG.info("[motion] land fallMax={} hard={} dt={}", fallMax, land, dt);
            fallMax = 0f;
        }
        if (debug && frameId % 4L == 0L) {
            StrikeArsenal.LOG.info("[motion] f={} dt={} LAND=({}, {}) KICK=({}, {}, {}) bob={} ground={} fall={}",
                frameId, dt, LAND.y, LAND.z, KICK_T.z, KICK_R.x, KICK_R.z, bobAmp, ground, player.fallDistance);
        }
        wasOnGround = ground;
        air += ((ground ? 0f : 1f) - air) * Math.min(1f, dt * 5f);

        boolean crouching = player.isCrouching();
        // Fires once for each crouch change, dipping when entering the crouch and lifting when
        // leaving it.
        if (crouching != wasCrouching) {
            LAND.impulse(0f, crouching ? -0.22f : 0.20f, crouching ? -6f : 5f);
            wasCrouching = crouching;
        }
        crouch += ((crouching ? 1f : 0f) - crouch) * Math.min(1f, dt * 9f);
        // The sprint pose only engages when not firing and not scoped.
        float sprintTarget = player.isSprinting() && !ClientInput.triggerHeld() && !scopedIn ? 1f : 0f;
        sprint += (sprintTarget - sprint) * Math.min(1f, dt * 7f);

        // Stepping after this frame's impulses lets them show up in the same frame.
        KICK_T.step(dt);
        KICK_R.step(dt);
        LAND.step(dt);
        NUDGE.step(dt);

        float p = ClientInput.deployProgress(partialTick);
        if (lastDeploy < 1f && p >= 1f) {
            Item held = player.getMainHandItem().getItem();
            deployed(held instanceof GunItem g && (g.weapon.kind() == Weapon.Kind.PISTOL || g.weapon.kind() == Weapon.Kind.ZEUS) || !(held instanceof GunItem));
        }
        lastDeploy = p;
    }

    /** Rotates about the current origin. */
    private static void rot(PoseStack pose, Quaternionf quat) {
        // A zero pivot rotates about the pose's current origin, so each call composes with the
        // translations already applied.
        pose.rotateAround(quat, 0f, 0f, 0f);
    }

    private static float ease(float t) {
        float c = Mth.clamp(t, 0f, 1f);
        // Smoothstep 3c²−2c³ on the clamped input: ease(0.25) is 0.15625 and ease(0.5) is 0.5.
        return c * c * (3f - 2f * c);
    }

    /** Applies idle, walk, strafe, sway, landing, air, crouch and sprint motion. */
    static void applyBody(PoseStack pose, LocalPlayer player, float partialTick, Weapon.Kind kind, boolean scopedIn) {
        if (OFF) {
            return;
        }
        float k = (float) SAConfig.INSTANCE.viewmodelBob;
        // Heavier kinds scale up walk bob and landing motion; a null kind uses 0.75.
        float weight = kind == null ? 0.75f : switch (kind) {
            case PISTOL, ZEUS -> 0.8f;
            case SMG -> 0.9f;
            case SNIPER, AUTOSNIPER, LMG, HEAVY -> 1.25f;
            default -> 1f;
        };

        float t = ClientInput.clientTicks() + partialTick;
        // Idle breathing is driven by client tick time alone, so it runs even when the player
        // stands still.
        pose.translate(Mth.sin(t * 0.031f) * 0.0018f * k, Mth.sin(t * 0.060f) * 0.0045f * k, 0f);
        rot(pose, Axis.ZP.rotationDegrees(Mth.sin(t * 0.045f) * 0.45f * k));

        float walk = player.walkAnimation.position(partialTick) * 0.6662f;
        // For example, `bobAmp` 1, `k` 1 and weight 1 give `amp` 1.2. The `cos(walk·2)` term bobs
        // down twice per stride, from 0 to −0.014·amp.
        float amp = bobAmp * k * (0.7f + 0.5f * weight);
        if (amp > 0.001f) {
            float sn = Mth.sin(walk);
            float cs = Mth.cos(walk * 2f);
            pose.translate(sn * 0.0160f * amp, -(0.5f + 0.5f * cs) * 0.0140f * amp, Mth.cos(walk) * 0.0040f * amp);
            rot(pose, Axis.ZP.rotationDegrees(sn * 1.6f * amp));
            rot(pose, Axis.XP.rotationDegrees(cs * 0.9f * amp));
            rot(pose, Axis.YP.rotationDegrees(sn * 1.3f * amp));
        }
        if (!scopedIn) {
            rot(pose, Axis.ZP.rotationDegrees(-strafeRoll * k));
            pose.translate(-strafeRoll * 0.002f * k, 0f, 0f);
            rot(pose, Axis.XP.rotationDegrees(-moveLean * 0.6f * k));
        }

        // When scoped, sway uses full strength regardless of the `viewmodelBob` setting.
        float look = scopedIn ? 1f : k;
        float sx = SWAY.x * look;
        float sy = SWAY.y * look;
        pose.translate(-sx * 0.0028f, sy * 0.0020f, 0f);
        rot(pose, Axis.YP.rotationDegrees(sx));
        rot(pose, Axis.XP.rotationDegrees(sy));
        rot(pose, Axis.ZP.rotationDegrees(sx * 0.55f));

        // `LAND.y` is a weighted drop that also shifts along z. `LAND.z` is used as pitch in
        // degrees.
        pose.translate(0f, LAND.y * weight, -LAND.y * 0.25f);
        rot(pose, Axis.XP.rotationDegrees(LAND.z * weight));
        pose.translate(NUDGE.x, NUDGE.y, NUDGE.z);

        pose.translate(0f, air * 0.0080f, 0f);
        rot(pose, Axis.XP.rotationDegrees(air * 1.2f));

        if (crouch > 0.001f) {
            float c = ease(crouch);
            pose.translate(0.0100f * c, -0.0180f * c, 0.0120f * c);
            rot(pose, Axis.XP.rotationDegrees(1.5f * c));
            rot(pose, Axis.ZP.rotationDegrees(1.5f * c));
        }
        if (sprint > 0.001f) {
            float c = ease(sprint);
            pose.translate(-0.0400f * c, -0.0800f * c, 0.0200f * c);
            rot(pose, Axis.XP.rotationDegrees(-16f * c));
            rot(pose, Axis.YP.rotationDegrees(22f * c));
            rot(pose, Axis.ZP.rotationDegrees(8f * c));
        }
    }

    /** Applies the shot kick springs, scaled by weapon kind. */
    static void applyKick(PoseStack pose, Weapon weapon) {
        // The scale applies to the y and z kick translation and to pitch only. X translation, yaw
        // and roll stay unscaled.
        float scale = switch (weapon.kind()) {
            case SMG -> 0.8f;
            case SNIPER, HEAVY -> 1.1f;
            default -> 1f;
        };
        pose.translate(KICK_T.x, KICK_T.y * scale, KICK_T.z * scale);
        rot(pose, Axis.XP.rotationDegrees(KICK_R.x * scale));
        rot(pose, Axis.YP.rotationDegrees(KICK_R.y));
        rot(pose, Axis.ZP.rotationDegrees(KICK_R.z));
    }

    /** Draw animation for deploy progress p (0..1); no effect once p reaches 1. */
    static void applyDeploy(PoseStack pose, float p, Weapon.Kind kind) {
        if (p >= 1f) {
            return;
        }
        // Cubic ease-out: p 0 gives the full offset, p 0.5 gives 0.125 of it, and p near 1 gives
        // almost none. The model therefore rises quickly and then settles.
        float l = (1f - p) * (1f - p) * (1f - p);
        boolean pistol = kind == Weapon.Kind.PISTOL || kind == Weapon.Kind.ZEUS;
        pose.translate(pistol ? 0.10f * l : 0.07f * l, pistol ? -0.42f * l : -0.55f * l, pistol ? 0.08f * l : 0.14f * l);
        rot(pose, Axis.XP.rotationDegrees(pistol ? -48f * l : -62f * l));
        rot(pose, Axis.YP.rotationDegrees(pistol ? 18f * l : 28f * l));
        rot(pose, Axis.ZP.rotationDegrees(pistol ? 14f * l : 22f * l));
    }

    static boolean debug = Boolean.getBoolean("strikearsenal.motiondebug");
    /**
     * Read once when the class loads. When set, `applyBody` does nothing and `ownsBob` returns
     * false.
     */
    static final boolean OFF = Boolean.getBoolean("strikearsenal.nomotion");

    /** Whether this class drives the hand's bob for the held item. */
    public static boolean ownsBob() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || OFF) {
            return false;
        }
        Item held = player.getMainHandItem().getItem();
        // True only for guns, grenades, knives and C4 held in the main hand.
        return held instanceof GunItem || held instanceof GrenadeItem || held instanceof KnifeItem || held instanceof C4Item;
    }

}
