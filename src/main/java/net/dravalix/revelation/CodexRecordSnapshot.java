/*
 * Immutable value for one codex record, whose details list is copied on construction so it cannot
 * be changed afterwards.
 */
package net.dravalix.revelation;

import java.util.List;

public record CodexRecordSnapshot(
        String kind,
        String id,
        String title,
        String subtitle,
        List<String> details
) {
    public CodexRecordSnapshot {
        details = List.copyOf(details);
    }
}
