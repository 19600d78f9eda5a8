/*
 * Checks the HUD's rules by running the host game tick by tick and reading back the draw entries
 * of each frame. The rules covered are the hit and kill sounds and the hitmarker setting, the kill
 * feed's six-entry, 140-tick window, the white flash's strength and fade, the crosshair gap
 * against spread and field of view, and the ammo panel's blink, reload bar and fire-mode label.
 * Small helpers filter the recorded entries by kind, colour and position. The HostTest base sets
 * SAConfig.INSTANCE afresh before each test, so the setting changes made here stay inside one
 * test.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.client.Hud;
import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Game;

/** J17 and the HUD's rules: hit feedback, kill feed, flash, crosshair gap, ammo panel. */
class HudRulesTest extends ClientHost {
    /**
     * Puts the zombie 4 blocks south of the player, in the line of sight, and names it so that a
     * kill shows a name that victims() can match.
     */
    private void zombie(String name) {
        game.spawn(EntityType.ZOMBIE, 0.5, 64, 4.5).setCustomName(Component.literal(name));
    }

    @Test
    void hitsAndKillsPlayTheirSoundsAndTheSettingHidesTheMarker() {
        // At a tenth of the damage the first hit wounds without killing, so only the hitmarker
        // sound plays, at volume 0.4.
        SAConfig.INSTANCE.damageMultiplier = 0.1;
        zombie("Zed");
        hold("ak47");
        click("attack");
        assertEquals(1, played(SASounds.HITMARKER, 0.4f));
        ticks(5);
        SAConfig.INSTANCE.damageMultiplier = 1;
        // With full damage the next hit kills and plays the kill sound. With the hitmarker setting
        // off, the victim's name is still drawn but the kill marker texture is not.
        SAConfig.INSTANCE.hitmarkers = false;
        click("attack");
        assertEquals(1, played(SASounds.KILL, 0.55f));
        assertTrue(drew("Zed") && !drew("hitmarker_kill.png"));
    }

    @Test
    void theFeedShowsTheSixNewestOnTopForSevenSeconds() {
        hold("ak47");
        for (int i = 0; i < 7; i++) {
            zombie("Z" + i);
            click("attack");
            ticks(2);
        }
        // Seven kills, but only the six newest are kept, newest first, so Z0 has already dropped
        // off.
        assertEquals(List.of("Z6", "Z5", "Z4", "Z3", "Z2", "Z1"), victims());
        ticks(140 - 23); // Z1 fell 23 ticks ago
        assertEquals(6, victims().size());
        // One more tick puts Z1 past 140 ticks, and it leaves the feed.
        game.tick();
        assertEquals(List.of("Z6", "Z5", "Z4", "Z3", "Z2"), victims());
        // The kills came 4 ticks apart, so 19 ticks later Z2 to Z5 are gone and only Z6 remains,
        // until one tick more.
        ticks(19);
        assertEquals(List.of("Z6"), victims());
        game.tick();
        assertEquals(List.of(), victims());
    }

    /**
     * Text entries come in draw order, so the list reads from the top of the feed down.
     */
    private List<String> victims() {
        return drawn("text").stream().map(e -> e.subject().toString()).filter(t -> t.matches("Z\\d")).toList();
    }

    /**
     * The flash is a pure-white fill that reaches the GUI's bottom-right corner. Its alpha is the
     * top byte of the colour, and it is 0 when no such fill is drawn.
     */
    private int flashAlpha() {
        return drawn("fill").stream().filter(e -> e.x1() == Game.GUI_WIDTH && e.y1() == Game.GUI_HEIGHT && (e.color() & 0xFFFFFF) == 0xFFFFFF)
                .mapToInt(e -> e.color() >>> 24).findFirst().orElse(0);
    }

    @Test
    void theStrongerFlashWinsAndFadesOverItsLast45Percent() {
        // Full strength for 20 ticks. The fade covers the last 45%, 9 ticks, as strength times
        // (ticks left / 9)^2.
        Hud.flash(1f, 20);
        game.tick();
        assertEquals(255, flashAlpha());
        ticks(14); // 5 ticks left, a frame at 4: (4 / 9)^2
        assertEquals((int) (16f / 81f * 255), flashAlpha());
        Hud.flash(0.5f, 10); // 5 against the 5 on screen: not stronger
        game.tick();
        // The first flash carries on, now with 3 ticks left: (3 / 9)^2 = 9/81 of full alpha.
        assertEquals((int) (9f / 81f * 255), flashAlpha());
        // A strength of 0.8 beats the faded 9/81 and replaces it. Its 10 ticks fade only over the
        // last 4.5, so one tick in it shows (int)(0.8 * 255) = 204.
        Hud.flash(0.8f, 10);
        game.tick();
        assertEquals((int) (0.8f * 255), flashAlpha());
        ticks(10);
        assertEquals(0, flashAlpha());
    }

    /** From the centre to the crosshair's right bar. */
    private int gap() {
        // Renders a new frame, so the entries reflect the current spread, field of view and
        // config.
        game.frame();
        // The right bar is the green fill right of centre and one pixel tall. The gap is its left
        // edge less the centre and 1.
        return drawn("fill").stream().filter(e -> e.color() == 0xFF4DFF5A && e.x0() > Game.GUI_WIDTH / 2 && e.y1() - e.y0() == 1)
                .mapToInt(e -> e.x0() - Game.GUI_WIDTH / 2 - 1).findFirst().orElseThrow();
    }

    /**
     * The expected gap is the spread angle projected against half the field of view, scaled by
     * 120, capped at 60, plus 2. For example, spread 0.32 at fov 70 gives 120 * 0.005585 / 0.7002
     * ≈ 0.96, which rounds to 1, so the gap is 3.
     */
    private static int gap(double spread, double fov) {
        return 2 + (int) Math.round(Math.min(60, 120 * Math.tan(Math.toRadians(spread)) / Math.tan(Math.toRadians(fov / 2))));
    }

    @Test
    void theCrosshairGapFollowsSpreadAndTheFov() {
        hold("ak47"); // spread: 0.32 base, 12 in the air, 0.5 bloom a shot
        assertEquals(gap(0.32, 70), gap());
        game.press("attack");
        game.tick();
        game.release("attack");
        assertEquals(gap(0.82, 70), gap());
        ticks(5);
        game.teleport(0.5, 67, 0.5);
        game.tick();
        assertEquals(gap(12.32, 70), gap());
        game.mc.options.fov().set(30);
        // The airborne spread of 12.32 at fov 30 gives 120 * 0.2184 / 0.2679 ≈ 98, which the cap
        // cuts to 60, so the gap is 62.
        assertEquals(62, gap());
        SAConfig.INSTANCE.dynamicCrosshair = false;
        // With the dynamic crosshair off, only the base spread counts, at the current field of
        // view.
        assertEquals(gap(0.32, 30), gap());
    }

    private int ammoColour(String text) {
        return drawn("text").stream().filter(e -> e.subject().equals(text)).findFirst().orElseThrow().color();
    }

    /** The reload bar's progress width; -1 without a bar. */
    private int reloadBar() {
        // Gives the width of the gold progress fill. Without one, it gives 0 if the dark bar
        // background is drawn and -1 if it is not.
        return drawn("fill").stream().filter(e -> e.color() == 0xFFFFC04A).mapToInt(e -> e.x1() - e.x0())
                .findFirst().orElse(drawn("fill").stream().anyMatch(e -> e.color() == 0x88000000) ? 0 : -1);
    }

    @Test
    void theAmmoPanelBlinksWhenLowShowsTheReloadAndTheMode() {
        ItemStack ak = new ItemStack(SAItems.gun("ak47"));
        // Six of the AK's thirty rounds is low enough to turn the count red.
        GunState.setAmmo(ak, 6); // a fifth of the magazine
        game.give(ak);
        ticks(25);
        int first = ammoColour("6");
        ticks(5);
        // Two frames 5 ticks apart show different colours, and both come from the two blink reds.
        assertTrue(first != ammoColour("6") && List.of(0xFFFF4A3A, 0xFFB02A20).containsAll(List.of(first, ammoColour("6"))));
        click("reload");
        int early = reloadBar();
        ticks(20);
        assertTrue(early >= 0 && reloadBar() > early);
        ticks(30);
        // Once the reload finishes the bar is gone, and the full magazine's count is white again.
        assertEquals(-1, reloadBar());
        assertEquals(0xFFFFFFFF, ammoColour("30"));
        game.give(new ItemStack(SAItems.gun("glock18")));
        game.select(1);
        ticks(15);
        // The Glock shows no mode label at first. A use click switches it to burst, and the label
        // appears.
        assertFalse(drew("BURST"));
        click("use");
        assertTrue(drew("BURST"));
    }
}
