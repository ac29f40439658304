/*
 * Immutable rule binding a skill id to its acquisition route, lore, prerequisite skills and
 * objectives. The constructor stores unmodifiable copies of both lists and rejects a rule with no
 * objectives.
 */
package net.dravalix.acquisition;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record CatalogAcquisitionRule(
        ResourceLocation skillId,
        AcquisitionRoute route,
        String lore,
        List<ResourceLocation> prerequisites,
        List<AcquisitionObjective> objectives) {
    public CatalogAcquisitionRule {
        // List.copyOf throws on a null list or null element, and later changes to the caller's
        // list do not reach the rule.
        prerequisites = List.copyOf(prerequisites);
        objectives = List.copyOf(objectives);
        if (objectives.isEmpty()) {
            throw new IllegalArgumentException("Every pursuit needs at least one objective: " + skillId);
        }
    }
}
