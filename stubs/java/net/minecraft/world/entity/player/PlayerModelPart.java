// Stand-in for Minecraft's PlayerModelPart: toggleable skin layers (written for this mod's calls).
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    LEFT_SLEEVE, RIGHT_SLEEVE
}
