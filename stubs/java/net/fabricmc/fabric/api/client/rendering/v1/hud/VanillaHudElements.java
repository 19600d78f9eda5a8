// Stand-in for Fabric API's VanillaHudElements: ids of vanilla HUD elements (written for this mod's calls).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
}
