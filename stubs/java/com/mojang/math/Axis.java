// Stand-in for Minecraft's Axis: rotations about a fixed axis as JOML quaternions (written for this mod's calls).
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = rad -> new Quaternionf().rotationX(rad);
    Axis YP = rad -> new Quaternionf().rotationY(rad);
    Axis ZP = rad -> new Quaternionf().rotationZ(rad);

    /** Rotation by {@code radians} about this axis. */
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
