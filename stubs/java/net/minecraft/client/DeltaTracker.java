// Stand-in for Minecraft's DeltaTracker: the frame's partial tick (written for this mod's calls).
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
