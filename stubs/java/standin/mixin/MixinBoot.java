// Stand-in host: applies real Mixin at class load (a ByteBuddy agent's ClassFileTransformer).
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinBoot {
    private MixinBoot() {}

    private static final Set<String> STARTED = new HashSet<>();
    private static IMixinTransformer transformer;
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    /** Adds the config and, on the first call, installs the weaving transformer. Call before any game class loads. */
    public static synchronized void start(String config) {
        if (!STARTED.add(config)) return;
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        Mixins.addConfiguration(config);
        Instrumentation inst = ByteBuddyAgent.install();
        Set<String> targets = new HashSet<>();
        for (Config c : Mixins.getConfigs()) targets.addAll(c.getConfig().getTargets());
        for (Class<?> loaded : inst.getAllLoadedClasses()) {
            if (targets.contains(loaded.getName()))
                throw new IllegalStateException("mixin target loaded before weaving: " + loaded.getName());
        }
        if (transformer != null) return;
        transformer = ((HostMixinService) MixinService.getService()).transformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || redefined != null || name == null || BUSY.get()
                        || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) return null;
                BUSY.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM swallows transformer exceptions: fail the load loudly instead.
                    System.err.println("Mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    return new byte[] {0};
                } finally {
                    BUSY.set(false);
                }
            }
        });
    }
}
