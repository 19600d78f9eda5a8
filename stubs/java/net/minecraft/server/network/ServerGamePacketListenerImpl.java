// Stand-in for Minecraft's ServerGamePacketListenerImpl: a connected player's server-side connection and the game packets it handles (written for this mod's calls).
package net.minecraft.server.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    /** Movement: where the client says its player is. */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.yHeadRot = player.yBodyRot = yRot;
        player.setOnGround(onGround);
    }

    /** The player's input keys: sneaking. */
    public void handlePlayerInput(boolean shift) { player.setShiftKeyDown(shift); }

    public void handleSetCarriedItem(int slot) { player.getInventory().setSelectedSlot(slot); }

    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK }
    private BlockPos destroying;
    private long destroyStart;

    /** Block breaking: creative breaks on START; survival on STOP, once the block's progress over the ticks since START reaches 0.7. */
    public void handlePlayerAction(Action action, BlockPos pos) {
        Level level = player.level();
        if (action == Action.START_DESTROY_BLOCK) {
            if (player.isCreative()) player.destroyBlock(pos);
            destroying = pos;
            destroyStart = level.getGameTime();
            return;
        }
        if (action == Action.STOP_DESTROY_BLOCK && pos.equals(destroying)
                && (level.getGameTime() - destroyStart + 1) * level.getBlockState(pos).getDestroyProgress(player, level, pos) >= 0.7f)
            player.destroyBlock(pos);
        destroying = null;
    }

    /** The attack packet: the player hits the entity with that id in its level. */
    public void handleAttack(int entityId) {
        Entity target = player.level().getEntity(entityId);
        if (target != null) player.attack(target);
    }
}
