// Stand-in for Minecraft's AttributeModifier: an id'd change to an attribute (written for this mod's calls).
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(net.minecraft.resources.Identifier id, double amount, AttributeModifier.Operation operation) {
    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }
}
