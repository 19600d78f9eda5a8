// Stand-in host: applies real Mixin at class load (a ByteBuddy agent's ClassFileTransformer).
package standin.mixin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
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
            // The side is fixed to CLIENT here instead of being taken from the running game.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        Mixins.addConfiguration(config);
        Instrumentation inst = ByteBuddyAgent.install();
        Set<String> targets = targets(config);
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

    /** The classes the config's mixins target, read from the class files without loading them. */
    private static Set<String> targets(String config) {
        Set<String> out = new HashSet<>();
        ClassLoader cl = MixinBoot.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(config)) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String list : new String[] {"mixins", "client", "server"}) {
                if (!json.has(list)) continue;
                for (var name : json.getAsJsonArray(list)) {
                    ClassNode node = new ClassNode();
                    try (InputStream cls = cl.getResourceAsStream((pkg + "." + name.getAsString()).replace('.', '/') + ".class")) {
                        new ClassReader(cls).accept(node, ClassReader.SKIP_CODE);
                    }
                    for (AnnotationNode a : node.invisibleAnnotations == null ? java.util.List.<AnnotationNode>of() : node.invisibleAnnotations) {
                        if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                        for (int i = 0; i < a.values.size(); i += 2) {
                            if (a.values.get(i).equals("value"))
                                for (Object t : (java.util.List<?>) a.values.get(i + 1)) out.add(((Type) t).getClassName());
                            if (a.values.get(i).equals("targets"))
                                for (Object t : (java.util.List<?>) a.values.get(i + 1)) out.add(((String) t).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
