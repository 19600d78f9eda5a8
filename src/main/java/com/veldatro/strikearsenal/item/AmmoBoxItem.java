/*
 * Refills the reserve ammunition of every eligible gun the player carries, and does this only on
 * the server. It scans each inventory slot for a GunItem whose weapon kind is not ZEUS. Any such
 * gun whose stored reserve, read through GunState, is below its weapon's reserve() cap is set to
 * that cap and counted. When at least one gun was topped up, it plays a sound, consumes one box
 * and reports the count. Otherwise it reports that ammo is already full and returns FAIL without
 * consuming the box.
 */
package com.veldatro.strikearsenal.item;

import com.veldatro.strikearsenal.registry.SASounds;
import com.veldatro.strikearsenal.server.Messages;
import com.veldatro.strikearsenal.weapon.GunState;
import com.veldatro.strikearsenal.weapon.Weapon;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AmmoBoxItem extends Item {
    public AmmoBoxItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns right away and changes nothing, so the refill and the stack shrink
        // happen only on the server's copy.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        int refilled = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack slot = inv.getItem(i);
            if (slot.getItem() instanceof GunItem g && g.weapon.kind() != Weapon.Kind.ZEUS) {
                Weapon w = g.weapon;
                // Guns already at their cap are not counted. For example, with two guns below cap
                // and one full, refilled ends at 2, and a box used when every gun is full is kept.
                if (GunState.reserve(slot, w) < w.reserve()) {
                    GunState.setReserve(slot, w.reserve());
                    refilled++;
                }
            }
        }
        if (refilled > 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SASounds.AMMO_BOX, SoundSource.PLAYERS, 1f, 1f);
            // Players with instabuild, as in creative mode, keep the box.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            if (player instanceof ServerPlayer sp)
                Messages.actionBar(sp, Component.translatable("message.strikearsenal.ammo_refilled", refilled).withStyle(ChatFormatting.GOLD));
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer sp) Messages.actionBar(sp, Component.translatable("message.strikearsenal.ammo_full").withStyle(ChatFormatting.GRAY));
        return InteractionResult.FAIL;
    }
}
