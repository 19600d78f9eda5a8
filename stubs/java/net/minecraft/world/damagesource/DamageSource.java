// Stand-in for Minecraft's DamageSource: a damage type plus the entities behind a hit (written for this mod's calls).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    /** {@code direct} delivered the hit (e.g. a projectile); {@code causing} is credited with it. */
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.causingEntity = causing;
    }

    public DamageType type() { return type.value(); }
    public String getMsgId() { return type().msgId(); }
    public Entity getEntity() { return causingEntity; }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
