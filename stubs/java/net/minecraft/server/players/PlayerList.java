// Stand-in for Minecraft's PlayerList: the players connected to a server (written for this mod's calls).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The live list; a host adds and removes connected players here. */
    public List<ServerPlayer> getPlayers() { return players; }
}
