// Stand-in for Forge's Dist: which physical side is running (written for this mod's calls).
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT }
