// Stand-in for Minecraft's AbstractClientPlayer: a player as seen by the client, with its skin (written for this mod's calls).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final PlayerSkin skin = new PlayerSkin(
            new PlayerSkin.Texture(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png")),
            PlayerSkin.Model.WIDE);

    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    public PlayerSkin getSkin() { return skin; }
}
