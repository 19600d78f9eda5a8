// Stand-in for Minecraft's SoundType: the sound set a block plays when broken, stepped on, placed or hit (written for this mod's calls).
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood"), STONE = of("stone"), GLASS = of("glass"), METAL = of("metal"),
            WOOL = of("wool"), GRAVEL = of("gravel"), GRASS = of("grass"), SAND = of("sand"),
            BAMBOO_WOOD = of("bamboo_wood"), CHERRY_WOOD = of("cherry_wood"), NETHER_WOOD = of("nether_wood"),
            SCAFFOLDING = of("scaffolding"), ANVIL = of("anvil"), BASALT = of("basalt"), CHAIN = of("chain"),
            COPPER = of("copper"), DEEPSLATE = of("deepslate"), DEEPSLATE_BRICKS = of("deepslate_bricks"),
            POLISHED_DEEPSLATE = of("polished_deepslate"), NETHER_BRICKS = of("nether_bricks"), TUFF = of("tuff"),
            IRON = of("iron");

    public final float volume, pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound;
        this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, ev(name, "break"), ev(name, "step"), ev(name, "place"), ev(name, "hit"), ev(name, "fall"));
    }

    private static SoundEvent ev(String name, String what) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + "." + what));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
    public SoundEvent getHitSound() { return hitSound; }
    public SoundEvent getFallSound() { return fallSound; }
}
