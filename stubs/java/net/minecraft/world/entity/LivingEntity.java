// Stand-in for Minecraft's LivingEntity: an entity with health, equipment, attributes and effects (written for this mod's calls).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * Keeps health, hurt cooldown, attributes, equipment, effects, item use and arm swing in plain
 * fields and advances them in tick. Hits go through hurtServer, which logs damage and deaths to
 * the ServerLevel's lists.
 */
public abstract class LivingEntity extends Entity {
    /** Damage types in this tag skip the armor reduction. */
    public static final TagKey<DamageType> BYPASSES_ARMOR =
            TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_armor"));
    /** Ticks of hurt cooldown set by a hit; while above half, only damage beyond the last hit lands. */
    public static final int HURT_COOLDOWN = 20;

    /** Remaining hurt-cooldown ticks. */
    public int damageCooldownTime;
    protected float lastHurt;
    public int deathTime;
    private float health;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    private ItemStack useItem = ItemStack.EMPTY, wornHand = ItemStack.EMPTY;
    private int useItemRemaining, useItemDuration;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private Swing currentSwing;
    private int swingTime;

    /** The hand of the swing in progress and its length in ticks. */
    public record Swing(InteractionHand hand, int duration) {}

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /**
     * Defines no synched values. Health is a plain field here, while the game keeps it in synched
     * entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
        if (damageCooldownTime > 0) damageCooldownTime--;
        // the main hand's modifiers follow the held stack, checked each tick as the game does
        if (getMainHandItem() != wornHand) { wear(wornHand, EquipmentSlot.MAINHAND, false); wear(wornHand = getMainHandItem(), EquipmentSlot.MAINHAND, true); }
        effects.values().removeIf(e -> !e.tick());
        if (isUsingItem() && getItemInHand(usedHand).getItem() != useItem.getItem()) stopUsingItem();
        if (isUsingItem()) {
            useItem = getItemInHand(usedHand);
            useItem.getItem().onUseTick(level(), this, useItem, --useItemRemaining);
            if (useItemRemaining <= 0) {
                ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
                InteractionHand hand = usedHand;
                stopUsingItem();
                setItemInHand(hand, result);
            }
        }
        if (currentSwing != null && ++swingTime >= currentSwing.duration()) { currentSwing = null; swingTime = 0; }
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update((float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0), 0.4f);
        if (isDeadOrDying()) tickDeath();
    }

    /** A dead entity lies 20 ticks, then leaves the level. */
    protected void tickDeath() {
        if (++deathTime >= 20) discard();
    }

    // ---- health and damage
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0f, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0f; }
    @Override public boolean isPickable() { return !isRemoved(); }
    /** Standing in a block tagged climbable (ladders, vines...). */
    public boolean onClimbable() { return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }

    /**
     * Applies a hit. During the first half of the hurt cooldown only the part above the previous
     * hit lands; otherwise the full amount lands and the cooldown restarts. Armor reduces it.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Apart from the cooldown and armor, nothing here reduces or reacts to a hit: there is no
        // shield blocking, Resistance, protection enchantment, absorption or knockback as in the
        // game.
        if (isRemoved() || isDeadOrDying() || amount <= 0f) return false;
        float applied;
        if (damageCooldownTime > HURT_COOLDOWN / 2) {
            if (amount <= lastHurt) return false;
            applied = amount - lastHurt;
        } else {
            applied = amount;
            damageCooldownTime = HURT_COOLDOWN;
        }
        lastHurt = amount;
        float taken = getDamageAfterArmorAbsorb(source, applied);
        setHealth(health - taken);
        level.damage.add(new ServerLevel.Damage(this, source, taken, health));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Health reached zero from {@code source}; the level records the death. */
    public void die(DamageSource source) {
        // Only records the death; the game also drops loot and experience and applies its other
        // death handling.
        if (level() instanceof ServerLevel sl) sl.deaths.add(new ServerLevel.Death(this, source));
    }

    /** Armor reduction: effective armor = clamp(armor - dmg / (2 + toughness / 4), armor / 5, 20), 4% per point. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float dmg) {
        if (source.is(BYPASSES_ARMOR)) return dmg;
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float eff = Math.max(armor * 0.2f, Math.min(armor - dmg / (2f + toughness / 4f), 20f));
        return dmg * (1f - eff / 25f);
    }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    // ---- attributes
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Creates an instance for any attribute on first use, whereas the game returns null for
        // attributes the entity's type does not have.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    // ---- effects
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) {
            effects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    // ---- equipment and hands
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        wear(equipment.put(slot, stack), slot, false);
        wear(stack, slot, true);
    }

    /** The item's attribute modifiers for that slot count while it is worn or held. */
    private void wear(ItemStack stack, EquipmentSlot slot, boolean on) {
        if (stack == null) return;
        EquipmentSlotGroup group = slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND ? EquipmentSlotGroup.HAND : EquipmentSlotGroup.ARMOR;
        for (ItemAttributeModifiers.Entry e : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            if (e.slot() != EquipmentSlotGroup.ANY && e.slot() != group && !e.slot().name().equals(slot.name())) continue;
            if (on) getAttribute(e.attribute()).addOrUpdateTransientModifier(e.modifier());
            else getAttribute(e.attribute()).removeModifier(e.modifier().id());
        }
    }
    public boolean hasItemInSlot(EquipmentSlot slot) { return !getItemBySlot(slot).isEmpty(); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public HumanoidArm getMainArm() { return mainArm; }
    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    // ---- using items
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemDuration = useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }
    /** Lets go of the item in use: the item hears how many ticks were left. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }
    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = useItemDuration = 0;
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getTicksUsingItem() { return isUsingItem() ? useItemDuration - useItemRemaining : 0; }

    // ---- arm swing
    public void swing(InteractionHand hand) {
        // The swing always lasts 6 ticks here; the game shortens it with Haste and lengthens it
        // with Mining Fatigue.
        currentSwing = new Swing(hand, 6);
        swingTime = 0;
    }
    public Swing getCurrentSwing() { return currentSwing; }
    /** Progress 0..1 of the swing in progress, 0 when not swinging. */
    public float getSwingAnimation(float pt) {
        return currentSwing == null ? 0f : Math.min(1f, (swingTime + pt) / currentSwing.duration());
    }
}
