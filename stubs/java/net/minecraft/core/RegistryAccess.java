// Stand-in for Minecraft's RegistryAccess: the world's data-driven registries by key (written for this mod's calls).
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ClasspathResources;

/**
 * Keeps registries by key, creates them empty on demand and fills them from JSON files on the
 * classpath. The game's RegistryAccess is an interface whose registries come from loaded data
 * packs, and it has no such loader.
 */
public final class RegistryAccess {
    private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<T> r = (Registry<T>) registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key.location());
        return r;
    }

    /** The registry under {@code key}, created empty if absent. */
    @SuppressWarnings("unchecked")
    public <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>(key));
    }

    /**
     * Fills the registry under {@code key} from data/&lt;ns&gt;/&lt;registry path&gt;/&lt;name&gt;.json on the classpath,
     * and binds the tags in data/&lt;ns&gt;/tags/&lt;registry path&gt;/&lt;name&gt;.json ({"values": ["ns:id", "#ns:tag"]}).
     */
    public <T> Registry<T> loadFromData(ResourceKey<? extends Registry<T>> key, Function<JsonElement, T> reader) {
        MappedRegistry<T> reg = registry(key);
        String dir = key.location().getPath();
        for (Map.Entry<Identifier, URL> e : files(dir).entrySet()) {
            if (!reg.containsKey(e.getKey()))
                reg.add(ResourceKey.create(key, e.getKey()), reader.apply(JsonParser.parseString(ClasspathResources.read(e.getValue()))));
        }
        Map<Identifier, URL> tagFiles = files("tags/" + dir);
        for (Identifier tagId : tagFiles.keySet()) {
            TagKey<T> tag = TagKey.create(key, tagId);
            for (Identifier entry : tagEntries(tagId, tagFiles, new HashSet<>()))
                reg.get(ResourceKey.create(key, entry)).ifPresent(ref -> ref.addTag(tag));
        }
        return reg;
    }

    private static Set<Identifier> tagEntries(Identifier tagId, Map<Identifier, URL> tagFiles, Set<Identifier> seen) {
        Set<Identifier> out = new HashSet<>();
        URL url = tagFiles.get(tagId);
        if (url == null || !seen.add(tagId)) return out;
        // Entries that name no registered id, and references to tag files that do not exist, are
        // dropped silently here, and the "required" field of object entries is never read. The
        // game's tag loader reports missing required references as an error.
        for (JsonElement v : JsonParser.parseString(ClasspathResources.read(url)).getAsJsonObject().getAsJsonArray("values")) {
            String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (s.startsWith("#")) out.addAll(tagEntries(Identifier.parse(s.substring(1)), tagFiles, seen));
            else out.add(Identifier.parse(s));
        }
        return out;
    }

    /** data/&lt;ns&gt;/&lt;dir&gt;/&lt;path&gt;.json files on the classpath, by ns:path (first copy wins). */
    private static Map<Identifier, URL> files(String dir) {
        Map<Identifier, URL> out = new LinkedHashMap<>();
        ClasspathResources.find("data", p -> p.endsWith(".json") && p.indexOf('/', 5) > 5 && p.startsWith(dir + "/", p.indexOf('/', 5) + 1))
                .forEach((path, urls) -> {
                    String ns = path.substring(5, path.indexOf('/', 5));
                    out.put(Identifier.fromNamespaceAndPath(ns, path.substring(7 + ns.length() + dir.length(), path.length() - 5)), urls.get(0));
                });
        return out;
    }
}
