// Stand-in for Minecraft's ColorParticleOption: a particle with an ARGB colour (written for this mod's calls).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int argb) {
        this.type = type;
        this.color = argb;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    /** JSON form: {"color": ARGB int}. */
    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        // The game's codec also accepts the colour as a list of four floats, while this stub reads
        // only an int.
        return Codec.INT.map(c -> create(type, c)).fieldOf("color");
    }

    public static StreamCodec<FriendlyByteBuf, ColorParticleOption> streamCodec(ParticleType<ColorParticleOption> type) {
        return StreamCodec.of((buf, o) -> buf.writeInt(o.color), buf -> create(type, buf.readInt()));
    }

    @Override public ParticleType<ColorParticleOption> getType() { return type; }

    public int getColor() { return color; }

    public float getRed() { return (color >> 16 & 0xFF) / 255f; }

    public float getGreen() { return (color >> 8 & 0xFF) / 255f; }

    public float getBlue() { return (color & 0xFF) / 255f; }
}
