// Stand-in for Minecraft's MultiPlayerGameMode: the client's attack and use actions, done locally and sent to the server as its packets.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl.Action;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    /** Game packets sent and not yet handled: each is what the server's listener does with it. */
    public final Queue<Consumer<ServerGamePacketListenerImpl>> sent = new ArrayDeque<>();

    public void send(Consumer<ServerGamePacketListenerImpl> packet) { sent.add(packet); }

    public void attack(Player player, Entity target) {
        int id = target.getId();
        send(c -> c.handleAttack(id));
    }

    private BlockPos destroyPos;
    private float destroyProgress;
    private int destroyDelay;

    /** Attack pressed on a block: creative breaks it at once, survival starts breaking it (the server hears START). */
    public void startDestroyBlock(Player player, BlockPos pos) {
        destroyPos = pos;
        destroyProgress = 0f;
        destroyDelay = 0;
        if (player.isCreative()) { player.destroyBlock(pos); destroyDelay = 5; }
        send(c -> c.handlePlayerAction(Action.START_DESTROY_BLOCK, pos));
    }

    /**
     * Attack held on a block: after a 5-tick pause creative breaks the next one; survival adds the block's destroy
     * progress each tick and breaks it at 1 (the server hears STOP). Another block starts over.
     */
    public void continueDestroyBlock(Player player, BlockPos pos) {
        if (destroyDelay > 0) { destroyDelay--; return; }
        if (player.isCreative() || !pos.equals(destroyPos)) { startDestroyBlock(player, pos); return; }
        destroyProgress += player.level().getBlockState(pos).getDestroyProgress(player, player.level(), pos);
        if (destroyProgress < 1f) return;
        player.destroyBlock(pos);
        send(c -> c.handlePlayerAction(Action.STOP_DESTROY_BLOCK, pos));
        destroyProgress = 0f;
        destroyDelay = 5;
    }

    public void stopDestroyBlock() {
        if (destroyPos != null) { BlockPos pos = destroyPos; send(c -> c.handlePlayerAction(Action.ABORT_DESTROY_BLOCK, pos)); }
        destroyPos = null;
    }

    public boolean isDestroying() { return destroyPos != null; }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        send(c -> c.player.useItemOn(hand, hit));
        return player.useItemOn(hand, hit);
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        send(c -> c.player.useItem(hand));
        return player.useItem(hand);
    }

    public void releaseUsingItem(Player player) {
        send(c -> c.player.releaseUsingItem());
        player.releaseUsingItem();
    }
}
