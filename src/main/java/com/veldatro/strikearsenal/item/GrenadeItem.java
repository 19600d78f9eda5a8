package com.veldatro.strikearsenal.item;

import com.veldatro.strikearsenal.entity.GrenadeKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** One item per grenade kind; it never breaks blocks. */
public class GrenadeItem extends Item {
    /**
     * Fixed when the item is built, so each item stands for one kind.
     */
    public final GrenadeKind kind;

    public GrenadeItem(GrenadeKind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    /**
     * Returning false keeps a held grenade from breaking blocks.
     */
    @Override public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity miner) { return false; }

    // Right-click is passed on; the item itself does nothing on use.
    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
}
