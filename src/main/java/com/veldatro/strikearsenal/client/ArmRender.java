package com.veldatro.strikearsenal.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.veldatro.strikearsenal.StrikeArsenal;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the viewmodel arms from tracked arm frames: each arm is oriented from
 * the shoulder toward the tracked hand and stretched along its axis to reach it.
 */
public final class ArmRender {
    private ArmRender() {}

    /** Root pose captured by {@link #begin}. */
    private static final Matrix4f BASE = new Matrix4f();

    public static void begin(PoseStack pose) {
        // Copied, so later pushes on the stack do not move the root that shoulder positions are
        // measured from.
        BASE.set(pose.last().pose());
    }

    /** Whether the mirrored left-hand arm data is used. */
    public static boolean leftHanded = false;

    /**
     * Extracts one arm (six floats) from a frame. In left-handed mode the
     * mirrored set at offset 45 is used when present, with x and the direction's
     * x negated; otherwise the base set is used.
     */
    public static float[] hand(float[] data, int slot) {
        // Null when the frame holds no data for this arm.
        if (!ArmData.has(data, slot)) return null;
        float[] out = new float[6];
        // Only frames of at least 81 floats carry the mirrored set, and NaN in its first value
        // marks it absent. Negating both x values mirrors the arm across the YZ plane.
        if (leftHanded && data.length >= 81 && !Float.isNaN(data[45 + slot * 6])) {
            System.arraycopy(data, 45 + slot * 6, out, 0, 6);
            out[0] = -out[0];
            out[3] = -out[3];
        } else {
            System.arraycopy(data, slot * 6, out, 0, 6);
        }
        return out;
    }

    /** Linear blend between two arm frames; a null side yields the other. */
    public static float[] blend(float[] from, float[] to, float t) {
        if (from == null) return to;
        if (to == null) return from;
        float[] out = new float[6];
        // t=0 gives from and t=1 gives to; e.g. x 0.2→0.6 at t=0.25 is 0.3.
        for (int i = 0; i < 6; i++) out[i] = from[i] + (to[i] - from[i]) * t;
        return out;
    }

    /** Returns a copy with the hand position shifted. */
    public static float[] offset(float[] data, float dx, float dy, float dz) {
        if (data == null) return null;
        // Cloned so the caller's frame is unchanged; the direction values carry over.
        float[] out = data.clone();
        out[0] += dx;
        out[1] += dy;
        out[2] += dz;
        return out;
    }

    /** Projection factor for a 70° vertical field of view. */
    private static final float FOV_F = (float) (1 / Math.tan(Math.toRadians(35)));

    /** Longest distance searched along the arm. */
    private static final float MAX_REACH = 1.6F;

    /**
     * Distance from the hand back along the arm at which the arm leaves the view
     * (near plane or screen edge, with a margin growing with the scale), in
     * model units; -1 when it cannot be computed.
     */
    private static float exitLength(Matrix4f world, Vector3f o, Vector3f d,
                                    float scale) {
        float l;
        try {
            RenderTarget targetBuf = ClientCompat.mainRenderTarget();
            // Falls back to 16:9 when the target has no height, avoiding a division by zero.
            float aspect = targetBuf.height > 0
                    ? (float) targetBuf.width / (float) targetBuf.height : 16 / 9.0F;
            // The conjugate turns pose-space vectors into camera space, which looks down -z, so
            // depth is -z.
            Quaternionf camRot = new Quaternionf(ClientCompat.camera().rotation()).conjugate();
            Vector3f c = camRot.transform(world.transformPosition(o, new Vector3f()));
            Vector3f dd = camRot.transform(world.transformDirection(new Vector3f(d).negate()));
            l = dd.length();
            if (l < 1.0e-5F) return -1;
            dd.div(l);
            // Margin grows with arm scale. It is multiplied by l so it is in the same units as the
            // view-space t.
            float t0 = 0.18F * scale * l;
            for (float t = 0; t < MAX_REACH; t += 0.01F) {
                float x = c.x + dd.x * t, y = c.y + dd.y * t, depth = -(c.z + dd.z * t);
                // Dividing by l turns the view distance back into model units. The small overshoot
                // lets the arm end past the edge.
                if (depth < 0.06F) return (t + 0.03F) / l; // near clip
                float s = t0 * FOV_F / depth;              // screen-space margin
                // Outside once the projected coordinate passes the screen edge (±1) plus margin; x
                // is divided by aspect for the wider screen.
                if (Math.abs(y * FOV_F / depth) > 1 + s
                        || Math.abs(x * FOV_F / aspect / depth) > 1 + s / aspect) {
                    return (t + 0.04F) / l;
                }
            }
        } catch (Throwable t) {
            return -1;
        }
        // No exit within MAX_REACH: the full search length.
        return MAX_REACH / l;
    }

    /**
     * Unit direction from the shoulder to the hand in the current pose's space,
     * or null when the arm is degenerate.
     */
    public static Vector3f axis(PoseStack pose, float[] data, float sx, float sy, float sz) {
        if (data == null) return null;
        Vector3f p = BASE.transformPosition(sx, sy, sz, new Vector3f()); // shoulder
        // Maps the root-space shoulder into the current pose, the space of the hand data.
        new Matrix4f(pose.last().pose()).invert().transformPosition(p);  // → current pose space
        Vector3f dv = new Vector3f(data[0], data[1], data[2]).sub(p);
        return dv.lengthSquared() < 1.0e-8F ? null : dv.normalize();
    }

    /**
     * Draws one arm at the tracked hand, oriented along the shoulder→hand axis
     * and stretched along it to at least {@code cap} (or to the view edge).
     */
    public static void draw(PoseStack pose, boolean right, float[] track, float sx, float sy, float sz,
                            float scale, float cap) {
        if (track == null) return;
        Matrix4f mm = pose.last().pose();
        Vector3f p = BASE.transformPosition(sx, sy, sz, new Vector3f());
        new Matrix4f(mm).invert().transformPosition(p);            // shoulder
        Vector3f s = new Vector3f(track[0], track[1], track[2]);   // hand
        Vector3f d = new Vector3f(s).sub(p);
        float measured = d.length();
        // A hand on the shoulder gives no direction, so nothing is drawn.
        if (measured < 1.0e-4F) return;
        d.div(measured);
        Vector3f u = new Vector3f(track[3], track[4], track[5]);
        u.sub(new Vector3f(d).mul(u.dot(d)));                      // "up" orthogonal to the arm
        if (u.lengthSquared() < 1.0e-4F) {                         // degenerate: fall back to fixed axes
            u.set(0, 0, -1).sub(new Vector3f(d).mul(-d.z));
            // The first fallback fails when the arm points along z.
            if (u.lengthSquared() < 1.0e-4F) u.set(1, 0, 0).sub(new Vector3f(d).mul(d.x));
        }
        u.normalize();
        // d, u and r form a right-handed orthonormal basis for the arm.
        Vector3f r = new Vector3f(d).cross(u);
        float sgn = right ? 1 : -1;
        // Small roll of the model arm, mirrored for the left side.
        float tilt = 0.10F * sgn;
        float ct = (float) Math.cos(tilt), st = (float) Math.sin(tilt);
        Vector3f c0 = new Vector3f(-st, ct, 0);
        Vector3f c1 = new Vector3f(0, 0, -1);
        Vector3f c2 = new Vector3f(c0).cross(c1);
        // Model-arm frame: the tilted y axis runs along the arm and -z is up. Transposing inverts
        // it, so q maps this frame onto d, u, r.
        Matrix3f c1m = new Matrix3f().setColumn(0, c0).setColumn(1, c1).setColumn(2, c2);
        Matrix3f cm1m = new Matrix3f().setColumn(0, d).setColumn(1, u).setColumn(2, r);
        Quaternionf q = new Quaternionf().setFromNormalized(
                cm1m.mul(c1m.transpose()));
        // Offset of the arm model's hand end from its origin, in model pixels.
        float seat = (VmParts.slimArms() ? -0.5F : -1.0F) * sgn;
        float pivotY = 8.0F;
        // Hand end in model units; e.g. right arm, wide model: tx ≈ (-5 - 0.995 - 0.799)/16 ≈
        // -0.425, ty ≈ (2 - 0.0998 + 7.96)/16 ≈ 0.616.
        float tx = (-5.0F * sgn + seat * ct - pivotY * st) / 16.0F;
        float ty = (2.0F + seat * st + pivotY * ct) / 16.0F;
        // Reach to the view edge when it can be computed.
        float need = exitLength(mm, s, d, scale);
        if (need > 0) cap = need;
        // Stretch along the arm axis relative to the model arm's length of 0.625.
        float s0 = Math.max(1.0F, Math.min(4.0F, cap / (0.625F * scale)));
        // Logs the first two of every 240 calls.
        if (DEBUG && (calls++ % 240) < 2) {
            StrikeArsenal.LOG.info("[arms] right={} P=({}, {}, {}) S=({}, {}, {}) dist={} stretch={} T=({}, {}, {})",
                    right, s.x, s.y, s.z, p.x, p.y, p.z, measured, s0, u.x, u.y, u.z);
            StrikeArsenal.LOG.info("[arms]   need={} len={} scale={}", need, cap, scale);
        }
        pose.pushPose();
        pose.translate(s.x, s.y, s.z); // hand point
        pose.rotateAround(q, 0, 0, 0);
        pose.scale(scale, scale, scale);
        if (s0 > 1.001F) {
            // Rotating by the tilt around the scale stretches along the tilted arm axis rather
            // than the model's y.
            pose.rotateAround(new Quaternionf().rotationZ(tilt), 0, 0, 0);
            pose.scale(1, s0, 1); // stretch along the arm axis
            pose.rotateAround(new Quaternionf().rotationZ(-tilt), 0, 0, 0);
        }
        pose.translate(-tx, -ty, 0);   // put the hand end at the origin
        VmParts.drawArm(pose, right);
        pose.popPose();
    }

    /** Periodically logs arm geometry when started with {@code -Dstrikearsenal.armdebug=true}. */
    public static boolean DEBUG = Boolean.getBoolean("strikearsenal.armdebug");
    private static long calls;
}
