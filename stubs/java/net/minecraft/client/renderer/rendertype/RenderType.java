// Stand-in for Minecraft's RenderType: how geometry is drawn, here a name plus its texture (written for this mod's calls).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
