package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;
import com.veldatro.strikearsenal.weapon.WeaponData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.Test;

/** J5: the R key, timed mag reloads and their sound phases, shell-by-shell reloads (creative: GunFireTest). */
class ReloadTest extends GunHost {
    private int reserve(String id) {
        return GunState.reserve(game.player.getMainHandItem(), WeaponData.byId(id));
    }

    @Test
    void rKeyReloadsTheMagFromReserve() {
        arm("ak47"); // reload 2.43 s: 49 ticks
        game.press("attack");
        ticks(2);
        game.release("attack");
        ticks(5);
        game.press("reload");
        Map<SoundEvent, List<Integer>> heard = soundTicks(49);
        Weapon ak = WeaponData.byId("ak47");
        // 15% and 62% in (press at 1); not empty: no bolt
        assertEquals(Arrays.asList(List.of(8), List.of(31), null),
                Arrays.asList(heard.get(SASounds.magOut(ak)), heard.get(SASounds.magIn(ak)), heard.get(SASounds.bolt(ak))));
        assertEquals(28, ammo());
        game.tick();
        assertEquals(30, ammo());
        assertEquals(88, reserve("ak47"));
    }

    @Test
    void shellReloadAndItsCutOff() {
        arm("nova"); // the first shell after 8 ticks, then one each 11
        for (int i = 0; i < 2; i++) {
            click("attack");
            ticks(20);
        }
        game.press("reload");
        Map<SoundEvent, List<Integer>> heard = soundTicks(30);
        game.release("reload");
        assertEquals(List.of(9, 20), heard.get(SASounds.SHELL_INSERT));
        assertEquals(8, ammo());
        assertEquals(30, reserve("nova"));
        assertNull(heard.get(SASounds.PUMP)); // only after an empty start

        second("xm1014"); // shell by shell too, by its id: 10 ticks a shell
        for (int i = 0; i < 3; i++) {
            click("attack");
            ticks(8);
        }
        click("reload");
        ticks(11); // a shell in at +8
        assertEquals(5, ammo());
        forget();
        click("attack"); // +12: the reload stops, pumped, and the gun fires
        assertEquals(List.of(4, 1), List.of(ammo(), shots().size()));
        assertEquals(SASounds.PUMP, game.level.sounds.get(0).sound());
        ticks(20);
        assertEquals(4, ammo());
        for (int i = 0; i < 4; i++) {
            click("attack");
            ticks(8);
        }
        // empty 8 ago: reloading from +6, a shell at +14; a press before it does not stop it
        click("attack");
        ticks(4);
        assertEquals(0, ammo());
        game.tick();
        assertEquals(1, ammo());
    }

}
