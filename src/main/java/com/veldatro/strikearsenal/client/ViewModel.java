/*
 * Poses the first-person held item and arms each frame by transforming the PoseStack given to
 * apply. The event hooks (kick, onPin, onThrow, onThrowUnder, inspect, onSwitch) only store
 * ClientClock timestamps and a few values in static fields. apply later turns the seconds elapsed
 * since each timestamp into eased offsets and rotations. For guns, apply stacks body motion,
 * deploy, kick, inspect, bolt or pump tilt, reload and silencer poses; parts() then draws the
 * moving weapon parts and the arms, and the final muzzle point is stored in MUZZLE_VIEW. Grenades,
 * knives and C4 get their own poses, and their arms are drawn at the end of apply.
 */
package com.veldatro.strikearsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.veldatro.strikearsenal.item.C4Item;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.item.KnifeItem;
import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Never instantiated. Every field is static and shared between the event hooks and the per-frame
 * apply call, so values set in one frame carry into the next.
 */
public final class ViewModel {

    private ViewModel() {}

    /**
     * True when the main arm being posed is the right one. apply sets it and arms() reads it for
     * the swing sign, so arms() depends on apply having run earlier in the frame.
     */
    private static boolean rightSide = true;

    /**
     * ClientClock time of the last shot. Bolt, pump, slide and bolt-tilt timings are all measured
     * as seconds elapsed since this value.
     */
    private static long lastKickNanos;
    /**
     * Last support-hand pose from the shell-by-shell reload. It is kept so the hand can arc back
     * to rest once the reload ends, and is null when no return is pending.
     */
    private static float[] shellHand;
    /**
     * Start time of that return arc. It is reset to 0 on every reloading frame and set on the
     * first frame after the reload ends.
     */
    private static long shellEndNanos;

    // debug override: when set, the time since the last kick is pinned to this many seconds
    public static float debugSince = Float.NaN;

    /**
     * Muzzle point after all of this frame's view-model transforms, with the camera rotation
     * undone. It is written in place on every gun frame, so readers see the value from the most
     * recent gun frame.
     */
    public static final Vector3f MUZZLE_VIEW = new Vector3f();

    /**
     * ClientClock time at which MUZZLE_VIEW was last written. Comparing it with the current time
     * shows whether the point is from this frame.
     */
    public static long muzzleFrameNanos;

    // extra view-model offset applied first each frame
    public static float filmX, filmY, filmZ;

    /**
     * Time the pin was pulled; 0 means no wind-up is in progress. onThrow reads it to compute
     * windAtThrow and then clears it.
     */
    private static long pinNanos;

    /**
     * True only for a throw started through onThrowUnder. onThrow clears it first, so onThrowUnder
     * sets it after calling onThrow.
     */
    private static boolean throwUnder;

    /**
     * Eased wind-up fraction reached when the throw happened, from 0 to 1. It is 0 when no pin was
     * pulled and 1 after a pin hold of 0.25 s or more. It shortens both the overhand release delay
     * and the wind-up still left to play.
     */
    private static float windAtThrow;

    /**
     * Matches the last keyframe time in INS_T, so the inspect ends exactly when every channel
     * returns to 0.
     */
    private static final float INSPECT_SECONDS = 3.1f;

    /**
     * Rotates about the origin of the current pose. Callers translate to a pivot and back around
     * this call when they need a different centre.
     */
    private static void rot(PoseStack stack, Quaternionf q) {
        stack.rotateAround(q, 0f, 0f, 0f);
    }

    /**
     * Called on each shot. It records the shot time, picks a recoil strength by weapon kind and
     * passes it to Motion.shot. For example, deagle and r8_revolver count as heavy pistols at 1.5,
     * while other pistols get 0.9.
     */
    public static void kick(Weapon weapon) {
        lastKickNanos = ClientClock.nanos();
        kickStrength = switch (weapon.kind()) {
            case SNIPER -> 1.6f;
            case HEAVY -> 1.5f;
            case AUTOSNIPER -> 1.1f;
            case PISTOL -> weapon.id().equals("deagle") || weapon.id().equals("r8_revolver") ? 1.5f : 0.9f;
            case LMG -> 0.7f;
            case SMG -> 0.55f;
            case ZEUS -> 0.6f;
            default -> 0.75f;
        };
        Motion.shot(weapon, kickStrength);
        // a recoil kick cancels the inspect
        inspectNanos = 0;
    }

    /**
     * Time of the last throw; 0 means no throw yet. applyThrow animates for 0.65 s after it, and
     * nadeHidden hides the grenade inside that time.
     */
    private static long throwNanos;

    /**
     * Records the throw time and freezes the wind-up reached so far. It also clears pinNanos,
     * which stops the pin wind-up branch in applyThrow.
     */
    public static void onThrow() {
        throwNanos = ClientClock.nanos();
        throwUnder = false;
        // Takes the pin hold time over 250 ms and eases it. A 125 ms hold gives ease(0.5) = 0.5, a
        // hold of 250 ms or more gives 1, and no pin gives 0.
        windAtThrow = pinNanos == 0L ? 0f : ease(Math.min(1f, (throwNanos - pinNanos) / 250e6f));
        pinNanos = 0;
    }

    // underhand throw
    public static void onThrowUnder() {
        // onThrow resets throwUnder, so the flag must be set after this call.
        onThrow();
        throwUnder = true;
    }

    // pin pulled: starts the wind-up
    public static void onPin() {
        // The next onThrow uses this time to compute windAtThrow and then clears it.
        pinNanos = ClientClock.nanos();
    }

    public static boolean nadeHidden() {
        // With no throw yet, there is nothing to hide.
        if (throwNanos == 0L) return false;
        float t = (ClientClock.nanos() - throwNanos) / 1e9f;
        // the grenade is hidden for 0.22 s once it leaves the hand; overhand release depends on the wind-up
        float start = throwUnder ? 0.17f : 0.1f + 0.09f * (1f - windAtThrow);
        return t >= start && t < start + 0.22f;
    }

    /**
     * Smoothstep: clamps t to 0..1 and returns 3t² − 2t³, which has zero slope at both ends. For
     * example, ease(0.5) = 0.5 and ease(0.25) = 0.15625. Clamping lets callers pass raw,
     * out-of-range fractions.
     */
    private static float ease(float t) {
        t = Mth.clamp(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Turns the time since throwNanos into four weights: draw (wind-up), thr (forward throw),
     * follow (follow-through) and settle. These become a translation and X, Y, Z rotations about
     * the grenade hand. sx is +1 for the right hand and −1 for the left, and it mirrors the X
     * offsets and the Y and Z rotations. vmArm may be null.
     */
    private static void applyThrow(PoseStack stack, long now, float sx, float[] vmArm) {
        float tt = (now - throwNanos) / 1e9f;
        float draw = 0f, thr = 0f, follow = 0f, settle = 0f;
        boolean under = false;
        // With a throw of 0 or older than 0.65 s, only the pin wind-up branch can pose the hand.
        if (throwNanos != 0L && tt < 0.65f) {
            under = throwUnder;
            if (under) {
                // underhand: lift, swing forward, follow through, settle
                draw = tt < 0.10f ? ease(tt / 0.10f) : tt < 0.24f ? 1f - ease((tt - 0.10f) / 0.14f) : 0f;
                // Underhand phases: draw rises from 0 to 0.10 s and hands over to thr by 0.24 s.
                // follow runs from 0.24 to 0.32 s, and settle from 0.32 to 0.62 s.
                thr = tt < 0.10f ? 0f : tt < 0.24f ? ease((tt - 0.10f) / 0.14f) : 1f;
                follow = tt < 0.24f ? 0f : tt < 0.32f ? ease((tt - 0.24f) / 0.08f) : 1f;
                settle = tt < 0.32f ? 0f : ease((tt - 0.32f) / 0.30f);
            } else {
                // overhand: the wind-up continues from how far the pin hold got
                float wu = 0.09f * (1f - windAtThrow);
                // wu is the wind-up time still left: 0.09 s times the unwound part. With
                // windAtThrow 0.5, wu = 0.045 s and windup eases from 0.5 to 1. With windAtThrow
                // 1, wu = 0, the condition is false and windup is 1 at once, so tt / wu is never
                // divided by zero.
                float windup = tt < wu ? windAtThrow + (1f - windAtThrow) * ease(tt / wu) : 1f;
                // The forward blend lasts 0.13 s after the wind-up. draw is multiplied by (1 −
                // blend), so the wind-up fades out as the throw grows.
                float fwd = wu + 0.13f;
                float blend = tt < wu ? 0f : tt < fwd ? ease((tt - wu) / 0.13f) : 1f;
                draw = windup * (1f - blend);
                thr = blend;
                // follow eases in over the 0.10 s after the forward blend, and settle then runs
                // for 0.30 s.
                follow = tt < fwd ? 0f : tt < fwd + 0.10f ? ease((tt - fwd) / 0.10f) : 1f;
                settle = tt < fwd + 0.10f ? 0f : ease((tt - fwd - 0.10f) / 0.30f);
            }
            // Scaling the other weights by (1 − settle) brings every offset and rotation back to 0
            // as settle reaches 1.
            float fade = 1f - settle;
            draw *= fade; thr *= fade; follow *= fade;
        } else if (pinNanos != 0L && ClientInput.pinPulled()) {
            // pin pulled: wind up over 0.25 s
            draw = ease(Math.min(1f, (now - pinNanos) / 250e6f));
        }
        // Returns early when all weights are zero, so no pivot lookup or identity transform is
        // done.
        if (draw <= 0f && thr <= 0f && follow <= 0f && settle <= 0f) return;
        // rotation pivot: the grenade hand, or a default point
        float[] grip = vmArm == null ? null : ArmRender.hand(vmArm, 5);
        float pivotX = grip != null ? (sx < 0 ? -grip[0] : grip[0]) : sx * -0.30f;
        float pivotY = grip != null ? grip[1] : 0.33f;
        float pivotZ = grip != null ? grip[2] : 0.20f;
        float dx = 0, dy = 0, dz = 0, rx = 0, ry = 0, rz = 0; // in sx=+1 frame (right hand)
        if (under) {
            dx += sx * 0.06f * draw;     dy += -0.12f * draw; dz += 0.10f * draw;
            rx += 35f * draw;            rz += sx * -8f * draw;
            dx += sx * -0.05f * thr;     dy += 0.14f * thr;   dz += -0.40f * thr;
            rx += -45f * thr;
        } else {
            dx += sx * 0.10f * draw;     dy += 0.16f * draw;  dz += 0.10f * draw;
            rx += 50f * draw;            ry += sx * -25f * draw; rz += sx * -20f * draw;
            dx += sx * -0.10f * thr;     dy += 0.02f * thr;   dz += -0.45f * thr;
            rx += -70f * thr;            ry += sx * 10f * thr;
        }
        // follow-through, then a small dip while settling
        dx += sx * 0.04f * follow;        dy += -0.50f * follow; dz += -0.10f * follow;
        rx += -25f * follow;
        // A half sine scaled by (1 − settle) gives a small dip that is zero at both the start and
        // the end of settling.
        if (settle > 0f && settle < 1f) dy += -0.04f * Mth.sin(settle * (float) Math.PI) * (1f - settle);
        // The offset is applied first, then X, Y and Z rotations about the pivot. Changing this
        // order would change the path of the swing.
        stack.translate(dx, dy, dz);
        stack.translate(pivotX, pivotY, pivotZ);
        rot(stack, Axis.XP.rotationDegrees(rx));
        rot(stack, Axis.YP.rotationDegrees(ry));
        rot(stack, Axis.ZP.rotationDegrees(rz));
        stack.translate(-pivotX, -pivotY, -pivotZ);
    }

    /**
     * Start time of the inspect animation; 0 means none. It is cleared by kick, onSwitch and
     * inspect(false), and by apply when the inspect finishes or is interrupted.
     */
    private static long inspectNanos;

    /**
     * Passing true restarts the inspect from now; passing false cancels it.
     */
    public static void inspect(boolean active) { inspectNanos = active ? ClientClock.nanos() : 0; }

    /**
     * True for 3.1 s after inspect(true) unless it is cleared earlier. apply clears it on reload,
     * scope or an incomplete deploy.
     */
    public static boolean inspecting() {
        return inspectNanos != 0L
                && (ClientClock.nanos() - inspectNanos) / 1e9f < INSPECT_SECONDS;
    }

    /**
     * Stopping the inspect and resetting Motion means no pose carries over to the newly selected
     * item.
     */
    public static void onSwitch() { inspectNanos = 0; Motion.reset(); }

    // cubic Hermite interpolation between keyframes at arbitrary times
    private static float key(float[] ts, float[] vs, float x) {
        // Holds the end value outside the key range. Otherwise it scans for the segment containing
        // x and builds tangents from the neighbouring values, scaled by 0.5. ts must be ascending,
        // no shorter than vs, and have no equal neighbours, or u divides by zero.
        int n = ts.length;
        if (x <= ts[0]) return vs[0];
        if (x >= ts[n - 1]) return vs[n - 1];
        int i = 0;
        while (i < n - 2 && x > ts[i + 1]) i++;
        // u is the fraction through the segment: 0 at ts[i] and 1 at ts[i + 1].
        float u = (x - ts[i]) / (ts[i + 1] - ts[i]);
        // Neighbour indices are clamped, so the first and last segments reuse their own end value
        // as the missing neighbour.
        float p0 = vs[Math.max(0, i - 1)], p1 = vs[i], p2 = vs[i + 1], p3 = vs[Math.min(n - 1, i + 2)];
        float m1 = 0.5f * (p2 - p0), m2 = 0.5f * (p3 - p1);
        float u2 = u * u, u3 = u2 * u;
        // Example with INS_T and L_RY at x = 0.9: i = 1 and u = 0.5. The values are p0 0, p1 40,
        // p2 40, p3 −30, so m1 = 20 and m2 = −35. The result is 20 + 2.5 + 20 + 4.375 = 46.875
        // degrees, which overshoots the held value of 40 slightly.
        return (2 * u3 - 3 * u2 + 1) * p1 + (u3 - 2 * u2 + u) * m1 + (-2 * u3 + 3 * u2) * p2 + (u3 - u2) * m2;
    }

    // inspect keyframes: times in seconds, then per-channel values for long guns (L_) and pistols (P_)
    private static final float[] INS_T = {0f, 0.550f, 1.250f, 1.850f, 2.450f, 3.100f};
    /**
     * Every channel is 0 at times 0 and 3.1 s, so the pose starts and ends at rest. Rotations are
     * in degrees; translations are in pose units.
     */
    private static final float[] L_RY = {0, 40, 40, -30, -30, 0};
    private static final float[] L_RZ = {0, 10, 8, -56, -56, 0};
    private static final float[] L_RX = {0, 12, 14, 2, 4, 0};
    private static final float[] L_TX = {0, -0.13f, -0.12f, -0.10f, -0.10f, 0};
    private static final float[] L_TY = {0, 0.05f, 0.055f, 0.06f, 0.06f, 0};
    private static final float[] L_TZ = {0, -0.06f, -0.06f, -0.04f, -0.04f, 0};
    /**
     * The pistol channels turn further than the long-gun channels (55 degrees of yaw against 40)
     * but translate less, and barely move in z.
     */
    private static final float[] P_RY = {0, 55, 55, -35, -35, 0};
    private static final float[] P_RZ = {0, 12, 10, -60, -60, 0};
    private static final float[] P_RX = {0, 14, 16, 4, 6, 0};
    private static final float[] P_TX = {0, -0.08f, -0.075f, -0.06f, -0.06f, 0};
    private static final float[] P_TY = {0, 0.04f, 0.045f, 0.05f, 0.05f, 0};
    private static final float[] P_TZ = {0, 0, 0, 0.01f, 0.01f, 0};

    /**
     * Samples the six channels at t seconds. It applies the translation, then Y, Z and X rotations
     * about a pivot at half the muzzle point used in apply. s mirrors the X translation and the Y
     * and Z rotations for the left hand. The X rotation is not mirrored.
     */
    private static void applyInspect(PoseStack stack, float t, boolean left, Weapon w) {
        float s = left ? -1 : 1;
        final boolean pistol = w.kind() == Weapon.Kind.PISTOL || w.kind() == Weapon.Kind.ZEUS; // zeus is held like a pistol
        float[] ry = pistol ? P_RY : L_RY, rz = pistol ? P_RZ : L_RZ, rx = pistol ? P_RX : L_RX;
        float[] tx = pistol ? P_TX : L_TX, ty = pistol ? P_TY : L_TY, tz = pistol ? P_TZ : L_TZ;
        // rotation pivot halfway toward the muzzle
        float sx = s * (w.fpMuzzleRight() - 0.56f) * 0.5f, sy = (w.fpMuzzleUp() + 0.52f) * 0.5f,
              sz = (0.72f - w.fpMuzzleForward()) * 0.5f;
        // The translation comes first, so the rotation pivot moves with the gun.
        stack.translate(key(INS_T, tx, t) * s, key(INS_T, ty, t), key(INS_T, tz, t));
        stack.translate(sx, sy, sz);
        rot(stack, Axis.YP.rotationDegrees(key(INS_T, ry, t) * s));
        rot(stack, Axis.ZP.rotationDegrees(key(INS_T, rz, t) * s));
        rot(stack, Axis.XP.rotationDegrees(key(INS_T, rx, t)));
        stack.translate(-sx, -sy, -sz);
    }

    private static float kickStrength;

    public static boolean handPass;

    /**
     * Main-hand swing progress for this frame, from 0 to 1. It is 0 while the main hand is using
     * its item or when the swing belongs to the other hand. arms() reads it, so apply must set it
     * first.
     */
    private static float attackSwing;

    /**
     * Called once per rendered arm each frame. The off-hand call only adds body bob. The main-arm
     * call does the shared setup, then one branch per item type, then draws the arms for non-guns.
     * An item that is not a gun, grenade, knife or C4, and has no ArmData pose, is left unposed.
     */
    public static void apply(PoseStack stack, HumanoidArm arm) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a player there is nothing to pose.
        if (player == null) return;
        float pt = ClientInput.partialTick();
        long now = ClientClock.nanos();

        // off-hand pass: only the body bob applies

        if (arm != player.getMainArm()) {
            if (Motion.ownsBob()) Motion.applyBody(stack, player, pt, null, false);
            return;
        }
        // Runs before the item checks, so it happens on every main-arm frame whatever is held.
        Recoil.frame();
        ItemStack main = player.getMainHandItem();
        boolean gun = main.getItem() instanceof GunItem;
        boolean nade = main.getItem() instanceof GrenadeItem;
        boolean knife = main.getItem() instanceof KnifeItem;
        boolean c4 = main.getItem() instanceof C4Item;
        // Reset every frame. The part animations set MAG, PUMP, BOLT and SLIDE to hide the fixed copy
        // of the part they draw moving.
        VmParts.hide = 0;
        // non-gun items of this mod take their grip pose from ArmData
        Identifier vmId = BuiltInRegistries.ITEM.getKey(main.getItem());
        // null for guns and for items outside the strikearsenal namespace. Otherwise it is the
        // ArmData entry for the item path, which may itself be null.
        float[] postureArm = !gun && "strikearsenal".equals(vmId.getNamespace())
                ? ArmData.get(vmId.getPath()) : null;
        // Returns here with only the recoil frame and the hide reset applied.
        if (!gun && !nade && !knife && !c4 && postureArm == null) return;

        if (filmX != 0f || filmY != 0f || filmZ != 0f) stack.translate(filmX, filmY, filmZ);

        ArmRender.begin(stack);
        // Stored for arms(), which runs later in this frame.
        rightSide = arm == HumanoidArm.RIGHT;
        ArmRender.leftHanded = !rightSide;

        // no attack swing while the main hand is using its item
        boolean usingMain = player.isUsingItem() && player.getUsedItemHand() == InteractionHand.MAIN_HAND;
        attackSwing = usingMain || player.getCurrentSwing() == null
                || player.getCurrentSwing().hand() != InteractionHand.MAIN_HAND
                ? 0f : player.getSwingAnimation(ClientInput.partialTick());

        // frame delta, capped at 0.1 s
        float dt = lastFrame == 0L ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1e9f);
        // The first frame falls back to 0.016 s, and a 250 ms hitch still gives dt = 0.1.
        lastFrame = now;
        // Rewrites the kick time every frame, so every kick-timed animation freezes at debugSince
        // seconds. For example, 0.3 holds both the pump and the bolt mid-cycle.
        if (!Float.isNaN(debugSince)) lastKickNanos = now - (long) (debugSince * 1e9);
        boolean scoped = gun && ClientInput.scopeLevel() > 0;
        // kind is null for non-guns; Motion receives it as is.
        Weapon.Kind kind = gun ? ((GunItem) main.getItem()).weapon.kind() : null;
        Motion.update(player, pt, dt, scoped);
        Motion.applyBody(stack, player, pt, kind, scoped);
        float deploy = ClientInput.deployProgress(pt);
        Motion.applyDeploy(stack, deploy, kind);

        if (gun) {
            Weapon w = ((GunItem) main.getItem()).weapon;
            Motion.applyKick(stack, w);

            // Once cleared here, the inspect stays off even after the reload, scope or deploy
            // ends.
            if (inspectNanos != 0L) {
                float it = (now - inspectNanos) / 1e9f;
                if (it >= INSPECT_SECONDS || ClientInput.reloadProgress(pt) >= 0f
                        || scoped || deploy < 1f) {
                    inspectNanos = 0; // finished or interrupted
                } else {
                    applyInspect(stack, it, arm == HumanoidArm.LEFT, w);
                }
            }
            // vm may be null; every use of it below checks it and its length first.
            float[] vm = w.vm();
            float sx = arm == HumanoidArm.LEFT ? -1 : 1;
            // 3D bolt: tilt the gun while the bolt is cycled

            if (w.vm(Weapon.VM_BOLT) && vm != null && vm.length >= 27) {
                float lk = (now - lastKickNanos) / 1e9f;
                float rp = ClientInput.reloadProgress(pt);
                float boltT = boltClock(w, lk, rp);
                // Inside the 0.10 to 0.86 window, a eases in over 0.10 to 0.22 and out over 0.72
                // to 0.86. At 0.5, a = 1 and the gun rolls −28 degrees (times sx).
                if (boltT > 0.10f && boltT < 0.86f) {
                    // swing to the side, then back
                    float a = ease((boltT - 0.10f) / 0.12f) * (1f - ease((boltT - 0.72f) / 0.14f));
                    stack.translate(sx * -0.03f * a, 0.05f * a, 0.0f);
                    stack.rotateAround(new Quaternionf()
                            .fromAxisAngleDeg(vm[24] * sx, vm[25], vm[26], -28f * a * sx), vm[21] * sx, vm[22], vm[23]);
                }
            } else if (w.boltAction() || w.fire() == Weapon.Fire.PUMP) {
                float t = (now - lastKickNanos) / 1e9f;
                if (t > 0.18f && t < 0.90f) {
                    // a peaks at 1 at 0.54 s after the shot.
                    float a = Mth.sin((t - 0.18f) / 0.72f * (float) Math.PI);
                    float k = (w.vm(Weapon.VM_BOLT) || w.vm(Weapon.VM_PUMP)) ? 0.55f : 1.0f; // softer when the parts animate themselves
                    stack.translate(0f, -0.03f * a * k, 0.03f * a * k);
                    // At the peak, bolt actions roll 14 degrees and pumps 6, both scaled by k.
                    rot(stack, Axis.ZP.rotationDegrees((w.boltAction() ? 14f : 6f) * a * k));
                    rot(stack, Axis.XP.rotationDegrees(-4f * a * k));
                }
            }

            // A negative reloadProgress means no reload is running; otherwise it goes from 0 to 1.
            float rp = ClientInput.reloadProgress(pt);
            if (rp >= 0f) {
                // shell-by-shell reload with 3D parts
                if (w.shellReload() && w.vm(Weapon.VM_SHELL) && vm != null && vm.length >= 27) {
                    // e eases in over the first 6 units of reloadElapsed and then holds at 1, so
                    // the raised pose lasts through every shell. The sine adds one bob per shell
                    // cycle of shellTicks.
                    float e = ease(Math.min(1f, ClientInput.reloadElapsed(pt) / 6f));
                    stack.translate(sx * -0.04f * e, 0.06f * e + 0.008f * Mth.sin(ClientInput.reloadElapsed(pt) / ClientInput.shellTicks(w) * (float) Math.PI * 2f) * e, 0.02f * e);
                    stack.rotateAround(new Quaternionf().fromAxisAngleDeg(vm[24] * sx, vm[25], vm[26], 32f * e * sx), vm[21] * sx, vm[22], vm[23]);
                    stack.rotateAround(Axis.YP.rotationDegrees(6f * e * sx), vm[21] * sx, vm[22], vm[23]);
                } else if (w.shellReload()) {
                    float e = ease(Math.min(1f, ClientInput.reloadElapsed(pt) / 6f));
                    float s = Mth.sin(ClientInput.reloadElapsed(pt) / ClientInput.shellTicks(w) * (float) Math.PI * 2f);
                    stack.translate(0f, -0.06f * e + 0.012f * s * e, 0f);
                    rot(stack, Axis.ZP.rotationDegrees(24f * e));
                    rot(stack, Axis.XP.rotationDegrees(-6f * e + 3f * s * e));
                } else {
                    // d ramps up over the first 16% of the reload and down over the last 14%. For
                    // example, rp = 0.08 gives ease(0.5) = 0.5, and mid-reload gives 1.
                    float d = Math.min(ease(rp / 0.16f), ease((1f - rp) / 0.14f));
                    // mag seating bump
                    float r1 = w.kind() == Weapon.Kind.PISTOL ? 0.57f : 0.60f;
                    // ir1 is a half-sine bump over 8% of the reload starting at r1, where
                    // magReload's seating push begins. r2 is a second bump from 0.78 to 0.90.
                    float ir1 = rp > r1 && rp < r1 + 0.08f
                            ? Mth.sin((rp - r1) / 0.08f * (float) Math.PI) : 0f;
                    float r2 = rp > 0.78f && rp < 0.90f
                            ? Mth.sin((rp - 0.78f) / 0.12f * (float) Math.PI) : 0f;
                    // 3D mag reload: tilt the gun toward the support hand
                    if (w.vm(Weapon.VM_MAG) && vm != null && vm.length >= 27) {
                        boolean pistol = w.kind() == Weapon.Kind.PISTOL;
                        float cx = vm[21] * sx, cy = vm[22], cz = vm[23];
                        stack.translate(sx * (pistol ? -0.010f : -0.06f) * d, (pistol ? 0.060f : 0.070f) * d + 0.012f * ir1, (pistol ? 0.0f : 0.02f) * d);
                        stack.rotateAround(new Quaternionf().fromAxisAngleDeg(vm[24] * sx, vm[25], vm[26], 30f * d * sx), cx, cy, cz);
                        // Pistols roll about Z only by the −4 × r2 jolt. Long guns also yaw 8
                        // degrees times d.
                        stack.rotateAround((pistol ? Axis.ZP : Axis.YP).rotationDegrees((pistol ? 0f : 8f) * d * sx - 4f * r2 * sx), cx, cy, cz);
                    } else { // no 3D mag data
                        // The generic reload at full d rolls 18 degrees and pitches −10, with ir1
                        // and r2 adding small seating jolts.
                        stack.translate(-0.03f * d, -0.05f * d + 0.02f * ir1, 0.02f * d);
                        rot(stack, Axis.XP.rotationDegrees(-10f * d + 4f * ir1));
                        rot(stack, Axis.ZP.rotationDegrees(18f * d - 6f * r2));
                        rot(stack, Axis.YP.rotationDegrees(-8f * d));
                    }
                }
            }
            // A negative value means no silencer animation. Otherwise a half sine peaks at sp =
            // 0.5 and swings the gun aside.
            float sp = ClientInput.silencerProgress(pt);
            if (sp >= 0f) {
                float a = Mth.sin(sp * (float) Math.PI);
                stack.translate(0.06f * a, -0.06f * a, 0f);
                rot(stack, Axis.YP.rotationDegrees(-35f * a));
                rot(stack, Axis.ZP.rotationDegrees(20f * a));
            }
            // Runs after every whole-gun transform so the moving parts and arms follow them. It
            // also adds VmParts.hide bits.
            parts(stack, player, main, w, arm, pt, now);
            // muzzle position in view space, with the camera rotation removed
            // Same muzzle point formula as applyInspect's pivot, but taken after every transform
            // of this frame, including parts().
            stack.last().pose().transformPosition(sx * (w.fpMuzzleRight() - 0.56f),
                    w.fpMuzzleUp() + 0.52f, 0.72f - w.fpMuzzleForward(), MUZZLE_VIEW);
            // The rotation is copied first, so conjugate() does not alter the camera's own
            // quaternion. The conjugate of a unit quaternion is its inverse.
            new Quaternionf(ClientCompat.camera().rotation())
                    .conjugate().transform(MUZZLE_VIEW);
            muzzleFrameNanos = now;
        } else if (nade) {
            // postureArm supplies the grenade hand for the throw pivot. When it is null,
            // applyThrow uses its default pivot.
            applyThrow(stack, now, arm == HumanoidArm.LEFT ? -1f : 1f, postureArm);
        } else if (knife) {
            // holding use: the knife hand circles around an axis
            if (player.isUsingItem() && player.getUseItem() == main && ArmData.has(postureArm, 5)) {
                float held = player.getTicksUsingItem() + pt;
                // The orbit eases in over the first 6 ticks of use.
                float ease = ease(held / 6f);
                stack.translate(-0.05f * ease, 0.05f * ease, 0.03f * ease);
                // The spin angle is in radians: (0.93 + sin) × 1.3 × ease. Once fully eased it
                // swings between about −0.09 and 2.51, repeating roughly every 48 ticks.
                float spin = (0.93f + Mth.sin(held * 0.13f - 1.2f)) * 0.5f * 2.6f * ease;
                boolean left = arm == HumanoidArm.LEFT;
                // The rotation axis comes from hand entry 5 and the shoulder entries 36 to 38,
                // with x mirrored for the left arm.
                float[] orbitHand = ArmRender.hand(postureArm, 5);
                if (left) orbitHand = mirror(orbitHand);
                // rotation axis from the hand pose; the wrist also sways
                Vector3f axis = ArmRender.axis(stack, orbitHand,
                        sideX(postureArm[36], arm), postureArm[37], postureArm[38]);
                // If axis is null, neither the orbit nor the wrist sway is applied.
                if (axis != null) {
                    stack.rotateAround(new Quaternionf().fromAxisAngleRad(
                            axis.x, axis.y, axis.z, left ? -spin : spin), orbitHand[0], orbitHand[1], orbitHand[2]);
                    stack.rotateAround(Axis.YP.rotationDegrees(Mth.sin(held * 0.09f) * (left ? -12f : 12f) * ease),
                            orbitHand[0], orbitHand[1], orbitHand[2]);
                }
            }
        } else if (c4 && player.isUsingItem() && player.getUseItem() == main) {
            // The C4 planting pose eases in linearly over 10 ticks. A jitter of 0.01 at 1.4
            // radians per tick is then added.
            float k = Math.min(1f, (player.getTicksUsingItem() + pt) / 10f);
            stack.translate(-0.15f * k, -0.18f * k, -0.05f * k);
            rot(stack, Axis.XP.rotationDegrees(35f * k));
            stack.translate(0f, Mth.sin((player.getTicksUsingItem() + pt) * 1.4f) * 0.01f * k, 0f);
        }

        // arm — for guns inside parts() (it animates the pose), for nades and knife — clean grip
        if (!gun) arms(stack, postureArm, ArmData.has(postureArm, 5) ? ArmRender.hand(postureArm, 5) : ArmRender.hand(postureArm, 0),
                ArmRender.hand(postureArm, 1), arm == HumanoidArm.LEFT);
    }


    /**
     * Mirrors an x value for the left arm.
     */
    private static float sideX(float v, HumanoidArm a) {
        return a == HumanoidArm.LEFT ? -v : v;
    }

    // bolt cycle time: since the last kick, or mapped from the end of a reload
    private static float boltClock(Weapon w, float lk, float rp) {
        // Outside a reload it returns lk, the seconds since the last shot. During a reload, only
        // rp from 0.80 to 0.98 maps linearly onto bolt time 0.12 to 0.84. Any other rp gives −1,
        // which fails every bolt window. Example: rp = 0.89 gives 0.12 + 0.5 × 0.72 = 0.48.
        return rp >= 0f ? (rp > 0.80f && rp < 0.98f ? 0.12f + (rp - 0.80f) / 0.18f * 0.72f : -1f) : lk;
    }

    /**
     * Offsets added to a hand position to reach the low point of a mag swap. The pistol offset
     * also shifts x by −0.08.
     */
    private static final float[] DOWN = {0f, -0.30f, 0.10f}, DOWN_PISTOL = {-0.08f, -0.21f, 0.10f};
    private static final float[] SHELL_DOWN = {0f, -0.20f, 0.06f}; // shell hand dip

    // renders one moving weapon part at an offset, mirrored for the left hand
    private static void part(PoseStack s, ItemStack item, String name, boolean left, float rx, float ry, float rz) {
        // Push and pop keep the offset local to this part. Only the x offset is mirrored here, and
        // left is also passed on to VmParts.render.
        s.pushPose();
        s.translate(left ? -rx : rx, ry, rz);
        VmParts.render(s, item, name, left);
        s.popPose();
    }

    // moving part tilted around Z about a pivot
    private static void partTumble(PoseStack s, ItemStack item, String name, boolean left,
                                   float rx, float ry, float rz, float angleZ, float pivotR, float pivotUp, float pivotFwd) {
        // Like part, but it also rolls the part about Z around a pivot, with both mirrored for the
        // left hand. A zero angle skips the rotation.
        s.pushPose();
        float k = left ? -1f : 1f;
        s.translate(k * rx, ry, rz);
        if (angleZ != 0f) s.rotateAround(Axis.ZP.rotationDegrees(angleZ * k), k * pivotR, pivotUp, pivotFwd);
        VmParts.render(s, item, name, left);
        s.popPose();
    }

    // eased progress of v within its own segment [a, b]
    private static float seg(float v, float a, float b) {
        // Maps v from [a, b] to 0..1 and eases it, so values outside the range clamp. For example,
        // seg(0.30, 0.24, 0.33) = ease(0.667) ≈ 0.74. Requires a < b.
        return ease((v - a) / (b - a));
    }

    private static float clamp01(float x) { return Mth.clamp(x, 0f, 1f); }

    private static final float[] ARC = {0f, -0.035f, 0.02f}; // hand arc when moving along segments

    /**
     * Blends from a to b by t and adds ARC scaled by sin(πt). The path dips 0.035 in y and shifts
     * 0.02 in z at t = 0.5, and ends exactly on a and on b. A null from blend is passed through.
     */
    private static float[] arc(float[] a, float[] b, float t) {
        float[] p = ArmRender.blend(a, b, t);
        if (p == null) return null;
        float l = Mth.sin(t * (float) Math.PI);
        return ArmRender.offset(p, ARC[0] * l, ARC[1] * l, ARC[2] * l);
    }

    /**
     * Offsets pos by d times k: k = 1 applies the full offset and 0 applies none.
     */
    private static float[] add(float[] pos, float[] d, float k) {
        return ArmRender.offset(pos, d[0] * k, d[1] * k, d[2] * k);
    }

    // mag reload: moves the support hand and the mag through keyframed phases; returns the support hand position
    private static float[] magReload(PoseStack s, ItemStack item, Weapon w, float[] vm, float[] vmArm,
            float[] supportArm, boolean left, float rp) {
        // Hand entry 2 is the hand pose on the mag. Without it, the support hand keeps its pose
        // and no mag moves.
        float[] mag = ArmRender.hand(vmArm, 2);
        if (mag == null) return supportArm;
        boolean pistol = w.kind() == Weapon.Kind.PISTOL;
        float[] down = pistol ? DOWN_PISTOL : DOWN;
        float[] back = {vm[3], vm[4], vm[5]}; // mag pull-out direction
        // out is the mag's offset from its fixed place. It stays null in phases where the mag sits
        // in place.
        float[] out = null; boolean hideMag = false; float mRot = 0f;
        float[] hand;
        if (pistol) {
            // Pistol timeline: the old mag drops free from 0.05 to 0.27 while the hand drops, then
            // is hidden until 0.34. The new mag rises until 0.48 and seats by 0.57, the hand
            // pushes until 0.64, and it returns by 0.80.
            if (rp < 0.30f) {
                // old mag drops out while tilting
                float t = clamp01((rp - 0.05f) / 0.22f);
                // The pull-out is complete at t ≈ 0.45 while the drop grows with t², so the mag
                // slides out and then falls. At t = 0.5, out = back + 0.35 × down.
                float e = Math.min(1f, t * 2.2f);
                out = new float[]{back[0] * e + down[0] * t * t * 1.4f, back[1] * e + down[1] * t * t * 1.4f, back[2] * e + down[2] * t * t * 1.4f};
                mRot = 30f * t * t;
                hideMag = t >= 1f;                     // gone once fully out
                // The hand follows the drop along an arc between rp 0.02 and 0.24.
                hand = arc(supportArm, add(supportArm, down, 1f), seg(rp, 0.02f, 0.24f));
            } else if (rp < 0.34f) {
                hideMag = true;
                // The hand waits at the low point below where the mag came out.
                hand = add(add(mag, back, 1f), down, 1f);
            } else if (rp < 0.48f) {
                float t = clamp01((rp - 0.34f) / 0.14f); // fresh mag comes up
                // a = (1 − t)² lifts the fresh mag from the low point up to the pull-out point,
                // moving fastest at first.
                float a = (1f - t) * (1f - t);
                out = new float[]{back[0] + down[0] * a, back[1] + down[1] * a, back[2] + down[2] * a};
                hand = add(mag, out, 1f);
            } else if (rp < 0.57f) {
                float t = clamp01((rp - 0.48f) / 0.09f); // mag seats
                // a = 1 − t² slides the mag from the pull-out point into place, speeding up as it
                // seats.
                float a = 1f - t * t;
                out = new float[]{back[0] * a, back[1] * a, back[2] * a};
                hand = add(mag, out, 1f);
            } else if (rp < 0.64f) {
                // The negative factor moves the hand against the pull-out direction, pushing into
                // the gun, by up to 0.20 of its length.
                hand = add(mag, back, -0.20f * Mth.sin((rp - 0.57f) / 0.07f * (float) Math.PI)); // seating push
            } else if (rp < 0.80f) {
                hand = arc(mag, supportArm, seg(rp, 0.64f, 0.80f)); // hand back
            } else {
                hand = supportArm;
            }
        } else { // long guns
            // Long-gun timeline: the hand reaches the mag by 0.12 and pulls it out by 0.27. It
            // throws it down with a 50-degree tumble until 0.42, and the mag is hidden until 0.46.
            // The new mag comes up by 0.55 and seats by 0.60, the hand pushes until 0.66, and it
            // returns by 0.80.
            if (rp < 0.12f) {
                hand = arc(supportArm, mag, seg(rp, 0.0f, 0.12f));
            } else if (rp < 0.16f) {
                hand = mag;                                              // hand on the mag
            } else if (rp < 0.27f) {
                float e = seg(rp, 0.16f, 0.27f);
                out = new float[]{back[0] * e, back[1] * e, back[2] * e};
                hand = add(mag, out, 1f);                     // pull the mag out
            } else if (rp < 0.42f) {
                // t is left unclamped, but it stays within 0..1 because rp lies in [0.27, 0.42)
                // here.
                float t = (rp - 0.27f) / 0.15f;
                float a = t * t * 1.4f;
                out = new float[]{back[0] + down[0] * a, back[1] + down[1] * a, back[2] + down[2] * a};
                mRot = 50f * t;
                hand = add(add(mag, back, 1f), down, seg(rp, 0.29f, 0.42f));
            } else if (rp < 0.46f) {
                hideMag = true;
                hand = add(add(mag, back, 1f), down, 1f);
            } else if (rp < 0.55f) {
                float t = clamp01((rp - 0.46f) / 0.09f);
                float a = (1f - t) * (1f - t);
                out = new float[]{back[0] + down[0] * a, back[1] + down[1] * a, back[2] + down[2] * a};
                hand = add(mag, out, 1f);
            } else if (rp < 0.60f) {
                float t = clamp01((rp - 0.55f) / 0.05f);
                float a = 1f - t * t;
                out = new float[]{back[0] * a, back[1] * a, back[2] * a};
                hand = add(mag, out, 1f);
            } else if (rp < 0.66f) {
                hand = add(mag, back, -0.18f * Mth.sin((rp - 0.60f) / 0.06f * (float) Math.PI));
            } else if (rp < 0.80f) {
                hand = arc(mag, supportArm, seg(rp, 0.66f, 0.80f));
            } else {
                hand = supportArm;
            }
        }
        // The MAG bit hides the fixed mag whenever it is out or gone. The moving copy is drawn only
        // when out is set and hideMag is not.
        if (hideMag) VmParts.hide |= VmParts.MAG;
        else if (out != null) {
            VmParts.hide |= VmParts.MAG;
            // The mag tumbles about the vm[21..23] pivot, the same pivot apply uses for the
            // whole-gun reload tilt.
            partTumble(s, item, "mag", left, out[0], out[1], out[2], mRot, vm[21], vm[22], vm[23]);
        }
        // In the last phase the support arm's own pose is returned, so the hand ends where it
        // started.
        return hand;
    }

    /**
     * Works out this frame's support-hand pose from the weapon's vm offsets and the ArmData hand
     * poses. Each moving part is drawn displaced while its VmParts.hide bit hides the fixed copy.
     * The arms are drawn last unless scoped. Each stage may replace supportArm, so a later stage
     * overrides an earlier one when both apply.
     */
    private static void parts(PoseStack s, LocalPlayer player, ItemStack item, Weapon w,
                              HumanoidArm arm, float pt, long now) {
        float[] vm = w.vm();
        float[] vmArm = ArmData.get(w.id());
        boolean left = arm == HumanoidArm.LEFT;
        // rest is the main hand's pose (entry 0); supportArm starts as entry 1.
        float[] rest = ArmRender.hand(vmArm, 0);
        float[] supportArm = ArmRender.hand(vmArm, 1);

        // lk is the seconds since the last shot.
        float lk = (now - lastKickNanos) / 1e9f;
        float rp = ClientInput.reloadProgress(pt);
        boolean shell = w.shellReload();

        // animated weapon parts and the hands that move them
        if (vm != null && w.vmFlags() != 0) {
            // mag reload
            if (w.vm(Weapon.VM_MAG) && rp >= 0f && !shell) supportArm = magReload(s, item, w, vm, vmArm, supportArm, left, rp);
            // pump: slides back and forth after a shot, the support hand follows
            if (w.vm(Weapon.VM_PUMP) && !(shell && rp >= 0f) && lk > 0.14f && lk < 0.56f) {
                // The pump window runs 0.14 to 0.56 s after a shot and is skipped during a shell
                // reload. e is a smoothstep of a half sine, so the pump slides out to vm[6..8] and
                // back, reaching full travel at 0.35 s.
                float t = (lk - 0.14f) / 0.42f;
                float e = Mth.sin(t * (float) Math.PI); e = e * e * (3f - 2f * e);
                VmParts.hide |= VmParts.PUMP;
                part(s, item, "pump", left, vm[6] * e, vm[7] * e, vm[8] * e);
                supportArm = ArmRender.offset(supportArm, vm[6] * e, vm[7] * e, vm[8] * e);
            }
            // bolt: the support hand reaches the bolt, cycles it, and returns
            float boltT = boltClock(w, lk, rp);
            // Bolt phases: the hand reaches the bolt from 0.12 to 0.24. The bolt moves by
            // vm[12..14] from 0.24 to 0.33, adds vm[15..17] until 0.47 and removes it by 0.60. It
            // undoes the first offset by 0.68, and the hand returns from 0.68 to 0.82.
            if (w.vm(Weapon.VM_BOLT) && boltT > 0.12f && boltT < 0.84f) {
                // Entry 4 is the hand pose on the bolt.
                float[] cock = ArmRender.hand(vmArm, 4);
                if (boltT < 0.24f || boltT >= 0.68f) {
                    // hand moves to and from the bolt along an arc
                    float ca = boltT < 0.24f ? 1f - seg(boltT, 0.12f, 0.24f) : seg(boltT, 0.68f, 0.82f);
                    // arcR gives the normal support pose at t = 1 and the bolt pose at t = 0. A
                    // falling ca moves the hand onto the bolt; a rising ca moves it back.
                    supportArm = arcR(cock, supportArm, ca);
                } else {
                    float u, bk;
                    if (boltT < 0.33f)      { u = seg(boltT, 0.24f, 0.33f); bk = 0f; }
                    else if (boltT < 0.47f) { u = 1f; bk = seg(boltT, 0.33f, 0.47f); }
                    else if (boltT < 0.60f) { u = 1f; bk = 1f - seg(boltT, 0.47f, 0.60f); }
                    else                    { u = 1f - seg(boltT, 0.60f, 0.68f); bk = 0f; }
                    float bx = vm[12] * u + vm[15] * bk, by = vm[13] * u + vm[16] * bk, bz = vm[14] * u + vm[17] * bk;
                    VmParts.hide |= VmParts.BOLT;
                    part(s, item, "bolt", left, bx, by, bz);
                    // The hand rides along with the bolt offset.
                    supportArm = ArmRender.offset(cock, bx, by, bz);
                }
            }
            // slide: kicks back on each shot (offset vm[18..20])
            if (w.vm(Weapon.VM_SLIDE)) {
                float slideK = 0f;
                if (lk < 0.11f) {
                    // slideK ramps up to 1 in 35 ms and back to 0 by 110 ms after the shot. For
                    // example, lk = 0.0725 gives 0.5.
                    slideK = lk < 0.035f ? lk / 0.035f : Math.max(0f, 1f - (lk - 0.035f) / 0.075f);
                }
                // empty gun: the slide stays back until late in the reload
                if (GunState.ammo(item) <= 0) {
                    // With no ammo, the slide is held back at 1 and closes over rp 0.80 to 0.85.
                    // This overrides the shot timing.
                    slideK = rp >= 0.80f ? Math.max(0f, 1f - (rp - 0.80f) / 0.05f) : 1f;
                }
                // Near-zero offsets skip both the hide bit and the draw.
                if (slideK > 0.001f) {
                    VmParts.hide |= VmParts.SLIDE;
                    part(s, item, "slide", left, vm[18] * slideK, vm[19] * slideK, vm[20] * slideK);
                }
            }
            // shell-by-shell reload: the support hand carries a shell from below to the loading port
            if (w.vm(Weapon.VM_SHELL) && shell) {
                // Entry 3 is the hand pose at the loading port.
                float[] hls = ArmRender.hand(vmArm, 3);
                if (rp >= 0f) {
                    float e = ClientInput.reloadElapsed(pt);
                    // Both durations are at least 1, so the division and the modulo below never
                    // use zero.
                    float sh0 = Math.max(1, ShooterManager.shellStartDelay(w)), cyc = Math.max(1, ShooterManager.shellTicks(w));
                    if (e < sh0) {
                        // before the first shell: move down toward the shell position
                        supportArm = arc(supportArm, ArmRender.offset(hls, SHELL_DOWN[0], SHELL_DOWN[1], SHELL_DOWN[2]), ease(e / sh0));
                    } else {
                        // Example: with sh0 = 10 and cyc = 20, e = 35 gives u = 5 / 20 = 0.25.
                        float u = ((e - sh0) % cyc) / cyc; // phase within the shell cycle
                        float away, back; // away — toward the low position, back — along vm[3..5]
                        // From 0 to 0.45 the hand rises from the low point to hls, and from 0.45
                        // to 0.65 it pushes along vm[3..5]. From 0.65 to 1 it goes back down while
                        // the push releases. At u = 1, away = 1 and back = 0, the same as at u =
                        // 0, so the cycle loops without a jump.
                        if (u < 0.45f)      { away = 1f - ease(u / 0.45f); back = 0f; }
                        else if (u < 0.65f) { away = 0f; back = Mth.sin((u - 0.45f) / 0.2f * (float) Math.PI * 0.5f); }
                        else                { away = ease((u - 0.65f) / 0.35f); back = 1f - ease((u - 0.65f) / 0.35f); }
                        supportArm = ArmRender.offset(hls, SHELL_DOWN[0] * away + vm[3] * back, SHELL_DOWN[1] * away + vm[4] * back, SHELL_DOWN[2] * away + vm[5] * back);
                    }
                    // the shell follows the hand
                    if (supportArm != null && hls != null) {
                        // The shell is drawn at the hand's offset from hls.
                        part(s, item, "hls", left, supportArm[0] - hls[0], supportArm[1] - hls[1], supportArm[2] - hls[2]);
                    }
                    // Stored so the post-reload return starts from the last hand pose. Clearing
                    // shellEndNanos makes the next return start a fresh timer.
                    shellHand = supportArm;
                    shellEndNanos = 0L;
                } else if (shellHand != null) {
                    // reload is over: the shell hand arcs back to the rest pose over 0.3 s
                    if (shellEndNanos == 0L) shellEndNanos = now;
                    // t is the fraction of 0.3 s since the reload ended. At 1 the stored pose is
                    // dropped and the normal pose is used.
                    float t = ((now - shellEndNanos) / 1e9f) / 0.30f;
                    if (t >= 1f) shellHand = null;
                    else supportArm = arc(shellHand, supportArm, ease(t));
                }
            }
        }

        // reload without 3D mag data: dip the support hand
        if (rp >= 0f && !shell && supportArm != null && (vm == null || !w.vm(Weapon.VM_MAG)) && !w.id().equals("dual_berettas")) {
            // Fallback dip: it rises over rp 0.10 to 0.30, holds, then falls over 0.55 to 0.75.
            // dual_berettas is excluded from it.
            float up = rp < 0.5f ? seg(rp, 0.10f, 0.30f) : 1f - seg(rp, 0.55f, 0.75f);
            supportArm = add(supportArm, w.kind() == Weapon.Kind.PISTOL ? DOWN_PISTOL : DOWN, up);
        }

        // arms are not drawn while scoped
        if (ClientInput.scopeLevel() == 0) arms(s, vmArm, rest, supportArm, left);
    }

    // blend with a small upward and forward arc
    private static float[] arcR(float[] from, float[] target, float t) {
        // The lift is 0.012 in y and 0.03 in z at t = 0.5 and zero at both ends. A null from blend
        // is passed through.
        float[] p = ArmRender.blend(from, target, t);
        if (p == null) return null;
        float l = Mth.sin(t * (float) Math.PI);
        return ArmRender.offset(p, 0f, 0.012f * l, 0.03f * l);
    }

    // mirrored copy of a hand pose: values [0] and [3] change sign
    private static float[] mirror(float[] p) {
        // Works on a clone, so the caller's array is left unchanged; only entries 0 and 3 flip
        // sign.
        if (p == null) return null;
        p = p.clone();
        p[0] = -p[0];
        p[3] = -p[3];
        return p;
    }

    /**
     * Draws both arms, wrapped in the attack-swing transform while a swing is in progress. A null
     * vmArm draws nothing.
     */
    static void arms(PoseStack s, float[] vmArm, float[] rest, float[] restLeft, boolean left) {
        if (vmArm == null) return;
        // attack swing moves both arms together
        if (attackSwing > 0f) {
            s.pushPose();
            // sign from the main arm's side
            float sx = rightSide ? 1f : -1f;
            float k = attackSwing;
            float fwd = Mth.sqrt(k);
            // Using sqrt(k) makes the sideways and up-down motion peak early in the swing. For
            // example, k = 0.25 gives fwd = 0.5 and the full sideways offset of −0.4 × sx.
            s.translate(sx * -0.4f * Mth.sin(fwd * (float) Math.PI),
                    0.2f * Mth.sin(fwd * (float) Math.PI * 2f), -0.2f * Mth.sin(k * (float) Math.PI));
            float yr = Mth.sin(k * k * (float) Math.PI);
            // The opening 45-degree turn is undone by the closing −45, framing the swing
            // rotations. yr cuts up to 20 degrees from the opening turn, most at k ≈ 0.71.
            rot(s, Axis.YP.rotationDegrees(sx * (45f + yr * -20f)));
            float zr = Mth.sin(Mth.sqrt(k) * (float) Math.PI);
            rot(s, Axis.ZP.rotationDegrees(sx * zr * -20f));
            float xr = Mth.sin(Mth.sqrt(k) * (float) Math.PI);
            rot(s, Axis.XP.rotationDegrees(xr * -80f));
            rot(s, Axis.YP.rotationDegrees(sx * -45f));
            drawArms(s, vmArm, rest, restLeft, left);
            s.popPose();
        } else drawArms(s, vmArm, rest, restLeft, left);
    }

    // draws both arms: shoulders at [36..38] and [39..41], arm scale [42], reach caps [43] and [44]
    private static void drawArms(PoseStack s, float[] vmArm, float[] rest, float[] restLeft, boolean left) {
        // Reads entries 42 to 44, so vmArm needs at least 45 values. In both branches the flag
        // passed to draw is true for the arm on the right side.
        float armScale = vmArm[42], mainCap = vmArm[43], supportCap = vmArm[44];
        if (!left) { // right-handed
            ArmRender.draw(s, true, rest, vmArm[36], vmArm[37], vmArm[38], armScale, mainCap);
            ArmRender.draw(s, false, restLeft, vmArm[39], vmArm[40], vmArm[41], armScale, supportCap);
        } else { // left-handed: mirrored poses and shoulders
            // Left-handed: the poses are mirrored and only the x of each shoulder flips sign.
            ArmRender.draw(s, false, mirror(rest), -vmArm[36], vmArm[37], vmArm[38], armScale, mainCap);
            ArmRender.draw(s, true, mirror(restLeft), -vmArm[39], vmArm[40], vmArm[41], armScale, supportCap);
        }
    }

    /**
     * Time of the previous main-arm frame. It is 0 before the first frame, which gives the default
     * dt of 16 ms.
     */
    private static long lastFrame;
}
