/*
 * Immutable record describing one pursuit goal. The compact constructor rejects a blank id and a
 * non-positive count, and turns a missing target into the "*" wildcard and a null description into
 * an empty one. accepts tests an observed target string against the stored target.
 */
package net.dravalix.acquisition;

import java.util.Locale;

public record AcquisitionObjective(
        String id,
        AcquisitionObjectiveType type,
        String target,
        int required,
        String description) {
    public AcquisitionObjective {
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException("Acquisition objective id cannot be blank.");
        }
        if (required < 1) {
            throw new IllegalArgumentException("Acquisition objective requirement must be positive.");
        }
        // A blank or null target becomes "*", which makes accepts match any observed value.
        target = target == null || target.isBlank() ? "*" : target;
        description = description == null ? "" : description;
    }

    public boolean accepts(String observedTarget) {
        if ("*".equals(target)) return true;
        // A null observed value becomes "", so it can only satisfy the wildcard, because blank
        // candidates are skipped.
        String observed = observedTarget == null ? "" : observedTarget.toLowerCase(Locale.ROOT);
        // Case-insensitive substring match on pipe-separated candidates, for example target
        // "Zombie|skeleton" accepts "minecraft:zombie_villager".
        for (String candidate : target.toLowerCase(Locale.ROOT).split("\\|")) {
            if (!candidate.isBlank() && observed.contains(candidate.trim())) return true;
        }
        return false;
    }
}
