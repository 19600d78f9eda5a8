// Stand-in for Minecraft's player Inventory: 36 item slots, the selected hotbar slot, then armor and offhand (written for this mod's calls).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final EquipmentSlot[] EXTRA = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>();
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < INVENTORY_SIZE; i++) items.add(ItemStack.EMPTY);
    }

    public int getContainerSize() { return INVENTORY_SIZE + EXTRA.length; }

    /** Slots 0-35 are the main inventory (0-8 the hotbar); 36-40 are feet, legs, chest, head, offhand. */
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return slot < INVENTORY_SIZE ? items.get(slot) : player.getItemBySlot(EXTRA[slot - INVENTORY_SIZE]);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) player.setItemSlot(EXTRA[slot - INVENTORY_SIZE], stack);
    }

    /** Puts the stack in the first empty main-inventory slot; false when the inventory is full. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) { items.set(i, stack); return true; }
        }
        return false;
    }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }
}
