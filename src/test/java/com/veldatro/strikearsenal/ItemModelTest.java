package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.veldatro.strikearsenal.registry.SAItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * J21: the three item-model properties choose the models of the item definitions under src/test/resources (on Fabric;
 * each loader's registration in LoaderShotTest); J23's special model type resolves.
 */
class ItemModelTest extends HostTest {
    static final Identifier AK = Ids.of("item/ak47"), FIRING = Ids.of("item/ak47_firing"), MAG = Ids.of("item/ak47_mag");

    @Test
    void propertiesChooseTheModelsOfItemDefinitions() {
        for (String p : List.of("firing", "scoped", "vm")) assertNotNull(ConditionalItemModelProperties.get(Ids.of(p)), p);
        ArmorStand stand = game.spawn(EntityType.ARMOR_STAND, 1.5, 64, 3.5);
        stand.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(SAItems.gun("ak47")));
        hold("ak47");
        assertEquals(List.of(AK, MAG), game.hands.subjects("item"));

        // vm: mid-reload the fixed mag is hidden and the moving one replayed alone, in first person only
        game.press("attack");
        game.tick();
        game.release("attack");
        game.press("reload");
        ticks(10);
        game.release("reload");
        List<Identifier> fp = game.hands.subjects("item");
        assertEquals(MAG, fp.get(0));
        assertEquals(1, Collections.frequency(fp, MAG));
        assertEquals(List.of(AK, MAG), game.world.subjects("item"));
        ticks(45);

        // firing: the shooter's own gun shows its flash model, the stand's does not
        game.press("attack");
        game.tick();
        game.release("attack");
        assertEquals(List.of(FIRING, MAG), game.hands.subjects("item"));
        assertEquals(List.of(AK, MAG), game.world.subjects("item"));

        // scoped: scoping in swaps the SSG 08 for its scoped model (none)
        game.give(new ItemStack(SAItems.gun("ssg08")));
        game.select(1);
        ticks(26);
        assertEquals(List.of(Ids.of("item/ssg08")), game.hands.subjects("item"));
        game.press("use");
        game.tick();
        game.release("use");
        game.tick();
        assertEquals(List.of(), game.hands.subjects("item"));

        // J23: the hd_mesh special model bakes its mesh and submits its two triangles as quads
        game.give(new ItemStack(SAItems.gun("scar20")));
        game.select(2);
        game.tick();
        assertEquals(List.of(new RenderType("entity_cutout", Ids.of("item/scar20"))), game.hands.subjects("geometry"));
        assertEquals(8, game.hands.stream().filter(e -> e.kind().equals("geometry")).findFirst().orElseThrow().vertices().size());
        assertEquals(List.of(), game.mc.getItemModelResolver().errors);
    }
}
