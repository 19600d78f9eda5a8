/*
 * Registers the HD mesh renderer's codec under its id in the special model renderer id mapper. It
 * finds that mapper by reflection as a static field of SpecialModelRenderers whose type is a
 * LateBoundIdMapper. The call is synchronized and runs its body until one attempt succeeds. A
 * failure is logged and leaves the flag unset, so a later call tries again.
 */
package com.veldatro.strikearsenal.hd;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.util.ExtraCodecs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HdBoot {
    private static final Logger LOG = LoggerFactory.getLogger("strikearsenal/hd");
    private static boolean done;
    private HdBoot() {}
    public static synchronized void register() {
        if (done) return;
        try {
            ExtraCodecs.LateBoundIdMapper mapper = null;
            // Takes the first matching static field in declaration-scan order and stops there.
            for (Field f : SpecialModelRenderers.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && ExtraCodecs.LateBoundIdMapper.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    mapper = (ExtraCodecs.LateBoundIdMapper) f.get(null);
                    break;
                }
            }
            if (mapper == null) throw new IllegalStateException("special model renderer id mapper not found");
            mapper.put(HdRenderer.id(), HdRenderer.Unbaked.CODEC);
            // Set only after put succeeds, so an exception above leaves registration retryable.
            done = true;
            LOG.info("HD weapon models enabled");
        } catch (ReflectiveOperationException | RuntimeException e) { // NOSONAR
            LOG.error("Could not enable HD weapon models", e);
        }
    }
}
