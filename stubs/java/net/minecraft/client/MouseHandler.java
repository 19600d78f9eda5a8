// Stand-in for Minecraft's MouseHandler: turns the player by mouse movement, scaled by the sensitivity option.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Mouse moved by (dx, dy) pixels: (sensitivity * 0.6 + 0.2)^3 * 8 per pixel, then the player's turn. */
    public void turnPlayer(double dx, double dy) {
        if (minecraft.player == null) return;
        double s = minecraft.options.sensitivity().get() * 0.6 + 0.2, scale = s * s * s * 8.0;
        minecraft.player.turn(dx * scale, dy * scale);
    }
}
