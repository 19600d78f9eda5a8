// Stand-in for Minecraft's MobEffect: a status effect kind (written for this mod's calls).
package net.minecraft.world.effect;

public class MobEffect {
}
