// Stand-in for NeoForge's Dist: which physical side is running (written for this mod's calls).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT }
