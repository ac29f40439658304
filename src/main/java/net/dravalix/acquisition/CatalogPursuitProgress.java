/*
 * Holds one pursuit's source, its per-objective counters and its evidence keys; every mutator
 * returns a new instance. encode writes a versioned four-field string with sorted entries, so
 * equal progress always produces identical text, which the manager compares to detect changes.
 * decode reverses encode and returns null on malformed, mismatched-version or null input.
 */
package net.dravalix.acquisition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Compact, deterministic, schema-versioned objective progress for active Pursuits. */
public record CatalogPursuitProgress(String source, Map<String, Integer> counters, Set<String> evidence) {
    /**
     * Delimiters for the encoded form. safe strips them, together with '=', from user-supplied
     * text.
     */
    private static final String FIELD_SEPARATOR = "\u001f";
    private static final String ENTRY_SEPARATOR = "\u001e";

    /**
     * Copies the incoming collections into new mutable ones, so immutable inputs such as Map.of
     * are accepted.
     */
    public CatalogPursuitProgress {
        source = safe(source);
        counters = new HashMap<>(counters);
        evidence = new HashSet<>(evidence);
    }

    public static CatalogPursuitProgress fresh(String source) {
        return new CatalogPursuitProgress(source, Map.of(), Set.of());
    }

    /**
     * Clamps the new count to the range 0..maximum. For example, a count of 4 plus 3 with a
     * maximum of 5 stores 5.
     */
    public CatalogPursuitProgress increment(String objective, int amount, int maximum) {
        Map<String, Integer> changed = new HashMap<>(counters);
        changed.put(objective, Math.min(maximum, Math.max(0, changed.getOrDefault(objective, 0) + amount)));
        return new CatalogPursuitProgress(source, changed, evidence);
    }

    /**
     * Evidence keys have the form objective=observed, so a repeated observation returns this
     * instance unchanged. The counter is recomputed as the number of distinct keys for the
     * objective, capped at maximum.
     */
    public CatalogPursuitProgress addEvidence(String objective, String observed, int maximum) {
        String key = safe(objective) + "=" + safe(observed);
        if (evidence.contains(key)) return this;
        var changedEvidence = new HashSet<>(evidence);
        changedEvidence.add(key);
        var changedCounters = new HashMap<>(counters);
        long count = changedEvidence.stream().filter(value -> value.startsWith(objective + "=")).count();
        changedCounters.put(objective, Math.min(maximum, (int) count));
        return new CatalogPursuitProgress(source, changedCounters, changedEvidence);
    }

    public int count(String objective) { return counters.getOrDefault(objective, 0); }

    /**
     * Produces the fields "1", source, counters joined as key=value pairs, and sorted evidence.
     */
    public String encode() {
        StringBuilder counterText = new StringBuilder();
        counters.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
            if (!counterText.isEmpty()) counterText.append(ENTRY_SEPARATOR);
            counterText.append(safe(entry.getKey())).append('=').append(entry.getValue());
        });
        String evidenceText = String.join(ENTRY_SEPARATOR, evidence.stream().sorted().toList());
        return String.join(FIELD_SEPARATOR, "1", safe(source), counterText, evidenceText);
    }

    public static CatalogPursuitProgress decode(String encoded) {
        try {
            // The -1 limit keeps trailing empty fields, so progress with no evidence still splits
            // into four fields. A null input throws here and is caught below, which is what makes
            // decode(null) return null for untracked skills.
            String[] fields = encoded.split(FIELD_SEPARATOR, -1);
            if (fields.length != 4 || !"1".equals(fields[0])) return null;
            var counters = new HashMap<String, Integer>();
            if (!fields[2].isBlank()) {
                for (String pair : fields[2].split(ENTRY_SEPARATOR, -1)) {
                    // lastIndexOf splits at the final '='. Pairs with an empty key are dropped.
                    int separator = pair.lastIndexOf('=');
                    if (separator > 0) counters.put(pair.substring(0, separator), Integer.parseInt(pair.substring(separator + 1)));
                }
            }
            Set<String> evidence = fields[3].isBlank() ? Set.of() : new HashSet<>(List.of(fields[3].split(ENTRY_SEPARATOR, -1)));
            return new CatalogPursuitProgress(fields[1], counters, evidence);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Null becomes an empty string, and separators or '=' become spaces, so stored text cannot
     * break decoding.
     */
    private static String safe(String value) {
        return value == null ? "" : value.replace(FIELD_SEPARATOR, " ").replace(ENTRY_SEPARATOR, " ").replace("=", " ");
    }
}
