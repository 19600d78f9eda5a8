package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** S1–S3: on each loader the mod starts and an AK-47 shot goes client → server → client through its payloads. */
abstract class LoaderShotTest extends HostTest {
    private static final Map<String, String> NAMES = Map.of("fabric", "Fabric", "forge", "Forge", "neoforge", "NeoForge");

    @Test
    void akShotTravelsThroughTheLoadersPayloads() {
        assertEquals(NAMES.get(loader()), StrikeArsenal.platform().loaderName());
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 6.5);
        ItemStack ak = hold("ak47");
        assertEquals(30, GunState.ammo(ak));

        game.press("attack");
        game.tick();
        assertTrue(ShooterManager.state(game.player).trigger);
        assertEquals(29, GunState.ammo(game.player.getMainHandItem()));
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        // blood at the impact comes only from the ShotFx the server sent back
        assertTrue(game.mc.level.particles.stream().anyMatch(p -> p.options().getType() == SAParticles.BLOOD));

        game.release("attack");
        game.tick();
        assertFalse(ShooterManager.state(game.player).trigger);
    }
}
