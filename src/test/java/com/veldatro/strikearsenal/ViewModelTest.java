package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.client.ViewModel;
import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.host.Submissions;

/** J20: the first-person view model on the game's hand pass, with the item definitions under src/test/resources. */
class ViewModelTest extends HostTest {
    /** An entry's pose in view space (the hand pass is drawn in the camera's orientation). */
    private Matrix4f view(Submissions.Entry e) {
        return new Matrix4f().rotation(new Quaternionf(game.mc.gameRenderer.getMainCamera().rotation()).conjugate()).mul(e.pose());
    }

    /** Where the first item of the hand pass sits, in view space. */
    private Vector3f itemAt() {
        return view(game.hands.stream().filter(e -> e.kind().equals("item")).findFirst().orElseThrow()).getTranslation(new Vector3f());
    }

    /** Where the first item of the hand pass points (its -z axis), in view space. */
    private Vector3f itemAim() {
        return view(game.hands.stream().filter(e -> e.kind().equals("item")).findFirst().orElseThrow())
                .transformDirection(new Vector3f(0, 0, -1)).normalize();
    }

    private List<Identifier> items() { return game.hands.subjects("item"); }

    private static Identifier id(String path) { return Ids.of("item/" + path); }

    private void click(String key) {
        game.press(key);
        game.tick();
        game.release(key);
    }

    @Test
    void modItemsGetTheViewModelAndOtherItemsAreLeftAlone() {
        game.give(new ItemStack(Items.SNOWBALL));
        game.give(new ItemStack(SAItems.gun("ak47")));
        game.tick();
        assertEquals(List.of(Identifier.withDefaultNamespace("item/snowball")), items());
        assertTrue(itemAt().distance(0.56f, -0.52f, -0.72f) < 1e-5);   // the game's own arm transform only
        assertEquals(List.of(), game.hands.subjects("part"));

        game.press("forward");   // walking: the game bobs the view for a vanilla item
        ticks(5);
        float bobbed = itemAt().y;
        game.mc.options.bobView().set(false);
        game.frame();
        assertTrue(itemAt().y - bobbed > 0.05f);
        game.mc.options.bobView().set(true);

        game.select(1);
        game.tick();
        assertTrue(itemAt().y < -0.8f, "deploy starts low: " + itemAt());
        ticks(21);
        Vector3f walking = itemAt();
        assertTrue(walking.distance(0.56f, -0.52f, -0.72f) < 0.05f && walking.distance(0.56f, -0.52f, -0.72f) > 1e-4, walking.toString());
        game.mc.options.bobView().set(false);
        game.frame();
        assertTrue(itemAt().distance(walking) < 2e-3, "Motion owns the bob of a mod item");
        assertEquals(4, game.hands.subjects("part").size());   // both arms with their sleeves
        // the muzzle point for the HUD flash: the weapon's muzzle offsets, in view space
        assertTrue(ViewModel.MUZZLE_VIEW.distance(0.217f, -0.145f, -1.057f) < 0.03f, ViewModel.MUZZLE_VIEW.toString());
    }

    @Test
    void reloadsReplayTheMovingPartsAndHideTheirFixedCopies() {
        hold("ak47");
        click("attack");
        click("reload");
        // the mag: fixed, pulled out and replayed alone, gone, the fresh one replayed, seated again
        List<String> phases = new ArrayList<>();
        List<Vector3f> support = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            game.tick();
            List<Identifier> it = items();
            String phase = it.size() == 1 ? "gone" : it.get(0).equals(id("ak47_mag")) ? "moving" : "fixed";
            if (phases.isEmpty() || !phases.get(phases.size() - 1).equals(phase)) phases.add(phase);
            support.add(game.hands.get(2).pose().getTranslation(new Vector3f()));   // the left arm
        }
        assertEquals(List.of("fixed", "moving", "gone", "moving", "fixed"), phases);
        assertTrue(support.get(20).distance(support.get(49)) > 0.1f, "the support hand went for the mag");

        // the bolt cycles at the end of an AWP reload, replayed on its own with the fixed one hidden
        game.give(new ItemStack(SAItems.gun("awp")));
        game.select(1);
        ticks(26);
        click("attack");
        ticks(20);
        click("reload");
        boolean bolt = false;
        for (int i = 0; i < 75; i++) {
            game.tick();
            bolt |= items().equals(List.of(id("awp_bolt"), id("awp"), id("awp_mag")));
        }
        assertTrue(bolt);
        assertEquals(List.of(id("awp"), id("awp_mag"), id("awp_bolt")), items());

        // a shell-by-shell reload carries the shell in the support hand
        game.give(new ItemStack(SAItems.gun("nova")));
        game.select(2);
        ticks(18);
        click("attack");
        ticks(20);
        assertEquals(List.of(id("nova"), id("nova_pump")), items());
        click("reload");
        ticks(10);
        assertEquals(List.of(id("nova_hls"), id("nova"), id("nova_pump")), items());
    }

    @Test
    void inspectThrowAndPumpRunOnTheAnimationClock() {
        hold("ak47");
        Vector3f rest = itemAim();
        click("inspect");
        ticks(20);            // about 1 s in: turned to show the side
        assertTrue(ViewModel.inspecting());
        assertTrue(itemAim().angle(rest) > Math.toRadians(20), itemAim().toString());
        ticks(60);            // the inspect lasts 3.1 s, then the gun is back
        assertFalse(ViewModel.inspecting());
        assertTrue(itemAim().angle(rest) < Math.toRadians(3), itemAim().toString());

        // a grenade: the pin winds the hand up, the throw hides the grenade for a moment
        game.give(new ItemStack(SAItems.GRENADES.get(GrenadeKind.HE), 2));
        game.select(1);
        ticks(10);
        Vector3f held = itemAt();
        game.press("attack");
        ticks(5);
        assertTrue(itemAt().distance(held) > 0.05f, "wound up");
        game.release("attack");
        boolean hidden = false;
        for (int i = 0; i < 10; i++) {
            game.tick();
            hidden |= items().isEmpty();
        }
        assertTrue(hidden);
        assertEquals(List.of(id("he_grenade")), items());

        // the pump slides back after a shot and the support hand follows it
        game.give(new ItemStack(SAItems.gun("nova")));
        game.select(2);
        ticks(20);
        click("attack");
        boolean pumped = false;
        for (int i = 0; i < 14; i++) {
            game.tick();
            pumped |= items().equals(List.of(id("nova_pump"), id("nova")));
        }
        assertTrue(pumped);
        assertEquals(List.of(id("nova"), id("nova_pump")), items());
    }

    @Test
    void heldUsePosesTheKnifeC4AndSilencer() {
        game.give(new ItemStack(SAItems.KNIVES.get(0)));
        game.give(new ItemStack(SAItems.C4));
        game.give(new ItemStack(SAItems.gun("m4a1_s")));
        ticks(10);
        Vector3f rest = itemAim();
        game.press("use");   // the knife spins around the hand while used
        ticks(4);
        float early = itemAim().angle(rest);
        ticks(8);
        assertTrue(early > 0.1f && itemAim().angle(rest) > early + 0.5f, early + " " + itemAim().angle(rest));
        game.release("use");
        game.tick();

        game.select(1);   // planting: the C4 tilts 35 degrees down toward the ground within 10 ticks
        ticks(10);
        game.look(0, 60);
        game.press("use");
        ticks(12);
        assertEquals(35, Math.toDegrees(itemAim().angle(new Vector3f(0, 0, -1))), 1.5);
        game.release("use");
        game.look(0, 0);

        game.select(2);   // screwing the silencer on turns the rifle aside, most at mid-way
        ticks(22);
        click("use");
        ticks(13);
        assertTrue(itemAim().x > 0.4f, itemAim().toString());
        ticks(16);
        assertTrue(itemAim().x < 0.05f, itemAim().toString());
    }
}
