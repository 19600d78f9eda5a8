// Stand-in for Minecraft's Player: a living entity with inventory, abilities and messages (written for this mod's calls).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Set<PlayerModelPart> shownParts = EnumSet.allOf(PlayerModelPart.class);
    private boolean creative;
    /** System messages received, in order; {@code overlay} marks action-bar messages. */
    public final List<SystemMessage> systemMessages = new ArrayList<>();

    public record SystemMessage(Component message, boolean overlay) {}

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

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

    public boolean isModelPartShown(PlayerModelPart part) { return shownParts.contains(part); }
    public void setModelPartShown(PlayerModelPart part, boolean shown) {
        if (shown) shownParts.add(part); else shownParts.remove(part);
    }

    /** No teams exist here, so any other player may be harmed. */
    public boolean canHarmPlayer(Player other) { return true; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { systemMessages.add(new SystemMessage(message, overlay)); }
}
