// Stand-in for NeoForge's RegisterConditionalItemModelPropertyEvent: id -> conditional item property codec (written for this mod's calls).
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Maps each property id to its codec in registration order, and throws on a repeated id.
 */
public class RegisterConditionalItemModelPropertyEvent extends Event implements IModBusEvent {
    public final Map<Identifier, MapCodec<? extends ConditionalItemModelProperty>> properties = new LinkedHashMap<>();

    public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) {
        if (properties.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("duplicate item property " + id);
    }
}
