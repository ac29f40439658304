/*
 * Builds one structured acquisition rule for every catalog skill when the class loads, and serves
 * those rules by skill id. Each rule gets a route chosen by the skill's tier and a list of
 * prerequisites found by matching other skill names inside its acquisition text. It also gets
 * objectives whose types and counts come from keyword checks on that same lowercased text. The
 * build fails with an IllegalStateException unless it yields exactly 248 rules covering the same
 * ids as the catalog. After that the map is immutable and shared by every caller.
 */
package net.dravalix.acquisition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.dravalix.DravaLix;
import net.dravalix.skills.CatalogSkillCatalog;
import net.dravalix.skills.CatalogSkillDefinition;
import net.dravalix.skills.CatalogSkillTier;

public final class CatalogAcquisitionRules {
    /**
     * Filled once during class initialization, so a failed check in build stops the class from
     * loading at all and leaves no partial rule set.
     */
    private static final Map<ResourceLocation, CatalogAcquisitionRule> RULES = build();

    /**
     * Returns null when no rule exists for the id.
     */
    public static CatalogAcquisitionRule get(ResourceLocation id) {
        return RULES.get(id);
    }

    public static List<CatalogAcquisitionRule> all() {
        // Copies the values of an immutable map built by Map.copyOf, so the order of this list is
        // unspecified and not the catalog order.
        return List.copyOf(RULES.values());
    }

    private static Map<ResourceLocation, CatalogAcquisitionRule> build() {
        // byId is used only for the final key-set check against the result map.
        Map<ResourceLocation, CatalogSkillDefinition> byId = new LinkedHashMap<>();
        // Keys are lowercased names, so two skills whose names differ only in case collapse into
        // one entry, and the later one wins.
        Map<String, CatalogSkillDefinition> byName = new LinkedHashMap<>();
        for (CatalogSkillDefinition skill : CatalogSkillCatalog.all()) {
            byId.put(skill.resourceId(), skill);
            byName.put(skill.name().toLowerCase(Locale.ROOT), skill);
        }

        Map<ResourceLocation, CatalogAcquisitionRule> result = new LinkedHashMap<>();
        for (CatalogSkillDefinition skill : CatalogSkillCatalog.all()) {
            // Each other skill's name must appear as a whole phrase in this skill's acquisition
            // text. For example, text mentioning "iron grip and stone skin" yields the ids of both
            // skills, deduplicated and sorted by their string form. The skill itself is excluded
            // by comparing id(), not resourceId().
            List<ResourceLocation> prerequisites = byName.entrySet().stream()
                    .filter(entry -> !entry.getValue().id().equals(skill.id()))
                    .filter(entry -> containsWholePhrase(skill.acquisition().toLowerCase(Locale.ROOT), entry.getKey()))
                    .map(entry -> entry.getValue().resourceId())
                    .distinct()
                    .sorted(Comparator.comparing(ResourceLocation::toString))
                    .toList();
            CatalogAcquisitionRule rule = new CatalogAcquisitionRule(
                    skill.resourceId(), route(skill.tier()), skill.acquisition(), prerequisites, objectives(skill, prerequisites.size()));
            // Two catalog skills that share a resourceId would overwrite each other here, so the
            // build stops instead.
            if (result.put(rule.skillId(), rule) != null) {
                throw new IllegalStateException("Duplicate acquisition pursuit: " + rule.skillId());
            }
        }
        // Both the exact count and the id set must match, so one missing skill cannot be hidden by
        // an extra rule with some other id.
        if (result.size() != 248 || !result.keySet().equals(byId.keySet())) {
            throw new IllegalStateException("Expected one acquisition pursuit for every catalog skill; found " + result.size());
        }
        DravaLix.LOGGER.info("[Oozy Codex] Validated {} structured acquisition pursuits across five routes.", result.size());
        return Map.copyOf(result);
    }

    /**
     * The objectives depend only on the tier, the lowercased acquisition text and the number of
     * prerequisites found, and every objective uses the target "*". The list that comes back is
     * immutable.
     */
    private static List<AcquisitionObjective> objectives(CatalogSkillDefinition skill, int prerequisiteCount) {
        String text = skill.acquisition().toLowerCase(Locale.ROOT);
        List<AcquisitionObjective> objectives = new ArrayList<>();
        switch (skill.tier()) {
            case COMMON -> {
                objectives.add(objective("knowledge", AcquisitionObjectiveType.KNOWLEDGE, "*", 1,
                        "Discover the technique through a manual, mentor, archive, or matching activity."));
                // For the text "brew potions repeatedly", CRAFT is chosen because "brew" is
                // checked before any travel word. The count is 8, because "repeatedly" does not
                // contain the fragment "repeated" followed by anything else, and the text is
                // "repeated" plus "ly".
                objectives.add(objective("practice", practiceType(text), "*", commonPractice(text), practiceDescription(text, "Practice the technique in real gameplay.")));
            }
            case INTRINSIC -> {
                objectives.add(objective("specimens", AcquisitionObjectiveType.ANALYZE, "*", 3,
                        "Sneak-use a Spyglass to analyze three distinct living specimens; the authored creatures are thematic recommendations."));
                objectives.add(objective("species", AcquisitionObjectiveType.DIVERSITY, "*", 2,
                        "Record at least two distinct living species."));
            }
            case EXTRA -> {
                // For the text "travel across three biomes", the foundation is TRAVEL with a count
                // of 3. Breadth is DISCOVER because of "biome", and it falls back to 4 because
                // none of its count words appear.
                objectives.add(objective("foundation", primaryType(text), "*", primaryRequirement(text, 12),
                        practiceDescription(text, "Complete the skill's defining field trial.")));
                objectives.add(objective("breadth", secondaryType(text), "*", secondaryRequirement(text, 4),
                        "Demonstrate the technique across varied situations."));
                // A mastery objective appears only when prerequisites were found, and its count
                // equals the number of prerequisites.
                if (prerequisiteCount > 0) {
                    objectives.add(objective("mastery", AcquisitionObjectiveType.MASTERY, "*", prerequisiteCount,
                            "Master every named prerequisite skill."));
                }
            }
            case UNIQUE -> {
                objectives.add(objective("journey", primaryType(text), "*", primaryRequirement(text, 24),
                        practiceDescription(text, "Complete the identity-defining Awakening Journey.")));
                objectives.add(objective("ordeal", AcquisitionObjectiveType.SURVIVE, "*", 8,
                        "Survive eight meaningful dangers while the pursuit is active."));
                objectives.add(objective("victory", AcquisitionObjectiveType.DEFEAT, "*", 16,
                        "Defeat sixteen hostile beings during the Awakening Journey."));
                if (prerequisiteCount > 0) {
                    objectives.add(objective("mastery", AcquisitionObjectiveType.MASTERY, "*", prerequisiteCount,
                            "Master every named prerequisite skill."));
                }
            }
            case ULTIMATE -> {
                // With no catalog prerequisites, a PRACTICE objective of 40 takes the place of
                // MASTERY. Both keep the id "mastery", so code that reads objectives by id sees
                // one slot either way.
                if (prerequisiteCount > 0) {
                    objectives.add(objective("mastery", AcquisitionObjectiveType.MASTERY, "*", prerequisiteCount,
                            "Master every named catalog evolution prerequisite."));
                } else {
                    objectives.add(objective("mastery", AcquisitionObjectiveType.PRACTICE, "*", 40,
                            "Demonstrate forty acts of mastery for non-catalog evolution prerequisites."));
                }
                objectives.add(objective("bosses", AcquisitionObjectiveType.BOSS, "*", 3,
                        "Defeat three boss-class enemies during the Evolution Ordeal."));
                objectives.add(objective("resonance", AcquisitionObjectiveType.RESONANCE, "*", 5,
                        "Reach Resonance Tier V with the primary spiritual core."));
                objectives.add(objective("ordeal", primaryType(text), "*", primaryRequirement(text, 40),
                        practiceDescription(text, "Complete the Sovereign's defining ordeal.")));
            }
        }
        return List.copyOf(objectives);
    }

    /**
     * Each of the five tiers maps to exactly one route, and the switch covers every tier.
     */
    private static AcquisitionRoute route(CatalogSkillTier tier) {
        return switch (tier) {
            case COMMON -> AcquisitionRoute.TRAINING;
            case INTRINSIC -> AcquisitionRoute.ANALYSIS;
            case EXTRA -> AcquisitionRoute.TRIAL;
            case UNIQUE -> AcquisitionRoute.AWAKENING;
            case ULTIMATE -> AcquisitionRoute.EVOLUTION;
        };
    }

    /**
     * The checks run in order and the first hit wins, so text naming both crafting and combat
     * becomes CRAFT. The fragments match anywhere in the text, so "across" counts as "cross".
     */
    private static AcquisitionObjectiveType practiceType(String text) {
        if (containsAny(text, "craft", "brew", "smith", "farm", "cultivat")) return AcquisitionObjectiveType.CRAFT;
        if (containsAny(text, "travel", "cross", "traverse", "biome", "dimension", "navigate")) return AcquisitionObjectiveType.TRAVEL;
        if (containsAny(text, "defeat", "combat", "spar", "strike", "shot", "attack") || startsWord(text, "kill")) return AcquisitionObjectiveType.DEFEAT;
        if (containsAny(text, "survive", "endure", "block", "dodge", "guard")) return AcquisitionObjectiveType.SURVIVE;
        return AcquisitionObjectiveType.PRACTICE;
    }

    /**
     * BOSS is checked first, so any mention of "dragon" or "wither" overrides survival or travel
     * wording. Only "kill" needs a word start, which keeps "skill" from matching it.
     */
    private static AcquisitionObjectiveType primaryType(String text) {
        if (containsAny(text, "boss", "dragon", "wither")) {
            return AcquisitionObjectiveType.BOSS;
        }
        if (containsAny(text, "survive", "endure", "withstand", "critical health", "without dying")) {
            return AcquisitionObjectiveType.SURVIVE;
        }
        if (containsAny(text, "travel", "cross", "traverse", "dimension", "biome", "escape", "waypoint")) {
            return AcquisitionObjectiveType.TRAVEL;
        }
        if (containsAny(text, "craft", "brew", "cultivat", "repair", "armor material")) {
            return AcquisitionObjectiveType.CRAFT;
        }
        if (containsAny(text, "defeat", "strike", "combat", "attacker", "enemy") || startsWord(text, "kill")) {
            return AcquisitionObjectiveType.DEFEAT;
        }
        return AcquisitionObjectiveType.PRACTICE;
    }

    /**
     * Breadth becomes DISCOVER only when the text mentions places, species or variety; otherwise
     * it is plain PRACTICE.
     */
    private static AcquisitionObjectiveType secondaryType(String text) {
        if (containsAny(text, "biome", "dimension", "terrain", "structure", "species", "different")) {
            return AcquisitionObjectiveType.DISCOVER;
        }
        return AcquisitionObjectiveType.PRACTICE;
    }

    /**
     * Any of these fragments doubles the common practice count from 8 to 16. They are plain
     * substrings, so "every" also matches inside "everything".
     */
    private static int commonPractice(String text) {
        return containsAny(text, "repeated", "one hundred", "six", "every") ? 16 : 8;
    }

    /**
     * Larger numbers are checked first so "twenty" wins over "three" in the same text. Each number
     * must stand as a whole word, so "often" and "weight" name no count.
     */
    private static int primaryRequirement(String text, int fallback) {
        if (containsWholePhrase(text, "one hundred")) {
            return 100;
        }
        if (containsWholePhrase(text, "fifty")) {
            return 50;
        }
        if (containsWholePhrase(text, "forty")) {
            return 40;
        }
        if (containsWholePhrase(text, "twenty")) {
            return 20;
        }
        if (containsWholePhrase(text, "twelve")) {
            return 12;
        }
        if (containsWholePhrase(text, "ten")) {
            return 10;
        }
        if (containsWholePhrase(text, "eight")) {
            return 8;
        }
        if (containsWholePhrase(text, "seven")) {
            return 7;
        }
        if (containsWholePhrase(text, "six")) {
            return 6;
        }
        if (containsWholePhrase(text, "five")) {
            return 5;
        }
        if (containsWholePhrase(text, "four")) {
            return 4;
        }
        if (containsWholePhrase(text, "three")) {
            return 3;
        }
        // No number word was found, so the tier default applies: 12 for EXTRA, 24 for UNIQUE and
        // 40 for ULTIMATE.
        return fallback;
    }

    private static int secondaryRequirement(String text, int fallback) {
        // Variety wording lowers the breadth count to 3, and otherwise the caller's fallback of 4
        // is used.
        return containsAny(text, "different", "distinct", "every", "three dimensions") ? 3 : fallback;
    }

    /**
     * The stem "surviv" covers "survive", "survival" and "surviving". The order matches that of
     * the type checks, so survival wording wins over combat in the description.
     */
    private static String practiceDescription(String text, String fallback) {
        if (text.contains("surviv")) {
            return "Survive the dangers described by the authored acquisition lore.";
        }
        if (text.contains("defeat") || startsWord(text, "kill")) {
            return "Win the combat encounters described by the authored acquisition lore.";
        }
        if (containsAny(text, "travel", "cross", "traverse")) {
            return "Complete the journey described by the authored acquisition lore.";
        }
        if (containsAny(text, "craft", "brew", "cultivat")) {
            return "Complete the profession work described by the authored acquisition lore.";
        }
        return fallback;
    }

    private static String analysisTargets(String text) {
        String cleaned = text.replaceFirst("\\banalyze\\b", "")
                .replaceAll("\\bor\\b", "|")
                .replaceAll("\\b(races|monsters|creatures|beings)\\b", "")
                .replace(',', '|')
                .replace(".", "");
        LinkedHashSet<String> tokens = new LinkedHashSet<>();
        for (String phrase : cleaned.split("\\|")) {
            for (String word : phrase.split("[^a-z0-9_]+")) {
                String normalized = singular(word);
                if (normalized.length() >= 3 && !List.of("the", "and", "like", "with", "bearing", "heavy").contains(normalized)) {
                    tokens.add(normalized);
                }
            }
        }
        return tokens.isEmpty() ? "*" : String.join("|", tokens);
    }

    private static String singular(String value) {
        if (value.endsWith("ies") && value.length() > 4) {
            return value.substring(0, value.length() - 3) + "y";
        }
        if (value.endsWith("ves") && value.length() > 4) {
            return value.substring(0, value.length() - 3) + "f";
        }
        if (value.endsWith("s") && !value.endsWith("ss") && value.length() > 3) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    private static AcquisitionObjective objective(String id, AcquisitionObjectiveType type, String target, int required, String description) {
        return new AcquisitionObjective(id, type, target, required, description);
    }

    /**
     * Returns on the first fragment found by plain substring search, with no regard to word
     * boundaries.
     */
    private static boolean containsAny(String text, String... fragments) {
        for (String fragment : fragments) {
            if (text.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A match needs a non-letter, non-digit character or the string edge before the stem, so
     * "kill" matches inside "killing" but not inside "skill".
     */
    private static boolean startsWord(String text, String stem) {
        return Pattern.compile("\\b" + Pattern.quote(stem)).matcher(text).find();
    }

    private static boolean containsWholePhrase(String text, String phrase) {
        // A failed boundary check does not end the search; it goes on from the next index. For
        // "often ten", the first "ten" sits inside "often" and fails the left check, and the
        // second, at index 6, passes.
        for (int index = text.indexOf(phrase); index >= 0; index = text.indexOf(phrase, index + 1)) {
            boolean left = index == 0 || !Character.isLetterOrDigit(text.charAt(index - 1));
            int end = index + phrase.length();
            boolean right = end == text.length() || !Character.isLetterOrDigit(text.charAt(end));
            if (left && right) {
                return true;
            }
        }
        return false;
    }

    private CatalogAcquisitionRules() {
    }
}
