/*
 * Runs the Fabric entry point once, then checks the game's registries directly, without a world.
 * For each weapon it checks the item, its durability and its speed modifier. It then checks the
 * fifteen other items, the block, the entity type and the particle count, followed by the creative
 * tab's contents and order and the tooltip lore. The helper ours counts only entries in the mod's
 * namespace, so the game's own entries never affect the totals.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.fabric.FabricMain;
import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAEntities;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J2: FabricMain.onInitialize fills the game's registries. */
class RegistrationTest {
    /**
     * Static and run once, because registration fills global registries that every test here
     * shares.
     */
    @BeforeAll
    static void init() {
        new FabricMain().onInitialize();
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Ids.of(path));
    }

    /**
     * Counts the registry's values whose key namespace equals the mod id.
     */
    private static <T> int ours(Registry<T> registry) {
        int n = 0;
        for (T value : registry) if (registry.getKey(value).getNamespace().equals(StrikeArsenal.MOD_ID)) n++;
        return n;
    }

    @Test
    void everyItemBlockEntityAndParticleIsRegistered() {
        for (Weapon w : WeaponData.ALL) {
            ItemStack gun = new ItemStack(item(w.id()));
            assertTrue(gun.getItem() instanceof GunItem, w.id());
            // Durability is one more than the magazine, so a 30-round gun gets 31.
            assertEquals(w.mag() + 1, gun.getMaxDamage(), w.id());
            var speed = gun.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                    .filter(e -> e.attribute() == Attributes.MOVEMENT_SPEED).toList();
            // At a speed of 250 there is no speed modifier. Otherwise the modifier is moveSpeed /
            // 250 - 1, so a speed of 220 gives -0.12.
            if (w.moveSpeed() == 250f) assertTrue(speed.isEmpty(), w.id());
            else assertEquals(w.moveSpeed() / 250f - 1f, speed.get(0).modifier().amount(), 1e-6, w.id());
        }
        for (String id : List.of("knife_t", "knife_ct", "karambit", "butterfly_knife", "bayonet", "he_grenade",
                "flashbang", "smoke_grenade", "molotov", "incendiary_grenade", "decoy_grenade", "c4", "defuse_kit",
                "ammo_box", "casing")) assertNotNull(item(id), id);
        // The weapons plus the 15 ids above make up every item in the namespace, so any extra item
        // fails this count.
        assertEquals(WeaponData.ALL.length + 15, ours(BuiltInRegistries.ITEM));
        assertEquals(SABlocks.PLANTED_C4, BuiltInRegistries.BLOCK.getValue(Ids.of("planted_c4")));
        assertEquals(SAEntities.GRENADE, BuiltInRegistries.ENTITY_TYPE.getValue(Ids.of("grenade")));
        assertEquals(14, ours(BuiltInRegistries.PARTICLE_TYPE));
    }

    @Test
    void creativeTabListsWeaponsKnivesGrenadesAndUtilitiesButNotTheCasing() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Ids.of("main"));
        assertEquals("Strike Arsenal", tab.getDisplayName().getString());
        assertEquals(item("ak47"), tab.getIconItem().getItem());
        List<ItemStack> items = tab.getDisplayItems(new CreativeModeTab.ItemDisplayParameters(false));
        // The tab holds the weapons, 5 knives, 6 grenades and 3 utilities (C4, defuse kit, ammo
        // box). The casing is left out.
        assertEquals(WeaponData.ALL.length + 5 + 6 + 3, items.size());
        // The order is the weapons in WeaponData order, then the knives, then the grenades, with
        // the ammo box last.
        assertEquals(item(WeaponData.ALL[0].id()), items.get(0).getItem());
        assertEquals(item("knife_t"), items.get(WeaponData.ALL.length).getItem());
        assertEquals(item("he_grenade"), items.get(WeaponData.ALL.length + 5).getItem());
        assertEquals(item("ammo_box"), items.get(items.size() - 1).getItem());
        assertTrue(items.stream().noneMatch(s -> s.getItem() == item("casing")));
    }

    @Test
    void gunTooltipShowsStatsPriceAndControlsThroughTheLangFile() {
        List<String> lines = new ItemStack(item("nova")).get(DataComponents.LORE).lines().stream()
                .map(Component::getString).toList();
        assertEquals(List.of("Damage: 26 x9", "Fire rate: 68 RPM", "Magazine: 8 / 32", "Armor penetration: 50%",
                "Mobility: 220", "$1050", "Attack: fire | R: reload | I: inspect"), lines);
        // The Zeus's first lore line is its own taser text, not the usual stats.
        assertEquals("Taser: one charge, 5 block range, recharges in 30 s",
                new ItemStack(item("zeus_x27")).get(DataComponents.LORE).lines().get(0).getString());
    }
}
