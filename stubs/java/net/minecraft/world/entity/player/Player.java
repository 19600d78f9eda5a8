// Stand-in for Minecraft's Player: a living entity with inventory, abilities and messages (written for this mod's calls).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;
    /** System messages received, in order; {@code overlay} marks action-bar messages. */
    public final List<SystemMessage> systemMessages = new ArrayList<>();

    public record SystemMessage(Component message, boolean overlay) {}

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    /**
     * A melee hit (server side): attack damage (with the held item's modifiers) plus the item's bonus; on a
     * landed hit on a living target the item's hurtEnemy runs.
     */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel sl) || target == this || !target.isAlive()) return;
        ItemStack stack = getMainHandItem();
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = sl.damageSources().playerAttack(this);
        float total = (float) damage + stack.getItem().getAttackDamageBonus(target, (float) damage, source);
        if (target.hurtServer(sl, source, total) && target instanceof LivingEntity living)
            stack.getItem().hurtEnemy(stack, living, this);
    }

    /** Using the held item in the air (either side): nothing while it cools down, else the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || cooldowns.isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.getItem().use(level(), this, hand);
    }

    /** Using the held item on a block (either side): the block's item use, then its empty-hand use. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockState state = level().getBlockState(hit.getBlockPos());
        InteractionResult r = state.useItemOn(getItemInHand(hand), level(), this, hand, hit);
        if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND)
            r = state.useWithoutItem(level(), this, hit);
        return r == InteractionResult.TRY_WITH_EMPTY_HAND ? InteractionResult.PASS : r;
    }

    /** Breaks a block by hand (either side) if the held item allows it; drops are not modelled. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        ItemStack held = getMainHandItem();
        if (state.isAir() || !held.getItem().canDestroyBlock(held, state, level(), pos, this)) return false;
        return level().destroyBlock(pos, !isCreative(), this, 512);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** A dead player stays in the level (respawning is not modelled here). */
    @Override
    protected void tickDeath() { deathTime++; }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    /** Creative mode also grants instant building. */
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) {
        this.creative = creative;
        abilities.instabuild = creative;
    }

    @Override public boolean isPickable() { return super.isPickable() && !isSpectator(); }
    @Override public float getEyeHeight() { return isCrouching() ? 1.27f : 1.62f; }
    @Override public float getBbHeight() { return isCrouching() ? 1.5f : super.getBbHeight(); }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    /** Every skin layer shows. */
    public boolean isModelPartShown(PlayerModelPart part) { return true; }

    /** No teams exist here, so any other player may be harmed. */
    public boolean canHarmPlayer(Player other) { return true; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { systemMessages.add(new SystemMessage(message, overlay)); }
}
