package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.registry.SAItems;
import com.veldatro.strikearsenal.registry.SASounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J10: the knife's hit and backstab through the game's attack, its held use, and no block breaking in creative. */
class KnifeTest extends HostTest {
    /** A knife hit on the zombie turned to {@code yRot}, from the player north of it: the damage it took. */
    private float stab(Zombie zombie, float yRot) {
        zombie.setHealth(zombie.getMaxHealth());
        zombie.setYRot(yRot);
        ticks(11); // the hurt cooldown from the last hit runs out
        int before = game.level.damage.size();
        game.press("attack");
        game.tick();
        game.release("attack");
        assertEquals(before + 1, game.level.damage.size(), "one hit at yRot " + yRot);
        ServerLevel.Damage d = game.level.damage.get(before);
        assertEquals("player", d.source().getMsgId());
        return d.amount();
    }

    @Test
    void knifeHitsForSevenFromBehindForNineteenAndSpinsOnUse() {
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 2.5);
        game.give(new ItemStack(SAItems.KNIVES.get(0)));
        assertEquals(7f, stab(zombie, 180)); // facing the player
        assertEquals(19f, stab(zombie, 0)); // its back to the player
        assertEquals(2, game.level.sounds.stream().filter(s -> s.sound() == SASounds.KNIFE_HIT).count());
        // the bonus only tops the hit up to 19: a stronger base hit is not raised
        game.player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(14); // 14 + 6 from the knife
        assertEquals(20f, stab(zombie, 0));

        game.press("use");
        ticks(100);
        assertTrue(game.player.isUsingItem() && game.mc.player.isUsingItem());
        assertTrue(game.mc.player.getUseItem().getItem() == SAItems.KNIVES.get(0));
        game.release("use");
        game.tick();
        assertFalse(game.player.isUsingItem() || game.mc.player.isUsingItem());
    }

    @Test
    void creativePlayersCannotBreakBlocksWithTheKnife() {
        BlockPos wall = new BlockPos(0, 64, 2);
        game.setBlock(wall, Blocks.STONE.defaultBlockState());
        game.look(0, 30);
        game.give(new ItemStack(SAItems.KNIVES.get(0)));
        game.player.setCreative(true);
        game.press("attack");
        ticks(20);
        game.release("attack");
        game.tick();
        assertTrue(game.level.getBlockState(wall).is(Blocks.STONE));
        assertTrue(game.mc.level.getBlockState(wall).is(Blocks.STONE));
        // with an empty hand the same click breaks it at once
        game.select(1);
        game.press("attack");
        ticks(2);
        game.release("attack");
        assertTrue(game.level.getBlockState(wall).isAir());
    }
}
