// Stand-in for Fabric API's ServerTickEvents: server tick callbacks (written for this mod's calls).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK = new Event<>(ls -> server -> {
        for (EndTick l : ls) l.onEndTick(server);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
