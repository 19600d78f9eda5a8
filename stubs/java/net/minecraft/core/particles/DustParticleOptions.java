// Stand-in for Minecraft's DustParticleOptions: coloured dust with a size (written for this mod's calls).
package net.minecraft.core.particles;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class DustParticleOptions implements ParticleOptions {
    public static final MapCodec<DustParticleOptions> CODEC = new MapCodec<>() {
        @Override public DustParticleOptions decode(JsonObject obj) {
            return new DustParticleOptions(obj.get("color").getAsInt(), obj.get("scale").getAsFloat());
        }
    };
    public static final StreamCodec<FriendlyByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> buf.writeInt(o.color).writeFloat(o.scale), buf -> new DustParticleOptions(buf.readInt(), buf.readFloat()));

    private final int color;
    private final float scale;

    /** {@code rgb} colour, {@code scale} clamped to 0.01..4 as in the game. */
    public DustParticleOptions(int rgb, float scale) {
        this.color = rgb & 0xFFFFFF;
        this.scale = Math.max(0.01f, Math.min(4f, scale));
    }

    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
