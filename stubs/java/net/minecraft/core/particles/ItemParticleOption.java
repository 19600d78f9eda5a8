// Stand-in for Minecraft's ItemParticleOption: a particle showing an item (written for this mod's calls).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final Item item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) {
        this.type = type;
        this.item = item;
    }

    /** JSON form: {"item": "ns:item"}. */
    public static MapCodec<ItemParticleOption> codec(ParticleType<ItemParticleOption> type) {
        // An unknown id falls back to the item registry's default, air, and nothing here rejects
        // it; the game's version holds an item stack and refuses empty ones.
        return Identifier.CODEC.map(id -> new ItemParticleOption(type, BuiltInRegistries.ITEM.getValue(id))).fieldOf("item");
    }

    public static StreamCodec<FriendlyByteBuf, ItemParticleOption> streamCodec(ParticleType<ItemParticleOption> type) {
        return StreamCodec.of((buf, o) -> buf.writeUtf(BuiltInRegistries.ITEM.getKey(o.item).toString(), 256),
                buf -> new ItemParticleOption(type, BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf(256)))));
    }

    @Override public ParticleType<ItemParticleOption> getType() { return type; }
}
