/*
 * Tests the ammo box against guns with set reserves. gun() gives the player a gun and optionally
 * sets its reserve. useBox() presses use for one tick, releases it for another and returns the
 * newest system message. reserve() reads a slot's reserve back through that gun's weapon. The
 * tests check the refill message, the resulting reserves, how many boxes remain and how often the
 * refill sound plays.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldatro.strikearsenal.item.GunItem;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J11: the ammo box refills the reserve of every gun below full, used up once per refill outside creative. */
class AmmoBoxTest extends HostTest {
    private ItemStack gun(String id, int reserve) {
        ItemStack s = new ItemStack(SAItems.gun(id));
        // A negative reserve skips setReserve; the tests use it for a gun they treat as full.
        if (reserve >= 0) GunState.setReserve(s, reserve);
        game.give(s);
        return s;
    }

    private int reserve(int slot) {
        ItemStack s = game.player.getInventory().getItem(slot);
        return GunState.reserve(s, ((GunItem) s.getItem()).weapon);
    }

    private String useBox() {
        game.press("use");
        game.tick();
        game.release("use");
        game.tick();
        List<Player.SystemMessage> m = game.player.systemMessages;
        return m.get(m.size() - 1).message().getString();
    }

    @Test
    void ammoBoxRefillsEveryGunBelowFullAndIsUsedUp() {
        gun("ak47", 10);
        gun("m4a4", -1); // full
        gun("awp", 0);
        game.give(new ItemStack(SAItems.AMMO_BOX, 3));
        game.select(3);
        game.tick();
        assertEquals("Refilled 2 guns", useBox());
        // Only the two guns below full (10 and 0) count toward "Refilled 2 guns", yet all three
        // end at full.
        assertEquals(List.of(90, 90, SAItems.gun("awp").weapon.reserve()), List.of(reserve(0), reserve(1), reserve(2)));
        // Three boxes were given, so one refill leaves two in slot 3.
        assertEquals(2, game.player.getInventory().getItem(3).getCount());
        assertEquals(1, game.level.sounds.stream().filter(s -> s.sound() == SASounds.AMMO_BOX).count());
    }

    @Test
    void nothingToRefillKeepsTheBoxAndCreativeNeverUsesOne() {
        gun("ak47", -1);
        game.give(new ItemStack(SAItems.AMMO_BOX, 2));
        game.select(1);
        game.tick();
        assertEquals("All guns are already full", useBox());
        // With nothing to refill, the box count stays at 2.
        assertEquals(2, game.player.getMainHandItem().getCount());
        // one round short counts; in creative the box stays
        int full = SAItems.gun("deagle").weapon.reserve();
        gun("deagle", full - 1);
        game.player.setCreative(true);
        assertEquals("Refilled 1 guns", useBox());
        assertEquals(full, reserve(2));
        assertEquals(2, game.player.getMainHandItem().getCount());
    }
}
