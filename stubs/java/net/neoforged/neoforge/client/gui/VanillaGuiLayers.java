// Stand-in for NeoForge's VanillaGuiLayers: ids of vanilla HUD layers (written for this mod's calls).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
}
