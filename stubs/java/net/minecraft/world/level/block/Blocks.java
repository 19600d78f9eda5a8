// Stand-in for Minecraft's Blocks: vanilla block constants with their hardness and sounds (written for this mod's calls).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    /**
     * Air is a plain Block here, not Minecraft's AirBlock.
     */
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).sound(SoundType.STONE));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    /**
     * Leaves are a plain Block here, without the decay and leaf properties of Minecraft's leaves
     * block.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2F).sound(SoundType.GRASS).noOcclusion());
    public static final Block IRON_BLOCK = register("iron_block", Block::new, Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.IRON));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable().pushReaction(PushReaction.IMMOVEABLE));
    public static final Block GLASS = register("glass", TransparentBlock::new, glass());
    public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, glass());
    public static final Block IRON_BARS = register("iron_bars", IronBarsBlock::new, Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    /**
     * Stained glass is an uncoloured TransparentBlock here; Minecraft uses StainedGlassBlock with
     * its dye colour.
     */
    public static final ColorSet STAINED_GLASS = new ColorSet("stained_glass", TransparentBlock::new);
    public static final ColorSet STAINED_GLASS_PANE = new ColorSet("stained_glass_pane", StainedGlassPaneBlock::new);

    static {
        // Tags are set in code here; Minecraft loads block tags from data packs.
        OAK_LEAVES.tags.add(BlockTags.LEAVES);
    }

    private static Properties glass() { return Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion(); }

    private static Block register(String name, Function<Properties, Block> factory, Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
    }

    /** One block per dye colour, e.g. green_stained_glass. */
    public static final class ColorSet {
        private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink",
                "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
        private final Map<String, Block> byColor = new LinkedHashMap<>();

        ColorSet(String suffix, Function<Properties, Block> factory) {
            for (String c : COLORS) byColor.put(c, register(c + "_" + suffix, factory, glass()));
        }

        public Block green() { return byColor.get("green"); }
    }
}
