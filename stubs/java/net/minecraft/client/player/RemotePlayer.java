// Stand-in for Minecraft's RemotePlayer: another player as the client sees it (a copy of its server state).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level) { super(level); }
}
