// Stand-in for Minecraft's MultiPlayerGameMode: the client's attack and use actions, done locally and sent to the server as its packets.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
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
