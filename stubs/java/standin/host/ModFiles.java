// Stand-in host: reads the mod's loader metadata (fabric.mod.json, mods.toml) and finds its @Mod class; touches no game class.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Reads the mod's loader metadata from the classpath and touches no game class, so Loader.launch
 * can ask it for mixin configs before Mixin starts. It uses Gson for fabric.mod.json, a
 * line-by-line scan for mods.toml tables, and ASM to find the one class whose annotation has the
 * given value.
 */
final class ModFiles {
    private ModFiles() {}

    static final String FABRIC = "fabric.mod.json", FORGE = "META-INF/mods.toml", NEOFORGE = "META-INF/neoforge.mods.toml";

    static String metadata(String loader) {
        return switch (loader) {
            case "fabric" -> FABRIC;
            case "forge" -> FORGE;
            case "neoforge" -> NEOFORGE;
            default -> throw new IllegalArgumentException("unknown loader " + loader);
        };
    }

    static URL url(String path) {
        URL url = ModFiles.class.getClassLoader().getResource(path);
        if (url == null) throw new IllegalStateException("no " + path + " on the classpath");
        return url;
    }

    static String text(String path) {
        try (InputStream in = url(path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject fabric() { return JsonParser.parseString(text(FABRIC)).getAsJsonObject(); }

    /** Class names of a fabric.mod.json entrypoint list (plain strings or {"value": ...}). */
    static List<String> entrypoints(String kind) {
        List<String> out = new ArrayList<>();
        JsonObject eps = fabric().getAsJsonObject("entrypoints");
        if (eps != null && eps.has(kind)) for (JsonElement e : eps.getAsJsonArray(kind))
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return out;
    }

    /** The [[table]] entries of a mods.toml, each as key -> value (the flat string keys this metadata uses). */
    static List<Map<String, String>> tables(String path, String table) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> current = null;
        for (String raw : text(path).split("\n")) {
            String line = raw.strip();
            if (line.startsWith("[")) {
                current = line.equals("[[" + table + "]]") ? new LinkedHashMap<>() : null;
                if (current != null) out.add(current);
            } else if (current != null && line.contains("=") && !line.startsWith("#")) {
                String v = line.substring(line.indexOf('=') + 1).strip();
                // Only flat key = value lines are read. A quoted value is cut at its last matching
                // quote, and arrays, inline tables and multi-line strings stay raw text, unlike a
                // full TOML parser.
                if (v.length() > 1 && (v.charAt(0) == '"' || v.charAt(0) == '\'')) v = v.substring(1, v.lastIndexOf(v.charAt(0)));
                current.put(line.substring(0, line.indexOf('=')).strip(), v);
            }
        }
        return out;
    }

    /** The mixin configs the loader's metadata names. */
    static List<String> mixinConfigs(String loader) {
        List<String> out = new ArrayList<>();
        if (loader.equals("fabric")) {
            JsonElement mixins = fabric().get("mixins");
            if (mixins != null) for (JsonElement e : mixins.getAsJsonArray())
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        } else {
            for (Map<String, String> t : tables(metadata(loader), "mixins")) out.add(t.get("config"));
        }
        return out;
    }

    /** The one class, in the classpath root holding the toml, annotated {@code annotation}("modId"); read with ASM, not loaded. */
    static String modClass(String toml, String annotation, String modId) {
        List<String> found = new ArrayList<>();
        try {
            URL url = url(toml);
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (JarEntry e : jar.stream().toList())
                        if (e.getName().endsWith(".class")) try (InputStream in = jar.getInputStream(e)) { scan(in.readAllBytes(), annotation, modId, found); }
                }
            } else {
                Path root = Paths.get(url.toURI());
                for (int i = toml.split("/").length; i > 0; i--) root = root.getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : files.filter(p -> p.toString().endsWith(".class")).toList()) scan(Files.readAllBytes(p), annotation, modId, found);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
        if (found.size() != 1) throw new IllegalStateException("expected one @Mod(\"" + modId + "\") class, found " + found);
        return found.get(0);
    }

    private static void scan(byte[] bytes, String annotation, String modId, List<String> found) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (!desc.equals(annotation)) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) {
                        if (name.equals("value") && modId.equals(value)) found.add(reader.getClassName().replace('/', '.'));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
