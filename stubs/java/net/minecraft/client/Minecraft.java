// Stand-in for Minecraft's Minecraft: the client singleton holding player, level, options and renderers (written for this mod's calls).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** What the crosshair is on, picked each tick; null without a player. */
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private int rightClickDelay;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    /** Frames rendered in the last second, as set by the host's frame loop. */
    public int fps;

    /** The one client instance, created on first use. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The client tick: crosshair pick, key handling, then the client level's entities and particles. */
    public void tick() {
        if (rightClickDelay > 0) rightClickDelay--;
        pick();
        if (player != null && screen == null) handleKeybinds();
        if (level != null) { level.tickEntities(); particleEngine.tick(); }
    }

    /** The crosshair target from the player's eyes: entities within 3 blocks, else blocks within 4.5. */
    public void pick() {
        hitResult = null;
        if (player == null || level == null) return;
        Vec3 eye = player.getEyePosition(1f), view = player.getViewVector(1f);
        HitResult block = level.clip(new ClipContext(eye, eye.add(view.scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double best = Math.min(9.0, block.getType() == HitResult.Type.MISS ? 9.0 : eye.distanceToSqr(block.getLocation()));
        Vec3 end = eye.add(view.scale(3.0));
        for (Entity e : level.getEntities(player, player.getBoundingBox().expandTowards(view.scale(3.0)).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable())) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Vec3 at = box.contains(eye) ? eye : box.clip(eye, end).orElse(null);
            if (at != null && eye.distanceToSqr(at) < best) {
                best = eye.distanceToSqr(at);
                hitResult = new EntityHitResult(e, at);
            }
        }
        if (hitResult == null) hitResult = block;
    }

    /** Attack clicks attack; use clicks use, and a held use repeats every 4 ticks; letting go of use releases the item in use. */
    public void handleKeybinds() {
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) gameMode.releaseUsingItem(player);
            while (options.keyAttack.consumeClick()) {}
            while (options.keyUse.consumeClick()) {}
        } else {
            while (options.keyAttack.consumeClick()) startAttack();
            while (options.keyUse.consumeClick()) startUseItem();
        }
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
        continueAttack(options.keyAttack.isDown() && !player.isUsingItem());
    }

    /** The attack: an entity under the crosshair is hit (on the server, via the attack packet), a block starts breaking; the arm swings. */
    public void startAttack() {
        if (hitResult instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK && !level.getBlockState(hit.getBlockPos()).isAir())
            gameMode.startDestroyBlock(player, hit.getBlockPos());
        player.swing(InteractionHand.MAIN_HAND);
        gameMode.send(c -> c.player.swing(InteractionHand.MAIN_HAND));
    }

    /** Attack held: the block breaking that startAttack began goes on under the crosshair; letting go stops it. */
    public void continueAttack(boolean down) {
        if (down && gameMode.isDestroying() && hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                && !level.getBlockState(hit.getBlockPos()).isAir()) {
            gameMode.continueDestroyBlock(player, hit.getBlockPos());
            player.swing(InteractionHand.MAIN_HAND);
        } else gameMode.stopDestroyBlock();
    }

    /** The use: for each hand, the block under the crosshair first, then the item itself. */
    public void startUseItem() {
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult r = gameMode.useItemOn(player, hand, hit);
                if (r.consumesAction()) { player.swing(hand); return; }
                if (r == InteractionResult.FAIL) return;
            }
            if (!player.getItemInHand(hand).isEmpty() && gameMode.useItem(player, hand).consumesAction()) return;
        }
    }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public int getFps() { return fps; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
}
