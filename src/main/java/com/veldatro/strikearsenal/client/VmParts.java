package com.veldatro.strikearsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * First-person view model helpers: per-part visibility flags for the held item model, the player's arms drawn
 * into the captured collector, and replays of single model parts.
 */
public final class VmParts {
    private VmParts() {}

// --- model-part visibility flags ---
    public static final int MAG = 1, PUMP = 2, BOLT = 4, SLIDE = 8, HR = 16, HL = 32, HK = 64;
    /**
     * Bit set of MAG to HK; each set bit makes its "hide_" flag true.
     */
    static int hide;              // bits of the parts currently hidden
    private static String rendering; // part name during a per-part replay, otherwise null
    /**
     * Held as Object; drawing happens only when it is a SubmitNodeCollector.
     */
    private static Object sink;   // collector of the current pass
    private static int light;

    /** Stores the collector and packed light of the current render pass. */
    public static void capture(Object bufferOrCollector, int packedLight) { sink = bufferOrCollector; light = packedLight; }

    /** Model flag lookup: "part_" flags are true only for the part being replayed, "hide_" flags follow {@link #hide}. */
    public static boolean flag(String name, LivingEntity entity, ItemDisplayContext ctx) {
        // first-person contexts only
        if (ctx != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && ctx != ItemDisplayContext.FIRST_PERSON_LEFT_HAND)
            return false;
        // only the local player's item; other holders keep the full model
        Minecraft mc = Minecraft.getInstance();
        // A null entity still counts as the local player's item.
        if (entity != null && entity != mc.player) return false;
        // Matches only the exact name "part_" + part: "part_mag" matches "mag", but "part_xmag"
        // fails the length check.
        if (rendering != null) return name.length() == 5 + rendering.length()
                && name.startsWith("part_") && name.endsWith(rendering);
        if (name.startsWith("part_")) return false; // part groups render only when replayed explicitly
        // Unknown "hide_" names map to 0 and never hide anything.
        int bit = switch (name) {
            case "hide_mag" -> MAG; case "hide_pump" -> PUMP; case "hide_bolt" -> BOLT;
            case "hide_slide" -> SLIDE; case "hide_hr" -> HR; case "hide_hl" -> HL;
            case "hide_hk" -> HK; default -> 0;
        };
        return (hide & bit) != 0;
    }

    public static boolean slimArms() {
        var p = Minecraft.getInstance().player;
        return p != null && "SLIM".equals(p.getSkin().model().name());
    }

    /** Draws one of the local player's arms, with its sleeve layer if shown, into the captured collector. */
    public static void drawArm(PoseStack ps, boolean rightModel) {
        // Nothing is drawn until capture() has supplied a collector.
        if (sink == null) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        boolean sleeve = p.isModelPartShown(rightModel ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE);
        if (!(mc.getEntityRenderDispatcher().getRenderer(p) instanceof AvatarRenderer<?> r)) return;
        if (!(sink instanceof SubmitNodeCollector c)) return;
        Identifier skin = p.getSkin().body().texturePath();
        if (rightModel) r.renderRightHand(ps, c, light, skin, sleeve);
        else r.renderLeftHand(ps, c, light, skin, sleeve);
    }

    /** Renders only the given part of the item model; {@link #flag} reports true for that part alone. */
    public static void render(PoseStack ps, ItemStack stack, String part, boolean leftHand) {
        if (sink == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // first-person context so flag() applies the part selection
        var ctx = leftHand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // Cleared in finally so later flag lookups see the full model even if resolving or
        // submitting throws.
        rendering = part;
        try {
            ItemStackRenderState st = new ItemStackRenderState();
            mc.getItemModelResolver().updateForTopItem(st, stack, ctx, mc.level, mc.player, 0);
            if (sink instanceof SubmitNodeCollector c)
                st.submit(ps, c, light, OverlayTexture.NO_OVERLAY, 0);
        } finally { rendering = null; }
    }
}
