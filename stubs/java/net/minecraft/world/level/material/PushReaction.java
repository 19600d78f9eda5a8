// Stand-in for Minecraft's PushReaction: how pistons treat a block (written for this mod's calls).
package net.minecraft.world.level.material;

public enum PushReaction {
    IMMOVEABLE;
}
