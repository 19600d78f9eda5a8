// Stand-in for Minecraft's EquipmentSlotGroup: slot sets for attribute modifiers (written for this mod's calls).
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, HAND, CHEST, HEAD, ARMOR
}
