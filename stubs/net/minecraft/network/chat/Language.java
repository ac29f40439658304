// Stand-in helper (Minecraft's locale.Language role): en_us.json of every namespace on the classpath, merged, and %s formatting.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static volatile Map<String, String> table;

    private Language() {}

    public static boolean has(String key) { return load().containsKey(key); }
    public static String getOrDefault(String key) { return load().getOrDefault(key, key); }

    static String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        if (args.length == 0 && !pattern.contains("%")) return pattern;
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { out.append('%'); continue; }
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index outside the arguments leaves the placeholder as written, and %d is filled
            // like %s; Minecraft's translatable text accepts only %s and %%, and shows the whole
            // pattern unformatted on a bad index.
            out.append(idx >= 0 && idx < args.length ? str(args[idx]) : m.group());
        }
        return out.append(pattern.substring(last)).toString();
    }
    private static String str(Object o) { return o instanceof Component c ? c.getString() : String.valueOf(o); }

    private static Map<String, String> load() {
        Map<String, String> t = table;
        if (t != null) return t;
        synchronized (Language.class) {
            if (table != null) return table;
            Map<String, String> map = new HashMap<>();
            try {
                // Only en_us is read, whatever the locale, and a key found in two namespaces keeps
                // the value from the file read last.
                Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) readRoot(roots.nextElement().toURI(), map);
            } catch (Exception e) { System.err.println("[lang] " + e); }
            return table = map;
        }
    }
    private static void readRoot(URI uri, Map<String, String> map) throws Exception {
        Path root;
        if (uri.getScheme().equals("jar")) {
            FileSystem fs;
            try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
            root = fs.getPath("/assets");
        } else root = Path.of(uri);
        try (Stream<Path> ns = Files.list(root)) {
            for (Path dir : ns.toList()) {
                Path lang = dir.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(lang)) continue;
                try (var r = new InputStreamReader(Files.newInputStream(lang), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
                } catch (Exception e) { System.err.println("[lang] bad " + lang + ": " + e); }
            }
        }
    }
}
