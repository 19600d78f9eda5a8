// Stand-in for Minecraft's MinecraftServer: the running server with its levels and players (written for this mod's calls).
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private boolean pvp = true;

    public PlayerList getPlayerList() { return playerList; }
    public boolean isPvpAllowed() { return pvp; }
    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }
}
