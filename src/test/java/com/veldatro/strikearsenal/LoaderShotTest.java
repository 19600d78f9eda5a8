package com.veldatro.strikearsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldatro.strikearsenal.client.ClientInput;
import com.veldatro.strikearsenal.registry.SAParticles;
import com.veldatro.strikearsenal.server.ShooterManager;
import com.veldatro.strikearsenal.weapon.GunState;

import java.util.List;
import java.util.Map;

import com.veldatro.strikearsenal.net.SAPayloads.GunInput;
import com.veldatro.strikearsenal.net.SAPayloads.HitFeedback;
import com.veldatro.strikearsenal.net.SAPayloads.KillFeed;
import com.veldatro.strikearsenal.net.SAPayloads.ShotFx;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.host.Loader;

/**
 * S1–S3: on each loader the mod starts and an AK-47 shot goes client → server → client through its payloads; what the
 * loader registers its own way (HUD layer, item-model properties, keys) works.
 */
abstract class LoaderShotTest extends ClientHost {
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

    /** J16, J21, J24 the loader's way: the HUD layer in place of the game's crosshair, the firing model, the two keys. */
    @Test
    void hudLayerItemModelPropertiesAndKeysAreRegisteredThroughTheLoader() {
        game.tick();
        assertTrue(drew("crosshair") && !drew("AK-47"));
        hold("ak47");
        assertTrue(!drew("crosshair") && drew("AK-47") && drew("30"));
        game.press("attack");
        game.tick();
        assertEquals(List.of(ItemModelTest.FIRING, ItemModelTest.MAG), game.hands.subjects("item"));
        assertEquals(List.of(ClientInput.RELOAD_KEY, ClientInput.INSPECT_KEY), game.loader.keys);
        assertEquals(List.of((int) 'R', (int) 'I'), game.loader.keys.stream().map(KeyMapping::getKeyCode).toList());
        assertTrue(game.loader.keys.stream().allMatch(k -> k.getCategory().id().toString().equals("strikearsenal:main")));
    }

    /** J25: each payload crosses the loader's codecs with its fields: 8 pellet paths; none for an animation. */
    @Test
    void everyPayloadCrossesTheLoadersCodecs() {
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 3.5);
        hold("mag7"); // 8 pellets; a mag reload
        game.up.clear();
        game.press("attack");
        game.tick();
        game.release("attack");
        game.tick();
        List<CustomPacketPayload> got = game.down.stream().map(Loader.Sent::payload).toList();
        assertEquals(List.of(KillFeed.class, HitFeedback.class, ShotFx.class), got.stream().map(Object::getClass).toList());
        ShotFx fx = (ShotFx) got.get(2);
        assertEquals(8, fx.paths().size());
        assertTrue(fx.paths().stream().flatMap(p -> p.impacts().stream()).anyMatch(i -> i.state() == zombie.getId()));
        HitFeedback hf = (HitFeedback) got.get(1);
        assertEquals(game.level.damage.get(0).amount(), hf.damage());
        assertEquals(new KillFeed("Player", "Zombie", "strikearsenal:mag7", (byte) (hf.flags() & 1), true, false), got.get(0));
        game.down.clear();
        game.press("reload");
        game.tick();
        assertEquals(List.of(new GunInput((byte) 1, (byte) 0), new GunInput((byte) 2, (byte) 0), new GunInput((byte) 3, (byte) 0)), game.up);
        assertEquals(List.of(new ShotFx(game.player.getId(), (short) 4, ShotFx.F_ANIM, 0, 0, 0, List.of())),
                game.down.stream().map(Loader.Sent::payload).toList());
    }
}
