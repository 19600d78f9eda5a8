/*
 * Holds the planted C4 block, built by create() from properties tied to PLANTED_C4_KEY. create is
 * synchronized and returns once the field is set, so repeated calls keep the first instance.
 */
package com.veldatro.strikearsenal.registry;

import com.veldatro.strikearsenal.Ids;
import com.veldatro.strikearsenal.block.PlantedC4Block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class SABlocks {
    private SABlocks() {
    }

    public static final ResourceKey<Block> PLANTED_C4_KEY =
            ResourceKey.create(Registries.BLOCK, Ids.of("planted_c4"));
    /**
     * Null until create() runs.
     */
    public static Block PLANTED_C4;

    public static synchronized void create() {
        if (PLANTED_C4 != null) return;
        // Hardness -1 makes the block unbreakable by mining. It also has very high blast
        // resistance, no loot, pistons cannot move it, and it gives light level 3 in every state.
        PLANTED_C4 = new PlantedC4Block(BlockBehaviour.Properties.of().setId(PLANTED_C4_KEY)
                .mapColor(MapColor.SAND).strength(-1f, 3_600_000f).sound(SoundType.WOOL)
                .noOcclusion().noLootTable().pushReaction(PushReaction.IMMOVEABLE)
                .lightLevel(s -> 3));
    }
}
