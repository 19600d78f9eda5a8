// Stand-in for Minecraft's player Abilities: creative-style permissions of a player (written for this mod's calls).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
