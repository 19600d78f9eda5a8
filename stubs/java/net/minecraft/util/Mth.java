// Stand-in for Minecraft's Mth: float/double math helpers (written for this mod's calls).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float sin(float rad) { return (float) Math.sin(rad); }

    public static float cos(float rad) { return (float) Math.cos(rad); }

    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(double v) { return (int) Math.floor(v); }


    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    /** Angle in degrees wrapped into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Interpolates between two angles (degrees) along the shorter way round. */
    public static float rotLerp(float t, float from, float to) { return from + t * wrapDegrees(to - from); }
}
