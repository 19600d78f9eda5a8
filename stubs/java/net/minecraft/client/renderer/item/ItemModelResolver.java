// Stand-in for Minecraft's ItemModelResolver: resolves a stack through its item definition, assets/<ns>/items/<id>.json (written for this mod's calls).
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public static final Identifier MISSING = Identifier.withDefaultNamespace("builtin/missing");
    /** Items whose definition failed to bake, with the cause (the game logs these and draws the missing model). */
    public final List<String> errors = new ArrayList<>();
    private final Map<Item, Model> baked = new HashMap<>();

    /** A baked item model: adds its layers to the state for a stack, context and holder. */
    @FunctionalInterface
    private interface Model {
        void update(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, ClientLevel level, LivingEntity holder, int seed);
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 Level level, LivingEntity holder, int seed) {
        state.clear();
        if (stack.isEmpty()) return;
        state.item = stack;
        state.displayContext = context;
        // The definition is picked by the item's registry id, unlike Minecraft, which uses the
        // stack's item_model component.
        baked.computeIfAbsent(stack.getItem(), this::bake).update(state, stack, context, level instanceof ClientLevel c ? c : null, holder, seed);
    }

    /** Bakes the item's definition once; without one the item draws its own model, item/<id>. */
    private Model bake(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        try (InputStream in = ItemModelResolver.class.getResourceAsStream("/assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json")) {
            // With no definition file the item falls back to item/<id>, unlike Minecraft, which
            // draws the missing model.
            if (in == null) return plain(Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
            return model(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model"));
        } catch (IOException | RuntimeException e) {
            errors.add(id + ": " + e);
            return plain(MISSING);
        }
    }

    private static Model plain(Identifier model) {
        return (state, stack, context, level, holder, seed) -> state.layers.add(new ItemStackRenderState.Layer(model, null, null));
    }

    @SuppressWarnings("unchecked")
    private Model model(JsonObject json) {
        String type = Identifier.parse(json.get("type").getAsString()).toString();
        switch (type) {
            // Any "tints" list is ignored, unlike Minecraft, which colours layers by it.
            case "minecraft:model": return plain(Identifier.parse(json.get("model").getAsString()));
            case "minecraft:empty": return (state, stack, context, level, holder, seed) -> {};
            case "minecraft:composite": {
                List<Model> models = new ArrayList<>();
                for (JsonElement e : json.getAsJsonArray("models")) models.add(model(e.getAsJsonObject()));
                return (state, stack, context, level, holder, seed) -> models.forEach(m -> m.update(state, stack, context, level, holder, seed));
            }
            case "minecraft:condition": {
                // The property's own fields sit beside "property", as its map codec reads them.
                ConditionalItemModelProperty property = codec(ConditionalItemModelProperties.get(id(json, "property")), json, "property").decode(json);
                Model onTrue = model(json.getAsJsonObject("on_true")), onFalse = model(json.getAsJsonObject("on_false"));
                return (state, stack, context, level, holder, seed) ->
                        (property.get(stack, level, holder, seed, context) ? onTrue : onFalse).update(state, stack, context, level, holder, seed);
            }
            // The "base" model beside the special one is ignored, though Minecraft takes the
            // display transforms from it.
            case "minecraft:special": {
                JsonObject m = json.getAsJsonObject("model");
                SpecialModelRenderer<Object> renderer = (SpecialModelRenderer<Object>)
                        codec(SpecialModelRenderers.get(id(m, "type")), m, "type").decode(m).bake(new SpecialModelRenderer.BakingContext());
                return (state, stack, context, level, holder, seed) ->
                        state.layers.add(new ItemStackRenderState.Layer(null, renderer, renderer.extractArgument(stack)));
            }
            // Only these four types are read, unlike Minecraft, which also knows select,
            // range_dispatch and others; bake catches this throw and draws MISSING.
            default: throw new IllegalArgumentException("unknown item model type " + type);
        }
    }

    private static Identifier id(JsonObject json, String key) { return Identifier.parse(json.get(key).getAsString()); }

    private static <T> MapCodec<T> codec(MapCodec<T> codec, JsonObject json, String key) {
        if (codec == null) throw new IllegalArgumentException("unknown " + key + " " + json.get(key));
        return codec;
    }
}
