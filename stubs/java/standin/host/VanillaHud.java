// Stand-in for the vanilla HUD parts the loaders' HUD lists start with: the crosshair, drawn as a recorded sprite.
package standin.host;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class VanillaHud {
    private VanillaHud() {}

    public static final Identifier CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");

    /** The 15x15 crosshair sprite at the screen centre, in first person with the GUI shown. */
    public static void crosshair(GuiGraphicsExtractor gui, DeltaTracker delta) {
        Options o = Minecraft.getInstance().options;
        if (o.hideGui || !o.getCameraType().isFirstPerson()) return;
        int x = (gui.guiWidth() - 15) / 2, y = (gui.guiHeight() - 15) / 2;
        gui.blit(CROSSHAIR_SPRITE, x, y, x + 15, y + 15, 0, 1, 0, 1);
    }
}
