/*
 * An immutable view of one catalog Pursuit for display, with its objectives and unmet
 * prerequisites.
 */
package net.dravalix.acquisition;

import java.util.List;

import net.dravalix.skills.CatalogSkillTier;

public record PursuitSnapshot(
        String skillId,
        String name,
        CatalogSkillTier tier,
        AcquisitionRoute route,
        State state,
        String lore,
        String source,
        List<ObjectiveSnapshot> objectives,
        List<String> missingPrerequisites
) {
    public PursuitSnapshot {
        // List.copyOf makes unmodifiable copies and throws NullPointerException on a null list or
        // a null element.
        objectives = List.copyOf(objectives);
        missingPrerequisites = List.copyOf(missingPrerequisites);
    }

    public int completedObjectives() {
        return (int) objectives.stream().filter(ObjectiveSnapshot::complete).count();
    }

    public enum State { LOCKED, AVAILABLE, TRACKED, READY, OWNED, COMPLETED }

    public record ObjectiveSnapshot(String description, int progress, int required) {
        /**
         * A required count of 0 or less is complete at once, and completedObjectives counts it.
         */
        public boolean complete() { return progress >= required; }
    }
}
