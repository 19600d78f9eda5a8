/*
 * A held weapon item that carries a Weapon definition. It cannot break blocks, and it returns PASS
 * on use, leaving right-click handling to other code. Its item bar is always shown and tracks the
 * loaded magazine, GunState.ammo, against weapon.mag() instead of durability.
 */
package com.veldatro.strikearsenal.item;

import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class GunItem extends Item {
    public final Weapon weapon;
    public GunItem(Weapon weapon, Properties properties) { super(properties); this.weapon = weapon; }

    @Override
    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity entity) { return false; }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public boolean isBarVisible(ItemStack stack) { return true; }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar follows the magazine, not durability: 13 pixels when full, 0 when empty.
        return Math.round(13f * GunState.ammo(stack) / Math.max(1, weapon.mag()));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Math.max(1, ...) avoids dividing by zero when mag is 0. For example, with a 30-round
        // magazine, 6 rounds gives exactly 0.2 and a red bar, while 7 rounds gives about 0.23 and
        // a pale yellow bar.
        float f = GunState.ammo(stack) / (float) Math.max(1, weapon.mag());
        return f <= 0.2f ? 0xFF4033 : 0xFFEE8C;
    }
}
