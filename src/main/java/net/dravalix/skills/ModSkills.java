package net.dravalix.skills;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.dravalix.DravaLix;

/**
 * Mod-owned skill registration. Oozy happens to live inside Tensura's shared registry, but every
 * skill created for this mod uses the dravalix namespace.
 */
public final class ModSkills {

    /**
     * The dravalix namespace keeps this ID apart from Tensura's own skills in the shared
     * registry.
     */
    public static final ResourceLocation INSIGHTFUL_ELDER_ID =
            ResourceLocation.fromNamespaceAndPath("dravalix", "insightful_elder");

    private static final Set<ResourceLocation> REGISTERED_CATALOG_IDS = new LinkedHashSet<>();
    private static final Set<ResourceLocation> REGISTERED_ASCENSION_IDS = new LinkedHashSet<>();
    private static boolean initialized;

    public static void init() {
        // Repeat calls do nothing. The flag is set only after both count checks pass, so a failed
        // check leaves it unset.
        if (initialized) return;

        // Insightful Elder has its own skill class; the catalog loop below skips its ID.
        SkillAPI.getSkillRegistry().register(INSIGHTFUL_ELDER_ID, InsightfulElderSkill::new);
        REGISTERED_CATALOG_IDS.add(INSIGHTFUL_ELDER_ID);

        for (CatalogSkillDefinition definition : CatalogSkillCatalog.all()) {
            // Skipped so the ID registered above is not submitted a second time with the generic
            // catalog class.
            if (definition.resourceId().equals(INSIGHTFUL_ELDER_ID)) continue;
            SkillAPI.getSkillRegistry().register(definition.resourceId(),
                    () -> new CatalogTensuraSkill(definition));
            REGISTERED_CATALOG_IDS.add(definition.resourceId());
        }

        // Catalog completeness is an invariant: the number of skills this mod submits to the
        // shared registry must not change silently.
        if (REGISTERED_CATALOG_IDS.size() != 248) {
            throw new IllegalStateException("Expected 248 native Oozy Codex skill registrations; found "
                    + REGISTERED_CATALOG_IDS.size());
        }

        // Ascension skills are registered separately, one per ascension form.
        registerAscension("predators_banquet", "Slime Lord");
        registerAscension("will_of_man", "Mortal King");
        registerAscension("abyss_gate", "Overlord");
        registerAscension("divine_judgment", "Seraph");
        registerAscension("elemental_cataclysm", "Dragon Sovereign");
        if (REGISTERED_ASCENSION_IDS.size() != 5) {
            throw new IllegalStateException("Expected five native ascension skills.");
        }

        initialized = true;
        DravaLix.LOGGER.info(
                "[Oozy Codex] Registered {} catalog skills and {} ascension skills in Tensura's shared registry.",
                REGISTERED_CATALOG_IDS.size(), REGISTERED_ASCENSION_IDS.size());
    }

    /** All unique 248-skill catalogue IDs registered in Tensura's shared registry. */
    public static Set<ResourceLocation> registeredCatalogIds() {
        // Callers get an unmodifiable copy and cannot alter the registered set.
        return Set.copyOf(REGISTERED_CATALOG_IDS);
    }

    /** Registered ascension skill IDs in canonical order. */
    public static Set<ResourceLocation> registeredAscensionIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(REGISTERED_ASCENSION_IDS));
    }

    /** Stable skill ID for an ascension form name, or null for any other form. */
    public static ResourceLocation ascensionSkillId(String form) {
        // The switch is case-sensitive, so "slime lord" returns null. A null form throws
        // NullPointerException.
        String id = switch (form) {
            case "Slime Lord" -> "predators_banquet";
            case "Mortal King" -> "will_of_man";
            case "Overlord" -> "abyss_gate";
            case "Seraph" -> "divine_judgment";
            case "Dragon Sovereign" -> "elemental_cataclysm";
            default -> "";
        };
        return id.isEmpty() ? null
                : ResourceLocation.fromNamespaceAndPath("dravalix", id);
    }

    private static void registerAscension(String id, String form) {
        ResourceLocation skillId =
                ResourceLocation.fromNamespaceAndPath("dravalix", id);
        // The supplier captures id and form, so every instance it creates carries the same pair.
        SkillAPI.getSkillRegistry().register(skillId, () -> new AscensionNativeSkill(id, form));
        REGISTERED_ASCENSION_IDS.add(skillId);
    }

    private ModSkills() {}
}
