/*
 * Keeps per-stack gun state in three places: loaded ammo in the item's damage value, reserve,
 * burst mode and recharge time in the custom data tag, and mode flags in the custom model data
 * flag list. Readers fall back to defaults when a component or key is absent, and writers replace
 * only the value they change. When the infinite-reserve config is on, reserve reads return the
 * weapon default and reserve writes are dropped.
 */
package com.veldatro.strikearsenal.weapon;

import com.veldatro.strikearsenal.config.SAConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

/** Per-stack gun state: ammo lives in durability, scalars in custom NBT, mode flags
 * in CustomModelData flags. */
public final class GunState {
    public static final int FLAG_NO_SUPPRESSOR = 1;

    private GunState() {}

    private static final String K_RESERVE = "sa_reserve";
    private static final String K_BURST = "sa_burst";
    private static final String K_RECHARGE = "sa_recharge";

    /**
     * Damage counts spent rounds below maxDamage minus one, so with maxDamage 31 and damage 0 this
     * gives 30; the result is clamped at zero.
     */
    public static int ammo(ItemStack stack) {
        return Math.max(0, stack.getMaxDamage() - 1 - stack.getDamageValue());
    }

    public static void setAmmo(ItemStack stack, int ammo) {
        // Inverse of ammo(): with maxDamage 31, ammo 30 gives damage 0, and ammo 0 gives 30, so
        // damage never reaches maxDamage for non-negative ammo.
        int damage = Math.max(0, stack.getMaxDamage() - 1 - ammo);
        if (stack.getDamageValue() != damage) stack.setDamageValue(damage);
    }

    private static CompoundTag tag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Returns a copy, so callers only read from it; every write goes through
        // CustomData.update.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    public static int reserve(ItemStack stack, Weapon def) {
        if (SAConfig.INSTANCE.infiniteReserve) return def.reserve();
        return tag(stack).getIntOr(K_RESERVE, def.reserve());
    }

    public static void setReserve(ItemStack stack, int reserve) {
        if (SAConfig.INSTANCE.infiniteReserve) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                t -> t.putInt(K_RESERVE, Math.max(0, reserve)));
    }

    public static boolean burstMode(ItemStack stack) {
        return tag(stack).getBooleanOr(K_BURST, false);
    }

    public static void setBurstMode(ItemStack stack, boolean burst) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putBoolean(K_BURST, burst));
    }

    public static long rechargeAt(ItemStack stack) {
        return tag(stack).getLongOr(K_RECHARGE, 0);
    }

    public static void setRechargeAt(ItemStack stack, long gameTime) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putLong(K_RECHARGE, gameTime));
    }

    public static boolean flag(ItemStack stack, int index) {
        CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        if (data == null) return false;
        Boolean flag = data.getBoolean(index);
        return flag != null && flag;
    }

    private static final int FLAG_COUNT = 2;

    public static void setFlag(ItemStack stack, int index, boolean value) {
        CustomModelData data = stack.get(DataComponents.CUSTOM_MODEL_DATA);
        // Pads the list to FLAG_COUNT so that indexes 0 and 1 are always valid.
        List<Boolean> flags = new ArrayList<>(data == null ? List.of() : data.flags());
        while (flags.size() < FLAG_COUNT) flags.add(false);
        // Returns early so an unchanged flag leaves the component untouched.
        if (flags.get(index) == value) return;
        flags.set(index, value);
        List<Float> floats = data == null ? List.of() : data.floats();
        List<String> strings = data == null ? List.of() : data.strings();
        List<Integer> colors = data == null ? List.of() : data.colors();
        stack.set(DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(floats, flags, strings, colors));
    }

    /**
     * The mp5sd is always suppressed; other weapons need the silencer alt and the no-suppressor
     * flag cleared.
     */
    public static boolean suppressed(ItemStack stack, Weapon def) {
        if (def.id().equals("mp5sd")) return true;
        return def.alt() == Weapon.Alt.SILENCER && !flag(stack, FLAG_NO_SUPPRESSOR);
    }
}
