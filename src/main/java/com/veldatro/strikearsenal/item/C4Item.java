package com.veldatro.strikearsenal.item;

import com.veldatro.strikearsenal.block.PlantedC4Block;
import com.veldatro.strikearsenal.registry.SABlocks;
import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.Messages;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A timed use action that plants C4 where the player stands. use checks plantPos and starts using
 * the item. For PLANT_TICKS ticks, onUseTick plays key-press sounds on the server. finishUsingItem
 * runs plantPos again and, if the spot is still valid, places the planted C4 block facing the
 * player, plays the plant and armed sounds, broadcasts a message and consumes one charge. plantPos
 * requires the player to be on the ground, the block at their feet to be replaceable and the block
 * below to have a sturdy top face.
 */
public class C4Item extends Item {
    /**
     * At the standard 20 ticks per second, 64 ticks is 3.2 seconds of holding use.
     */
    public static final int PLANT_TICKS = 64;
    public C4Item(Properties properties) { super(properties); }

    @Override
    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity entity) { return false; }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // This runs on both sides, but the red message is sent only when the player is a
        // ServerPlayer.
        BlockPos target = plantPos(level, player);
        if (target == null) {
            if (player instanceof ServerPlayer sp) Messages.actionBar(sp, Component.translatable("message.strikearsenal.c4.need_ground").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return PLANT_TICKS; }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (level.isClientSide()) return;
        // remaining counts down from getUseDuration, so used counts up from the start of planting.
        int used = PLANT_TICKS - remaining;
        // A beep plays on used ticks 3, 10, 17 and every seventh tick after that, with pitch
        // varied between 0.9 and 1.2.
        if (used % 7 == 3) {
            level.playSound(null, entity.getX(), entity.getY() + 0.5, entity.getZ(), SASounds.C4_KEY, SoundSource.PLAYERS, 0.8f, 0.9f + level.getRandom().nextFloat() * 0.3f);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (level instanceof ServerLevel sl && entity instanceof Player player) {
            // The spot is checked again because the player may have moved or the blocks may have
            // changed during the 64 ticks. If the check fails, nothing is placed and the stack is
            // returned unchanged.
            BlockPos pos = plantPos(level, player);
            if (pos != null) {
                // The block faces opposite to the player's horizontal direction, so its front
                // points back at the player who planted it.
                sl.setBlockAndUpdate(pos, SABlocks.PLANTED_C4.defaultBlockState().setValue(PlantedC4Block.FACING, player.getDirection().getOpposite()));
                sl.playSound(null, pos, SASounds.C4_PLANT, SoundSource.BLOCKS, 1.2f, 1f);
                sl.playSound(null, pos, SASounds.C4_ARMED, SoundSource.BLOCKS, 2.0f, 1f);
                Messages.broadcast(sl, Component.translatable("message.strikearsenal.c4.planted").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
        }
        return stack;
    }

    /**
     * Returns the block position at the player's feet, or null as soon as any of the three
     * conditions fails.
     */
    public static BlockPos plantPos(Level level, Player player) {
        if (!player.onGround()) return null;
        BlockPos pos = player.blockPosition();
        if (!level.getBlockState(pos).canBeReplaced()) return null;
        if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) return null;
        return pos;
    }
}
