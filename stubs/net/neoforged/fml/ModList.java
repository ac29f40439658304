// Stand-in for FML's ModList: mods from META-INF/neoforge.mods.toml on the classpath, plus the host mod when its stand-in is present.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*[\"']([^\"']*)[\"']");
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private Map<String, String> versions;

    public static ModList get() { return INSTANCE; }

    void add(ModContainer container) { containers.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return versions().containsKey(modId) || containers.containsKey(modId); }

    /**
     * Finds only containers built in this process, so a mod that isLoaded reports from its toml
     * file can still give empty here; in NeoForge both methods read the same set of loaded mods.
     */
    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    String versionOf(String modId) { return versions().getOrDefault(modId, "0.0NONE"); }

    private synchronized Map<String, String> versions() {
        if (versions != null) return versions;
        Map<String, String> found = new LinkedHashMap<>();
        found.put("minecraft", "1.21.1");
        found.put("neoforge", "21.1");
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) { readToml(new String(in.readAllBytes(), StandardCharsets.UTF_8), found); }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read neoforge.mods.toml", e);
        }
        try {
            Class.forName("io.github.manasmods.tensura.HostStandIn", false, ModList.class.getClassLoader());
            found.putIfAbsent("tensura", "stand-in");
        } catch (ClassNotFoundException ignored) {
            // host mod absent
        }
        return versions = found;
    }

    /** Reads every [[mods]] table's modId and version. */
    private static void readToml(String text, Map<String, String> out) {
        String id = null, version = null;
        boolean inMods = false;
        for (String line : (text + "\n[end]").split("\\R")) {
            String t = line.trim();
            if (t.startsWith("[")) {
                if (inMods && id != null) out.put(id, version == null ? "0.0NONE" : version);
                inMods = t.equals("[[mods]]");
                id = version = null;
                continue;
            }
            Matcher m = ENTRY.matcher(t);
            if (inMods && m.find()) {
                if (m.group(1).equals("modId")) id = m.group(2);
                else if (m.group(1).equals("version")) version = m.group(2);
            }
        }
    }
}
