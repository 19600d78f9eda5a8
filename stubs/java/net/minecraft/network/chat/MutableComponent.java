// Stand-in for Minecraft's MutableComponent: a text node with style and siblings (written for this mod's calls).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.util.ClasspathResources;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : format(Lang.get(key)));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** Substitutes %s, %n$s and %% in a translated pattern; a malformed pattern shows the key. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%') { out.append(c); continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j < pattern.length() && pattern.charAt(j) == '%' && j == i + 1) { out.append('%'); i = j; continue; }
            int index;
            if (j > i + 1) {
                if (j + 1 >= pattern.length() || pattern.charAt(j) != '$' || pattern.charAt(j + 1) != 's') return key;
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                i = j + 1;
            } else {
                if (j >= pattern.length() || pattern.charAt(j) != 's') return key;
                index = next++;
                i = j;
            }
            // An index past the arguments, like any malformed pattern here, gives the key, whereas
            // the game shows the translated pattern as it stands.
            if (index < 0 || index >= args.length) return key;
            Object a = args[index];
            out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return out.toString();
    }

    @Override public String toString() {
        return (literal != null ? "literal{" + literal : "translation{" + key) + "}" + (style.isEmpty() ? "" : style) + siblings;
    }

    /** en_us translations of every namespace on the classpath, loaded on first use. */
    private static final class Lang {
        private static final Map<String, String> TABLE = load();

        static String get(String key) { return TABLE.getOrDefault(key, key); }

        /**
         * Only en_us is read, and for a key found in several files the first file read wins,
         * whereas the game uses the selected language and lets later resource packs override
         * earlier ones.
         */
        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            Map<String, List<URL>> files = ClasspathResources.find("assets", p -> p.endsWith("/lang/en_us.json") && p.split("/").length == 4);
            for (List<URL> copies : files.values()) {
                for (URL url : copies) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(ClasspathResources.read(url)).getAsJsonObject().entrySet())
                        table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
            return table;
        }
    }
}
