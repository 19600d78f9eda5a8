// Stand-in for NeoForge's ModContainer: the loaded mod's handle, passed to its constructor (written for this mod's calls).
package net.neoforged.fml;

public class ModContainer {
}
