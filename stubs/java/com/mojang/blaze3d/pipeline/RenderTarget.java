// Stand-in for Minecraft's RenderTarget: a framebuffer's size (written for this mod's calls).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;
}
