// Stand-in for Minecraft's WalkAnimationState: limb-swing speed and phase of a walking entity (written for this mod's calls).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    /** Eases the speed toward {@code target} by {@code factor} and advances the phase. */
    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed(float pt) { return speedOld + (speed - speedOld) * pt; }
    public float position(float pt) { return position - speed * (1f - pt); }
}
