// Stand-in for Minecraft's MobCategory: spawn category of an entity type (written for this mod's calls).
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
