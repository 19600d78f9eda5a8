/*
 * Sends text through sendSystemMessage, where passing true puts it on the action bar instead of
 * chat; the broadcast forms reach only the players in the given level, not the whole server.
 */
package com.veldatro.strikearsenal.server;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Tiny helpers for the action-bar / chat messages the mode gives its players. */
public final class Messages {
    private Messages() {
    }

    public static void actionBar(ServerPlayer player, Component message) {
        player.sendSystemMessage(message, true);
    }

    public static void broadcast(ServerLevel level, Component message) {
        for (ServerPlayer p : level.players()) p.sendSystemMessage(message);
    }

    public static void broadcastActionBar(ServerLevel level, Component message) {
        for (ServerPlayer p : level.players()) p.sendSystemMessage(message, true);
    }
}
