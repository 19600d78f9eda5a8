// Stand-in for Minecraft's ItemUseAnimation: animation while using an item (written for this mod's calls).
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE;
}
