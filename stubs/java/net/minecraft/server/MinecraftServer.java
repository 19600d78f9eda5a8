// Stand-in for Minecraft's MinecraftServer: the running server with its levels and players (written for this mod's calls).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;
    private boolean pvp = true;

    public PlayerList getPlayerList() { return playerList; }
    /** Levels in the order added; the first is the overworld. */
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    public void addLevel(ServerLevel level) { levels.add(level); }
    public ServerLevel overworld() { return levels.isEmpty() ? null : levels.get(0); }
    public boolean isPvpAllowed() { return pvp; }
    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }
    public int getTickCount() { return tickCount; }
    /** Advances the server tick counter (the host drives ticking of levels and entities). */
    public void tickServer() { tickCount++; }
}
