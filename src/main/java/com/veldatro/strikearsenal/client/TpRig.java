package com.veldatro.strikearsenal.client;

import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.item.KnifeItem;
import com.veldatro.strikearsenal.weapon.Weapon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Third-person arm posing for held strikearsenal items, driven by per-item arm data: the main arm follows the
 * weapon pose with sprint, sway, recoil, reload and grenade throw motion, the off arm reaches for the grip point.
 * Also computes the third-person muzzle position.
 */
public final class TpRig {
    private TpRig() {}

    /**
     * Read once from the system property; when true, all third-person posing is skipped.
     */
    public static final boolean OFF = Boolean.getBoolean("strikearsenal.notp");
    private static final float D2R = (float) (Math.PI / 180);
    /** Off-arm length in model pixels; reaching further stretches the arm. */
    private static final float OFF_ARM_LENGTH = 9f;
    private static final float MAX_STRETCH = 1.30f;

    /** Animation kinds for {@link #anim}. */
    public static final int ANIM_PIN = 0, ANIM_THROW = 1, ANIM_THROW_UNDER = 2, ANIM_PIN_BACK = 3, ANIM_RELOAD = 4;

    /**
     * Per-entity animation state. Start times begin at Long.MIN_VALUE to mean "never started".
     */
    private static final class St {
        float sprint; long seen; long throwAt = Long.MIN_VALUE; boolean under; boolean pinned;
        long pinAt = Long.MIN_VALUE; float windAtThrow;
        long reloadAt = Long.MIN_VALUE; }
    /**
     * Keyed by entity id; tick() drops entries not posed for more than 10 s.
     */
    private static final Map<Integer, St> ST = new HashMap<>();
    private static St st(int id) { return ST.computeIfAbsent(id, k -> new St()); }

    /** Animation event for an entity: 0 pin, 1 overhead throw, 2 underhand, 3 back to neutral, 4 reload. */
    public static void anim(int entityId, int kind) {
        St s = st(entityId);
        long now = ClientClock.nanos();
        switch (kind) {
            case ANIM_PIN -> { s.pinned = true; s.pinAt = now; }
            case ANIM_THROW, ANIM_THROW_UNDER -> {
                // Records how far the 0.25 s pin wind-up had eased at throw time. For example, a
                // throw 125 ms after the pin gives ease(0.5) = 0.5.
                s.windAtThrow = s.pinned ? ease(Math.min(1f, (now - s.pinAt) / 250_000_000f)) : 0f;
                s.pinned = false; s.throwAt = now; s.under = kind == ANIM_THROW_UNDER;
            }
            case ANIM_RELOAD -> s.reloadAt = now;
            // ANIM_PIN_BACK and any unknown kind only release the pin.
            default -> s.pinned = false;
        }
    }

    public static void tick() {
        if (ST.isEmpty()) return;
        long now = ClientClock.nanos();
        // 10_000_000_000 ns is 10 s without a pose.
        ST.values().removeIf(s -> now - s.seen > 10_000_000_000L);
    }

    public static float[] data(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // only this mod's items carry arm data
        if (key == null || !"strikearsenal".equals(key.getNamespace())) return null;
        float[] d = ArmData.get(key.getPath());
        // Arm data needs indices 81 to 89: 81-83 main-arm angles, 84-86 off-hand grip point, 87-89
        // muzzle point. NaN at 81 means the item has no arm pose.
        if (d == null || d.length < 90 || Float.isNaN(d[81])) return null;
        return d;
    }

    /** Armor stand variant: poses the arms with the head rotation zeroed. */
    public static void applyStand(HumanoidModel<?> model, HumanoidRenderState state) {
        if (!OFF && state instanceof SAState sa) {
            if (data(sa.strikearsenal$stack()) == null) return;
            float xr = state.xRot, yr = state.yRot;
            state.xRot = 0; state.yRot = 0;
            // The head rotation is restored in finally, so the shared render state keeps its
            // values even if posing throws.
            try { apply(model, state, true); } finally { state.xRot = xr; state.yRot = yr; }
        }
    }

    public static void apply(HumanoidModel<?> model, HumanoidRenderState state) { apply(model, state, false); }
    private static void apply(HumanoidModel<?> model, HumanoidRenderState state, boolean stand) {
        // Armor stands are posed only through applyStand.
        if (OFF || !(state instanceof SAState sa) || (!stand && state instanceof ArmorStandRenderState)) return;
        ItemStack stack = sa.strikearsenal$stack();
        float[] d = data(stack);
        if (d == null) return;
        // swimming, gliding, spin attacks, sleeping and dying keep the vanilla arm pose
        if (state.isVisuallySwimming || state.isFallFlying || state.isAutoSpinAttack || state.swimAmount > 0f
                || state.hasPose(Pose.SLEEPING) || state.hasPose(Pose.DYING)) return;

        Item item = stack.getItem();
        Weapon w = item instanceof GunItem g ? g.weapon : null;
        boolean knife = item instanceof KnifeItem;
        boolean nade = item instanceof GrenadeItem;
        boolean pistol = w != null && (w.kind() == Weapon.Kind.PISTOL || w.kind() == Weapon.Kind.ZEUS);

        boolean mirror = state.mainArm == HumanoidArm.LEFT;
        ModelPart main = mirror ? model.leftArm : model.rightArm;
        ModelPart off = mirror ? model.rightArm : model.leftArm;
        float mx = mirror ? -1f : 1f;

        St s = st(sa.strikearsenal$id());
        long now = ClientClock.nanos();
        // Seconds since the last pose of this entity. The first frame assumes 0.05 s, and the cap
        // of 0.1 s keeps blends from jumping after a long gap.
        float dt = s.seen == 0 ? 0.05f : Mth.clamp((now - s.seen) / 1e9f, 0f, 0.1f);
        s.seen = now;

        float pitch = state.xRot * D2R, yaw = state.yRot * D2R, roll = 0f;
        float sprintTarget = sa.strikearsenal$sprinting() && w != null ? 1f : 0f;
        // The blend rate is capped at 1 so the sprint weight never overshoots; at dt 0.05 it
        // closes 45% of the gap per frame.
        s.sprint += (sprintTarget - s.sprint) * Math.min(1f, dt * 9f);
        // sprint pose: tilt the weapon down and to the side
        if (s.sprint > 0.001f) {
            pitch += (pistol ? 28f : 22f) * D2R * s.sprint;
            yaw += (pistol ? 4f : 14f) * D2R * s.sprint * mx;
        }
        // movement sway: dampened walk bob and lean
        if (state.walkAnimationSpeed > 0.01f) {
            float ph = state.walkAnimationPos * 0.6662f;
            float amp = Math.min(1f, state.walkAnimationSpeed) * (1f - 0.5f * s.sprint);
            pitch += Mth.cos(ph * 2f) * 0.012f * amp;
            yaw += Mth.sin(ph) * 0.025f * amp * mx;
            roll += Mth.sin(ph) * 0.02f * amp;
        }
        // idle breathing sway
        pitch += Mth.sin(state.ageInTicks * 0.06f) * 0.006f;
        // fire recoil impulse, scaled per weapon class
        if (w != null) {
            float since = ClientFx.sinceShot(sa.strikearsenal$id());
            if (since >= 0 && since < 0.35f) {
                // Exponential decay with a 0.08 s time constant, times a linear fade that reaches
                // zero at 0.35 s. At 0.08 s: 0.368 * 0.771 ≈ 0.28.
                float decay = (float) Math.exp(-since / 0.08) * (1f - since / 0.35f);
                float mult = w.kind() == Weapon.Kind.SNIPER || w.kind() == Weapon.Kind.HEAVY ? 1.5f : pistol ? 1.1f : 1f;
                pitch -= 4.5f * D2R * decay * mult;
                yaw += 0.8f * D2R * decay * mult * mx;
                roll -= 1.5f * D2R * decay * mult;
            }
        }
        // reload: eased dip of the whole arm over the reload time
        float reload = 0f;
        if (w != null) {
            // 20 ticks per second, so a 40-tick reload lasts 2 s.
            float rt = (now - s.reloadAt) / 1e9f, dur = w.reloadTicks() / 20f;
            if (rt >= 0 && rt < dur) {
                float frac = rt / dur;
                // Eases in over the first 12%, holds, and eases out over the last 20%. At frac
                // 0.06 the dip is 0.5.
                reload = frac < 0.12f ? ease(frac / 0.12f) : frac > 0.80f ? 1f - ease((frac - 0.80f) / 0.20f) : 1f;
                pitch += 9f * D2R * reload;        // point the gun down
                roll -= 14f * D2R * reload * mx;
                yaw += 6f * D2R * reload * mx;
            }
        }

        // grenade wind-up/throw
        float extraX = 0f, extraY = 0f, extraZ = 0f;
        if (nade) {
            float ang = 0f, th = (now - s.throwAt) / 1e9f;
            if (th >= 0f && th < 0.75f) {
                if (s.under) {
                    // Underhand: forward to 1.0 by 0.10 s, back to -1.1 by 0.26 s, then easing to
                    // 0 by 0.66 s.
                    if (th < 0.10f) ang = 1.0f * ease(th / 0.10f);             // underhand arc
                    else if (th < 0.26f) ang = 1.0f - 2.1f * ease((th - 0.10f) / 0.16f);
                    else ang = -1.10f * (1f - ease((th - 0.26f) / 0.4f));
                } else {
                    // A fuller pin wind-up shortens the lead-in; at wind0 = 1, tA is 0 and the th
                    // < tA branch never divides by it.
                    float wind0 = s.windAtThrow, tA = 0.12f * (1f - wind0);
                    if (th < tA) ang = 3.25f + (3.25f * wind0 - 3.25f) * (1f - ease(th / tA));
                    else if (th < tA + 0.14f) ang = 3.25f + 2.97f * ease((th - tA) / 0.14f);
                    else ang = 3.25f + 2.97f + 0.06318545f * ease((th - tA - 0.14f) / 0.40f);
                    // 3.25 + 2.97 + 0.06318545 = 6.28318545, about 2π. Snapping to 0 after the
                    // last phase is a full turn, with no visible jump.
                    if (th >= tA + 0.14f + 0.40f) ang = 0f;
                }
            } else if (s.pinned) {
                // While pinned, the arm winds back to 3.25 rad over 0.25 s.
                ang = 3.25f * ease(Math.min(1f, (now - s.pinAt) / 250_000_000f));
            }
            if (ang != 0f) {
                extraX = ang;
                // sideways lift and yaw that peak halfway through the swing
                float lift = Mth.sin(Mth.clamp(ang, 0f, (float) Math.PI * 2f) * 0.5f);
                extraZ = -0.45f * lift * mx;
                extraY = 0.15f * lift * mx;
            }
        }

        float ax = d[81], ay = d[82] * mx, az = d[83] * mx;
        // The view rotation is composed with the item's base arm angles, then read back as ZYX
        // Euler angles for the model part. Y and z are mirrored for left-handed holders.
        Quaternionf q = new Quaternionf().rotationY(yaw).rotateX(pitch).rotateZ(roll * mx)
                .mul(new Quaternionf().rotationZYX(az, ay, ax));
        Vector3f e = q.getEulerAnglesZYX(new Vector3f());
        main.xRot = e.x + extraX;
        main.yRot = e.y + extraY;
        main.zRot = e.z + extraZ;

        // Must come after the absolute angles are set, since swing adds to them.
        if (knife) swing(model, state, main, mirror);

        float lx = d[84];
        // NaN at 84 means the item has no off-hand grip, so the off arm keeps its pose.
        if (Float.isNaN(lx)) return;
        // the off hand stays free while a grenade is pinned and shortly after a throw
        if (nade && (s.pinned || (now - s.throwAt) >= 0 && (now - s.throwAt) < 0.75e9f)) return;
        // grip point in main-arm model space, rotated with the arm pose around the shoulder
        Vector3f hand = new Vector3f((lx - -5f) * mx, d[85] - 2f, d[86]);
        if (reload > 0f) {
            // reload > 0 only when w is non-null.
            float rt = (now - s.reloadAt) / 1e9f, dur = w.reloadTicks() / 20f, frac = rt / dur;
            // 1.5 sine cycles of hand work over the reload, amplitude 0.6 pixels.
            float work = Mth.sin(frac * (float) Math.PI * 3f) * 0.6f;
            hand.add(-1.2f * reload * mx, (pistol ? 5.0f : 3.2f + work) * reload, (pistol ? 1.5f : 2.5f) * reload);
        }
        new Quaternionf().rotationY(yaw).rotateX(pitch).rotateZ(roll * mx).transform(hand);
        hand.add(main.x, main.y, main.z);
        // aim the off arm at the grip point and stretch it when the point is out of reach
        float dx = hand.x - off.x, dy = hand.y - off.y, dz = hand.z - off.z;
        float dist = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // Avoids dividing by a near-zero distance.
        if (dist < 1e-3f) return;
        // The clamp keeps rounding error out of acos's domain.
        off.xRot = -(float) Math.acos(Mth.clamp(dy / dist, -1f, 1f));
        off.yRot = (float) Math.atan2(-dx, -dz);
        off.zRot = 0;
        // The arm stays unscaled within 9 pixels and stretches beyond that. For example, 10.4
        // gives 1.16, capped at 1.30 from 11.7 on.
        off.yScale = Mth.clamp(dist / OFF_ARM_LENGTH, 1f, MAX_STRETCH);
    }

    private static float ease(float t) { t = Mth.clamp(t, 0f, 1f); return t * t * (3f - 2f * t); }

    /** Vanilla-style attack swing added on top of the rigged arm pose. */
    private static void swing(HumanoidModel<?> model, HumanoidRenderState state, ModelPart arm, boolean mirror) {
        float progress = state.swingAnimation;
        if (progress <= 0) return;
        float eased = 1f - progress;
        // Computes 1 - (1 - progress)^4, an ease-out of the swing progress.
        eased *= eased; eased *= eased;
        eased = 1f - eased;
        float lift = Mth.sin(eased * (float) Math.PI);
        float tilt = Mth.sin(progress * (float) Math.PI) * -(model.head.xRot - 0.7f) * 0.75f;
        arm.xRot -= lift * 1.2f + tilt;
        arm.yRot += model.body.yRot * 2f;
        arm.zRot += Mth.sin(progress * (float) Math.PI) * -0.4f;
    }

    /** Third-person muzzle position in world space. */
    public static Vec3 muzzle(LivingEntity e, float[] d, float partialTick) {
        float bodyYaw = Mth.rotLerp(partialTick, e.yBodyRotO, e.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, e.yHeadRotO, e.yHeadRot) - bodyYaw;
        float pitch = e.getViewXRot(partialTick);
        boolean mirror = e.getMainArm() == HumanoidArm.LEFT;
        float mx = mirror ? -1f : 1f;
        // Same pivot-relative conversion as the off-hand grip point, using the muzzle indices.
        Vector3f p = new Vector3f((d[87] - -5f) * mx, d[88] - 2f, d[89]);
        new Quaternionf().rotationY(headYaw * D2R).rotateX(pitch * D2R).transform(p);
        // The model y axis points down, so crouching moves the point lower with the larger offset.
        p.add(-5f * mx, e.isCrouching() ? 5.2f : 2.0f, 0f);
        Vec3 pos = e.getPosition(partialTick);
        double yawR = Math.toRadians(bodyYaw);
        double fx = -Math.sin(yawR), fz = Math.cos(yawR);   // body-forward in world space
        double rx = -fz, rz = fx;                           // body-right in world space (as ClientFx.basis)
        // 16 model pixels per block, and model x and z point opposite to body right and forward.
        double right = -p.x / 16.0, fwd = -p.z / 16.0;      // model pixels to blocks
        // The shoulder sits 1.5 blocks up standing and 1.27 crouching; p.y = 8 gives 1.0 standing.
        double up = (e.isCrouching() ? 1.27 : 1.5) - p.y / 16.0;
        return new Vec3(pos.x + rx * right + fx * fwd, pos.y + up, pos.z + rz * right + fz * fwd);
    }
}
