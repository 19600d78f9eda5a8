package com.veldatro.strikearsenal;

import com.veldatro.strikearsenal.config.SAConfig;
import com.veldatro.strikearsenal.registry.SAItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;

import standin.host.Game;
import standin.host.Loader;

/** A fresh world in the stand-in host for each test, on the loader the subclass names (Fabric by default). */
abstract class HostTest {
    protected Game game;

    protected String loader() {
        return "fabric";
    }

    @BeforeEach
    void startGame() {
        SAConfig.INSTANCE = new SAConfig();
        game = new Game(Loader.launch(loader()));
        // a stone floor under the player, who stands at (0.5, 64, 0.5) looking south (+z)
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 20; z++) game.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /** Gives the player a gun and waits out its deploy time. */
    protected ItemStack hold(String weaponId) {
        game.give(new ItemStack(SAItems.gun(weaponId)));
        ticks(SAItems.gun(weaponId).weapon.deployTicks() + 1);
        return game.player.getMainHandItem();
    }
}
