// Stand-in for Minecraft's ServerGamePacketListenerImpl: a connected player's server-side connection and the game packets it handles (written for this mod's calls).
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }

    /** Movement: where the client says its player is. */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.yHeadRot = player.yBodyRot = yRot;
        player.setOnGround(onGround);
    }

    public void handleSetCarriedItem(int slot) { player.getInventory().setSelectedSlot(slot); }

    /** The attack packet: the player hits the entity with that id in its level. */
    public void handleAttack(int entityId) {
        Entity target = player.level().getEntity(entityId);
        if (target != null) player.attack(target);
    }
}
