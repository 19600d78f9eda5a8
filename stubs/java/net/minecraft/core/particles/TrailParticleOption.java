// Stand-in for Minecraft's TrailParticleOption: a particle moving to a target with a colour (written for this mod's calls).
package net.minecraft.core.particles;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record TrailParticleOption(Vec3 target, int color, int duration) implements ParticleOptions {
    /** JSON form: {"target": [x, y, z], "color": ARGB int, "duration": ticks}. */
    public static final MapCodec<TrailParticleOption> CODEC = new MapCodec<>() {
        @Override public TrailParticleOption decode(JsonObject obj) {
            JsonArray t = obj.getAsJsonArray("target");
            return new TrailParticleOption(new Vec3(t.get(0).getAsDouble(), t.get(1).getAsDouble(), t.get(2).getAsDouble()),
                    obj.get("color").getAsInt(), obj.get("duration").getAsInt());
        }
    };
    public static final StreamCodec<FriendlyByteBuf, TrailParticleOption> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> buf.writeDouble(o.target.x).writeDouble(o.target.y).writeDouble(o.target.z).writeInt(o.color).writeVarInt(o.duration),
            buf -> new TrailParticleOption(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readInt(), buf.readVarInt()));

    @Override public ParticleType<TrailParticleOption> getType() { return ParticleTypes.TRAIL; }
}
