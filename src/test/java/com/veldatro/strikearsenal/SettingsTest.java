package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.entity.GrenadeKind;
import com.veldatro.strikearsenal.net.SAPayloads.HitFeedback;
import com.veldatro.strikearsenal.net.SAPayloads.KillFeed;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.weapon.GunState;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J1 at work: each gameplay setting, read from config/strikearsenal.json at init, changes what its comment says. */
class SettingsTest extends GunHost {
    private static final Path FILE = Path.of("config", "strikearsenal.json");
    private static final BlockPos WALL = new BlockPos(0, 65, 3);

    /** The file holds {@code json}; the mod's init reads it, as at start. */
    private void settings(String json) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        StrikeArsenal.init(StrikeArsenal.platform());
    }

    @AfterEach
    void defaults() throws Exception {
        Files.deleteIfExists(FILE);
    }

    /** A click at a fresh zombie at z 6.5, aimed at height y on its front: the damage it took. */
    private float shoot(double y) {
        Zombie z = zombie(6.5);
        aim(y, 6.16);
        forget();
        click("attack");
        ticks(5);
        return damage(z);
    }

    private String lastDamageType() { return game.level.damage.get(0).source().getMsgId(); }

    @Test
    void shotSettings() throws Exception {
        game.level.getRandom().setSeed(6);
        arm("deagle");
        float legs = shoot(64.4); // 0.75 of the body rate, well inside the band whatever the spread
        assertTrue(sent(KillFeed.class).isEmpty()); // no kill
        shoot(65.7);
        assertEquals("strikearsenal.headshot", lastDamageType());
        assertEquals(1, sent(KillFeed.class).size()); // a one-shot kill, in the feed
        game.setBlock(WALL, Blocks.OAK_PLANKS.defaultBlockState());
        assertTrue(shoot(65.62) > 0); // through the planks
        game.setBlock(WALL, Blocks.GLASS.defaultBlockState());
        shoot(65.62);
        assertTrue(game.level.getBlockState(WALL).isAir());

        settings("{\"damageMultiplier\": 0.5, \"headshots\": false, \"killFeedForMobs\": false}");
        assertEquals(legs * 0.5f, shoot(64.4), legs * 0.005f); // falloff: the hit point moves a little
        float head = shoot(65.7);
        assertEquals("strikearsenal.bullet", lastDamageType());
        assertEquals(legs * 0.5f / 0.75f, head, legs * 0.01f); // the upper body's rate, not the head's
        settings("{\"damageMultiplier\": 4, \"killFeedForMobs\": false}");
        assertTrue(shoot(64.4) >= 20);
        assertEquals(HitFeedback.F_KILL, sent(HitFeedback.class).get(0).flags() & HitFeedback.F_KILL);
        assertTrue(sent(KillFeed.class).isEmpty());

        click("reload"); // 7 shots so far
        ticks(SAItems.gun("deagle").weapon.reloadTicks() + 5);

        settings("{\"wallbang\": false, \"bulletsBreakGlass\": false}");
        game.setBlock(WALL, Blocks.OAK_PLANKS.defaultBlockState());
        assertEquals(0f, shoot(65.62));
        assertEquals(1, shots().size()); // fired, stopped by the planks
        game.setBlock(WALL, Blocks.GLASS.defaultBlockState());
        shoot(65.62);
        assertTrue(game.level.getBlockState(WALL).is(Blocks.GLASS));
    }

    @Test
    void reserveAndBlastSettings() throws Exception {
        ItemStack ak = new ItemStack(SAItems.gun("ak47"));
        GunState.setReserve(ak, 0);
        game.give(ak);
        ticks(SAItems.gun("ak47").weapon.deployTicks() + 1);
        click("attack");
        int reload = SAItems.gun("ak47").weapon.reloadTicks() + 10;
        click("reload");
        ticks(reload);
        assertEquals(29, GunState.ammo(game.player.getMainHandItem()));
        settings("{\"infiniteReserve\": true}");
        click("reload");
        ticks(reload);
        assertEquals(30, GunState.ammo(game.player.getMainHandItem()));
        assertEquals(90, GunState.reserve(game.player.getMainHandItem(), SAItems.gun("ak47").weapon));

        // an HE grenade thrown onto a dirt floor: no blast on the terrain by default
        for (int x = -4; x <= 4; x++) for (int z = 6; z <= 18; z++) game.setBlock(new BlockPos(x, 63, z), Blocks.DIRT.defaultBlockState());
        game.give(new ItemStack(SAItems.GRENADES.get(GrenadeKind.HE), 2));
        game.select(1);
        game.look(0, 50);
        for (int i = 0; i < 2; i++) {
            if (i == 1) settings("{\"grenadesBreakBlocks\": true}");
            int blasts = game.level.explosions.size();
            ticks(10);
            game.press("attack");
            ticks(3);
            game.release("attack");
            ticks(GrenadeKind.HE.fuse + 5);
            assertEquals(i, game.level.explosions.size() - blasts);
        }
        ServerLevel.Explosion blast = game.level.explosions.get(game.level.explosions.size() - 1);
        assertTrue(game.level.getBlockState(BlockPos.containing(blast.x(), blast.y() - 1, blast.z())).isAir());

        // a C4 charge 15 blocks off
        settings("{\"c4BreaksBlocks\": true, \"c4TimerSeconds\": 3}");
        BlockPos c4 = new BlockPos(0, 64, 16);
        game.setBlock(c4, SABlocks.PLANTED_C4.defaultBlockState());
        ticks(59);
        assertTrue(game.level.getBlockState(c4).is(SABlocks.PLANTED_C4));
        ticks(2);
        assertTrue(game.level.getBlockState(c4).isAir());
        assertTrue(game.level.getBlockState(c4.below()).isAir(), "the floor under it is blown away");
        assertTrue(game.level.getBlockState(new BlockPos(5, 63, 8)).is(Blocks.STONE), "9 blocks off it holds");
    }
}
