// Stand-in for Minecraft's Rarity: item rarity tiers (written for this mod's calls).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC;
}
