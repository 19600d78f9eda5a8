// Stand-in for Minecraft's Items: vanilla item constants (written for this mod's calls).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item.Properties());
    public static final Item SNOWBALL = register("snowball", new Item.Properties().stacksTo(16));
    public static final Item IRON_HELMET = register("iron_helmet", armor(EquipmentSlotGroup.HEAD, "helmet", 2, 0));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", armor(EquipmentSlotGroup.CHEST, "chestplate", 8, 2));

    /** Armor that adds its armor and toughness while worn in {@code slot}. */
    private static Item.Properties armor(EquipmentSlotGroup slot, String part, double armor, double toughness) {
        Identifier id = Identifier.withDefaultNamespace("armor." + part);
        // Only a stack size of one and the armor attributes are set here; Minecraft's armor items
        // also get durability, an equippable slot, enchantability and repair items.
        return new Item.Properties().stacksTo(1).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, armor, AttributeModifier.Operation.ADD_VALUE), slot)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE), slot).build());
    }

    private static Item register(String name, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(props.setId(key)));
    }
}
