// Stand-in for Minecraft's EquipmentSlot: hands and armor slots (written for this mod's calls).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
