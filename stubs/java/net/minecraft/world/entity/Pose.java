// Stand-in for Minecraft's Pose: an entity's body pose (written for this mod's calls).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, CROUCHING, DYING
}
