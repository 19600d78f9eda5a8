/*
 * Runs one long session through every HUD part and checks each part in the frame's draw entries. A
 * bare hand gets only the game's crosshair. A gun replaces it with four green bars and an ammo
 * panel, and a kill adds the muzzle flash, kill marker and feed icon. The AWP gets a centre dot
 * and a scope overlay, a grenade brings back the game's crosshair with a count, and a flashbang
 * whites the screen out. Hiding the GUI leaves a single entry.
 */
package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.registry.SAItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.host.Game;

/** J16: the HUD drawn through the loader's HUD API (on Fabric; each loader's registration in LoaderShotTest). */
class HudTest extends ClientHost {
    private static final int GREEN = 0xFF4DFF5A, W = Game.GUI_WIDTH, H = Game.GUI_HEIGHT;

    /**
     * Matches one exact rectangle. A colour of 0 accepts any colour.
     */
    private boolean fill(int x0, int y0, int x1, int y1, int color) {
        return drawn("fill").stream().anyMatch(e -> e.x0() == x0 && e.y0() == y0 && e.x1() == x1 && e.y1() == y1 && (color == 0 || e.color() == color));
    }

    @Test
    void everyHudPartDrawsThroughTheLoader() {
        game.tick();
        assertEquals(1, game.gui.entries.size()); // bare hand: the game's crosshair only
        assertTrue(drew("crosshair"));
        game.spawn(EntityType.ZOMBIE, 0.5, 64, 4.5);
        hold("ak47");
        var bars = drawn("fill").stream().filter(e -> e.color() == GREEN).toList();
        assertTrue(bars.size() == 4 && !drew("crosshair") && drew("AK-47") && drew("30") && drew("/ 90"));
        // Entries drawn earlier are painted under later ones, so the crosshair bars must come
        // before the panel's first text.
        assertTrue(game.gui.entries.indexOf(bars.get(0)) < game.gui.entries.indexOf(drawn("text").get(0))); // the panel above all
        game.press("attack");
        game.tick();
        assertTrue(drawn("blit").stream().anyMatch(e -> e.subject().toString().contains("textures/gui/muzzle_flash_")));
        game.release("attack");
        game.tick();
        assertTrue(drew("29") && drew("hitmarker_kill.png") && drew("Zombie"));
        assertTrue(drawn("item").stream().anyMatch(e -> ((ItemStack) e.subject()).is(SAItems.gun("ak47")))); // the feed's icon
        ticks(5);
        // The kill marker lasts fewer than 5 ticks.
        assertFalse(drew("hitmarker_kill.png"));
        game.player.setCreative(true);
        game.tick();
        // In creative the reserve shows as infinite.
        assertTrue(drew("/ \u221e"));
        game.player.setCreative(false);

        game.give(new ItemStack(SAItems.gun("awp")));
        game.select(1);
        ticks(30);
        assertTrue(fill(W / 2, H / 2, W / 2 + 1, H / 2 + 1, GREEN)); // the sniper's dot
        click("use");
        // The scope is a square of side H, centred across the width.
        int x = (W - H) / 2; // the scope, black beside it
        assertTrue(drawn("blit").stream().anyMatch(e -> e.subject().toString().endsWith("/scope.png") && e.x0() == x && e.x1() == x + H));
        // The black fills overlap the scope's edges by one pixel on each side.
        assertTrue(fill(0, 0, x + 1, H, 0xFF000000) && fill(x + H - 1, 0, W, H, 0xFF000000));

        // A wall 5 blocks ahead stops the thrown flashbang in front of the player.
        for (int z = -4; z <= 4; z++) game.setBlock(new BlockPos(z, 64, 5), Blocks.STONE.defaultBlockState());
        game.give(new ItemStack(SAItems.GRENADES.get(GrenadeKind.FLASH), 2));
        game.select(2);
        ticks(10);
        assertTrue(drew("x2") && drew("crosshair"));
        game.look(0, 10);
        click("attack"); // a flashbang at the wall ahead whites the screen out
        boolean flashed = false;
        // The grenade's fuse is waited out for at most 60 ticks, until the white full-screen fill
        // appears.
        for (int i = 0; i < 60 && !flashed; i++) {
            game.tick();
            flashed = drawn("fill").stream().anyMatch(e -> e.x1() == W && e.y1() == H && (e.color() & 0xFFFFFF) == 0xFFFFFF);
        }
        assertTrue(flashed);
        game.mc.options.hideGui = true;
        game.frame();
        // With the GUI hidden, the flash's full-screen fill is the only entry left.
        assertTrue(game.gui.entries.size() == 1 && fill(0, 0, W, H, 0));
        game.mc.options.hideGui = false;
    }
}
