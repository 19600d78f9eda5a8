/*
 * Builds every item once in create(): one gun per weapon, the knives, one grenade per kind, then
 * C4, defuse kit, ammo box and casing. Each item goes through add, which makes its resource key,
 * hands the builder properties already carrying that key, and records both item and key under the
 * id in insertion-ordered maps. forEach and tabContents each call create first, so either can be
 * the first call. The private helpers assemble gun stats, knife attributes and styled tooltip
 * lore.
 */
package com.veldatro.strikearsenal.registry;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.item.AmmoBoxItem;
import com.veldatro.strikearsenal.item.C4Item;
import com.veldatro.strikearsenal.item.GrenadeItem;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.item.KnifeItem;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;

/** Every mod item, created once and handed out for registration via {@link #forEach}. */
public final class SAItems {

    private SAItems() {}

    /** id -> item, in creation order. */
    public static final Map<String, Item> BY_ID = new LinkedHashMap<>();

    /**
     * Keeps the same ids in the same order as BY_ID, so forEach can pair each item with its key by
     * id.
     */
    private static final Map<String, ResourceKey<Item>> KEYS = new LinkedHashMap<>();

    /**
     * Slots are filled by w.index(), so every weapon index must be unique and below
     * WeaponData.ALL.length; an unfilled slot stays null.
     */
    public static final GunItem[] GUNS = new GunItem[WeaponData.ALL.length];
    public static final Map<GrenadeKind, GrenadeItem> GRENADES = new EnumMap<>(GrenadeKind.class);
    public static final List<KnifeItem> KNIVES = new ArrayList<>();

    public static Item C4;
    public static Item DEFUSE_KIT;
    public static Item AMMO_BOX;
    public static Item CASING; // no tab entry

    /**
     * This flag is set before anything is built, so a re-entrant create() on the same thread
     * returns at once, since synchronized is re-entrant.
     */
    private static boolean created;

    public static synchronized void create() {
        if (created) return;
        created = true;

        for (Weapon w : WeaponData.ALL) {
            GUNS[w.index()] = add(w.id(), p -> new GunItem(w, gunProps(p, w)));
        }
        // Only the first entry of each pair, the id, is read here.
        for (String[] knife : KNIFE_IDS) {
            KNIVES.add(add(knife[0], p -> new KnifeItem(knifeProps(p))));
        }
        for (GrenadeKind kind : GrenadeKind.values()) {
            GRENADES.put(kind, add(kind.id, p -> new GrenadeItem(kind,
                    p.stacksTo(8).component(DataComponents.LORE, lore(
                            Component.translatable("tooltip.strikearsenal." + kind.id),
                            priceLine(kind.price),
                            controls("grenade"))))));
        }
        C4 = add("c4", p -> new C4Item(p.stacksTo(1).rarity(Rarity.RARE)
                .component(DataComponents.LORE, lore(
                        Component.translatable("tooltip.strikearsenal.c4"),
                        controls("c4")))));
        DEFUSE_KIT = add("defuse_kit", p -> new Item(p.stacksTo(1)
                .component(DataComponents.LORE, lore(
                        Component.translatable("tooltip.strikearsenal.defuse_kit"),
                        priceLine(400)))));
        AMMO_BOX = add("ammo_box", p -> new AmmoBoxItem(p.stacksTo(16)
                .component(DataComponents.LORE, lore(
                        Component.translatable("tooltip.strikearsenal.ammo_box")))));
        // The casing is in BY_ID, so forEach hands it out, but tabContents leaves it out.
        CASING = add("casing", p -> new Item(p.stacksTo(64)));
    }

    private static <T extends Item> T add(String id, Function<Item.Properties, T> builder) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Ids.of(id));
        // The properties carry the key before the builder runs; the builder then adds stack size,
        // rarity and lore.
        T item = builder.apply(new Item.Properties().setId(key));
        // A repeated id overwrites the earlier entry in both maps, and the LinkedHashMap keeps the
        // first insertion position.
        BY_ID.put(id, item);
        KEYS.put(id, key);
        return item;
    }

    /** Hands every item, with its resource key, to the given sink. */
    public static void forEach(BiConsumer<ResourceKey<Item>, Item> sink) {
        // Ensures the maps are filled before they are read.
        create();
        BY_ID.forEach((id, item) -> sink.accept(KEYS.get(id), item));
    }

    /** Looks up a gun item by its weapon id. */
    public static GunItem gun(String weaponId) {
        // This is a linear scan that returns null when no weapon id matches; create() must have
        // run first, because unfilled slots are null.
        for (GunItem g : GUNS) if (g.weapon.id().equals(weaponId)) return g;
        return null;
    }

    public static final String[][] KNIFE_IDS = {
            {"knife_t", "Knife"}, {"knife_ct", "CT Knife"}, {"karambit", "Karambit"},
            {"butterfly_knife", "Butterfly Knife"}, {"bayonet", "Bayonet"}};

    private static Item.Properties gunProps(Item.Properties p, Weapon w) {
        // Durability is one more than the magazine size, so a 30-round magazine gives a maximum
        // damage of 31.
        Item.Properties props = p.durability(w.mag() + 1).rarity(rarity(w));
        // Movement-speed modifier from the weapon's mobility; 250 means no change.
        ItemAttributeModifiers.Builder attr = ItemAttributeModifiers.builder();
        // Mobility 215 gives 215/250 - 1 = -0.14, which is a 14% cut to total movement speed; the
        // 0.001 threshold skips a modifier for 250.
        float weight = w.moveSpeed() / 250f - 1f;
        if (Math.abs(weight) > 0.001f) {
            attr.add(Attributes.MOVEMENT_SPEED, new AttributeModifier(Ids.of("weapon_weight"),
                    weight, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND);
        }
        Item.Properties carry = props.attributes(attr.build());
        // Tooltip: stats, price and controls.
        List<Component> lore = new ArrayList<>();
        if (w.kind() == Weapon.Kind.ZEUS) {
            lore.add(Component.translatable("tooltip.strikearsenal.zeus"));
        } else {
            lore.add(stat("tooltip.strikearsenal.stat.damage",
                    fmt(w.damage()) + (w.pellets() > 1 ? " x" + w.pellets() : "")));
            lore.add(stat("tooltip.strikearsenal.stat.firerate", Math.round(w.rpm()) + " RPM"));
            lore.add(stat("tooltip.strikearsenal.stat.magazine", w.mag() + " / " + w.reserve()));
            lore.add(stat("tooltip.strikearsenal.stat.armorpen",
                    Math.round(w.armorPen() * 100) + "%"));
            lore.add(stat("tooltip.strikearsenal.stat.mobility", "" + Math.round(w.moveSpeed())));
        }
        lore.add(priceLine(w.price()));
        // The alt mode picks which controls tooltip key is used, and both scope modes share
        // "scope".
        String kind = switch (w.alt()) {
            case SCOPE1, SCOPE2 -> "scope";
            case SILENCER -> "silencer";
            case BURST -> "burst";
            case REVOLVER_FAN -> "revolver";
            default -> "gun";
        };
        lore.add(controls(kind));
        return carry.component(DataComponents.LORE, new ItemLore(lore));
    }

    private static Item.Properties knifeProps(Item.Properties p) {
        // Reusing the vanilla base modifier ids replaces the base attack values; a player's base
        // of 1 damage and 4 attack speed becomes 7 damage and 2 attacks per second.
        ItemAttributeModifiers attr = ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, 6,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -2,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
        return p.stacksTo(1).rarity(Rarity.EPIC).attributes(attr)
                .component(DataComponents.LORE, lore(
                        Component.translatable("tooltip.strikearsenal.knife"), controls("knife")));
    }

    private static Rarity rarity(Weapon w) {
        // The switch has no default, so adding a Weapon.Kind without a case here stops
        // compilation.
        return switch (w.kind()) {
            case PISTOL, ZEUS -> Rarity.COMMON;
            case SMG, HEAVY -> Rarity.UNCOMMON;
            case RIFLE, AUTOSNIPER, LMG -> Rarity.RARE;
            case SNIPER -> Rarity.EPIC;
        };
    }

    /** Drops the trailing ".0" on whole damage numbers. */
    private static String fmt(float v) {
        // A value of 35 prints as "35" and 26.5 as "26.5"; Locale.ROOT keeps the decimal point a
        // dot in every locale.
        return v == Math.round(v) ? Integer.toString(Math.round(v))
                : String.format(Locale.ROOT, "%.1f", v);
    }

    private static Component stat(String key, String value) {
        // Lore is italic by default, so both parts turn italic off: a gray translated label, then
        // the value in white.
        return Component.translatable(key).withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GRAY))
                .append(Component.literal(" " + value).withStyle(s -> s.withItalic(false).withColor(ChatFormatting.WHITE)));
    }

    private static Component priceLine(int price) {
        // The price is a literal "$" amount, not a translated string.
        return Component.literal("$" + price)
                .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GREEN));
    }

    private static Component controls(String kind) {
        return Component.translatable("tooltip.strikearsenal.controls." + kind)
                .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.DARK_GRAY));
    }

    /** Lore lines not already styled are made non-italic gray. */
    private static ItemLore lore(Component... lines) {
        List<Component> fixed = new ArrayList<>();
        for (Component line : lines) {
            // Only unstyled mutable lines are restyled, so lines from stat, priceLine and controls
            // keep their own colours.
            if (line instanceof MutableComponent mc && line.getStyle().isEmpty()) {
                fixed.add(mc.withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GRAY)));
            } else {
                fixed.add(line);
            }
        }
        return new ItemLore(fixed);
    }

    /** Display contents of our creative tab: every weapon, knife, grenade, and utility. */
    public static List<ItemStack> tabContents() {
        create();
        List<ItemStack> out = new ArrayList<>();
        // The tab order is guns, then knives, then grenades in enum order (EnumMap iterates by
        // ordinal), then C4, defuse kit and ammo box.
        for (GunItem g : GUNS) out.add(new ItemStack(g));
        for (KnifeItem k : KNIVES) out.add(new ItemStack(k));
        for (GrenadeItem g : GRENADES.values()) out.add(new ItemStack(g));
        out.add(new ItemStack(C4));
        out.add(new ItemStack(DEFUSE_KIT));
        out.add(new ItemStack(AMMO_BOX));
        return out;
    }
}
