// Stand-in for Minecraft's HumanoidArm: left or right arm (written for this mod's calls).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
