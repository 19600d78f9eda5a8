// Stand-in for Minecraft's ItemDisplayContext: where an item is rendered (written for this mod's calls).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND;
}
