// Stand-in for Minecraft's MobEffect: a status effect kind (written for this mod's calls).
package net.minecraft.world.effect;

public class MobEffect {
    private final String descriptionId;
    private final boolean beneficial;
    private final int color;

    public MobEffect(String descriptionId, boolean beneficial, int color) {
        this.descriptionId = descriptionId;
        this.beneficial = beneficial;
        this.color = color;
    }

    public String getDescriptionId() { return descriptionId; }
    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }
}
