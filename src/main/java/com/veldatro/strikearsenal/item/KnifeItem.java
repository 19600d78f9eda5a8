/*
 * A melee item with a backstab bonus. Players break blocks with it except in creative mode. A hit
 * from behind raises the damage to 19. Each hit plays a sound at the target, and right-click holds
 * an open-ended use with no animation.
 */
package com.veldatro.strikearsenal.item;

import com.veldatro.strikearsenal.registry.SASounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class KnifeItem extends Item {
    public KnifeItem(Properties properties) { super(properties); }

    @Override
    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity entity) {
        // Returns false only for a player in creative mode, so creative players do not break
        // blocks while swinging the knife.
        return !(entity instanceof Player player && player.isCreative());
    }

    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        if (target instanceof LivingEntity t && source.getEntity() instanceof LivingEntity a) {
            // This is the target's horizontal facing as a unit vector, built from its yaw with
            // pitch forced to 0.
            Vec3 facing = Vec3.directionFromRotation(0, t.getYRot());
            Vec3 toAttacker = a.position().subtract(t.position());
            // The height difference is dropped so that only horizontal position decides whether
            // the attacker is behind.
            Vec3 flat = new Vec3(toAttacker.x, 0, toAttacker.z).normalize();
            // A dot product below -0.35 means the attacker is more than about 110 degrees away
            // from where the target faces. The bonus then lifts the total to 19: a base of 4 gets
            // a bonus of 15, and a base of 19 or more gets no bonus.
            if (facing.dot(flat) < -0.35) return Math.max(0, 19f - damage);
        }
        return 0;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The sound plays at 60% of the target's height, with pitch varied between 0.95 and 1.05.
        attacker.level().playSound(null, target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(), SASounds.KNIFE_HIT, SoundSource.PLAYERS, 1f, 0.95f + attacker.getRandom().nextFloat() * 0.1f);
        super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
}
