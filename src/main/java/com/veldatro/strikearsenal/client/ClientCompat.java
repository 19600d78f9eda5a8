package com.veldatro.strikearsenal.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Small wrappers over the game client's state. */
public final class ClientCompat {
    private ClientCompat() {}

    /** The open screen, or null while the player is in the world. */
    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** True while the HUD is hidden (F1). */
    public static boolean hudHidden() {
        return Minecraft.getInstance().options.hideGui;
    }

    public static Camera camera() {
        return Minecraft.getInstance().gameRenderer.getMainCamera();
    }

    public static RenderTarget mainRenderTarget() {
        return Minecraft.getInstance().getMainRenderTarget();
    }
}
