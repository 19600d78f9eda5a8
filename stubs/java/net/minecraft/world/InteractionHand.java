// Stand-in for Minecraft's InteractionHand: which hand is used (written for this mod's calls).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
