/*
 * An immutable research record for one entity type, built from observed specimens, witnessed
 * skills, defeats and mastered loadout skills. first starts an entry, and analyze, witness, defeat
 * and mastered each return a new copy. The canonical constructor normalizes the id, sets, counts
 * and stats, so each path yields a valid entry. researchLevel turns progress into a level from 0
 * to 5, limited by config, and encode and decode store the entry as one versioned string.
 */
package net.dravalix.revelation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.dravalix.config.DravaLixConfig;

public record BestiaryEntry(
    String entityId,
    Set<String> specimens,
    Set<String> witnessedSkills,
    int defeats,
    int masteredLoadoutSkills,
    float maximumHealth,
    float armor,
    double movementSpeed,
    double threat,
    long firstSeen,
    long lastSeen
) {
    private static final String VERSION = "B1";
    private static final int MAX_SPECIMENS = 10;
    private static final int MAX_SKILLS = 16;

    public BestiaryEntry {
        // A null or blank id falls back to a placeholder. The sets are trimmed to their limits
        // with blanks dropped, and defeats stay within 0..5.
        entityId = entityId == null || entityId.isBlank() ? "minecraft:unknown" : entityId;
        specimens = bounded(specimens, MAX_SPECIMENS);
        witnessedSkills = bounded(witnessedSkills, MAX_SKILLS);
        defeats = Math.max(0, Math.min(5, defeats));
        masteredLoadoutSkills = Math.max(0, masteredLoadoutSkills);
        maximumHealth = Math.max(0f, maximumHealth);
        armor = Math.max(0f, armor);
        movementSpeed = Math.max(0d, movementSpeed);
        threat = Math.max(0d, threat);
    }

    public static BestiaryEntry first(String id, String specimen, float health, float armor, double speed, double threat, long now) {
        return new BestiaryEntry(id, Set.of(specimen), Set.of(), 0, 0, health, armor, speed, threat, now, now);
    }

    /**
     * Adds the specimen only while fewer than 10 are stored. Stats keep the maximum ever seen, and
     * a firstSeen of 0 counts as unset and becomes now.
     */
    public BestiaryEntry analyze(String specimen, float health, float armor, double speed, double threat, long now) {
        LinkedHashSet<String> next = new LinkedHashSet<>(specimens);
        if (next.size() < MAX_SPECIMENS) next.add(specimen);
        return new BestiaryEntry(entityId, next, witnessedSkills, defeats, masteredLoadoutSkills, Math.max(maximumHealth, health),
            Math.max(this.armor, armor), Math.max(movementSpeed, speed), Math.max(this.threat, threat), firstSeen == 0 ? now : firstSeen, now);
    }

    /**
     * A null or blank skill id is ignored, and then only lastSeen changes.
     */
    public BestiaryEntry witness(String skillId, long now) {
        LinkedHashSet<String> next = new LinkedHashSet<>(witnessedSkills);
        if (next.size() < MAX_SKILLS && skillId != null && !skillId.isBlank()) next.add(skillId);
        return new BestiaryEntry(entityId, specimens, next, defeats, masteredLoadoutSkills, maximumHealth, armor, movementSpeed, threat, firstSeen, now);
    }

    /**
     * The constructor clamps defeats at 5, so calls past that only update lastSeen.
     */
    public BestiaryEntry defeat(long now) {
        return new BestiaryEntry(entityId, specimens, witnessedSkills, defeats + 1, masteredLoadoutSkills, maximumHealth, armor, movementSpeed, threat, firstSeen, now);
    }

    public BestiaryEntry mastered(int skills, long now) {
        return new BestiaryEntry(entityId, specimens, witnessedSkills, defeats, Math.max(masteredLoadoutSkills, skills), maximumHealth, armor, movementSpeed, threat, firstSeen, now);
    }

    /**
     * Each level requires all the ones before it. For example, 10 specimens, 4 witnessed skills
     * and 2 defeats give level 3. The config cap can lower the result but never raise it.
     */
    public int researchLevel() {
        int level;
        if (specimens.size() < 3) level = 0;
        else if (specimens.size() < 10) level = 1;
        else if (witnessedSkills.size() < 3) level = 2;
        else if (defeats < 5) level = 3;
        else if (masteredLoadoutSkills < 2) level = 4;
        else level = 5;
        return Math.min(level, DravaLixConfig.BESTIARY_RESEARCH_CAP.get());
    }

    /**
     * Writes twelve pipe-separated fields led by the version tag. Sets are joined with a
     * control-character separator, and each text part is URL-safe Base64 without padding, so
     * encoded parts never contain a pipe or that separator.
     */
    public String encode() {
        return String.join("|", VERSION, b64(entityId), b64(String.join("\u001D", specimens)), b64(String.join("\u001D", witnessedSkills)),
            Integer.toString(defeats), Integer.toString(masteredLoadoutSkills), Float.toString(maximumHealth), Float.toString(armor),
            Double.toString(movementSpeed), Double.toString(threat), Long.toString(firstSeen), Long.toString(lastSeen));
    }

    public static BestiaryEntry decode(String encoded) {
        if (encoded == null || encoded.isBlank()) return null;
        try {
            // The -1 limit keeps trailing empty fields, so the count check sees all twelve. A
            // wrong count, another version, or any number or Base64 failure returns null.
            String[] fields = encoded.split("\\|", -1);
            if (fields.length != 12 || !VERSION.equals(fields[0])) return null;
            return new BestiaryEntry(unb64(fields[1]), split(unb64(fields[2])), split(unb64(fields[3])), Integer.parseInt(fields[4]), Integer.parseInt(fields[5]),
                Float.parseFloat(fields[6]), Float.parseFloat(fields[7]), Double.parseDouble(fields[8]), Double.parseDouble(fields[9]), Long.parseLong(fields[10]), Long.parseLong(fields[11]));
        } catch (RuntimeException ignored) { return null; }
    }

    public List<String> progressLines() {
        List<String> lines = new ArrayList<>();
        lines.add("Distinct specimens: " + specimens.size() + "/10");
        lines.add("Skills witnessed: " + witnessedSkills.size() + "/3");
        lines.add("Defeats recorded: " + defeats + "/5");
        lines.add("Loadout skills mastered: " + masteredLoadoutSkills + "/2");
        return List.copyOf(lines);
    }

    public String displayName() {
        // Drops the namespace up to the first colon and title-cases each underscore-separated
        // word, so minecraft:cave_spider becomes Cave Spider.
        String path = entityId.contains(":") ? entityId.substring(entityId.indexOf(':') + 1) : entityId;
        StringBuilder result = new StringBuilder();
        for (String part : path.split("_")) {
            if (!result.isEmpty()) result.append(' ');
            if (!part.isEmpty()) result.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        return result.toString();
    }

    /**
     * Keeps insertion order and stops once max non-blank values are collected; the result is
     * unmodifiable.
     */
    private static Set<String> bounded(Set<String> values, int max) {
        if (values == null || values.isEmpty()) return Set.of();
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (String value : values) {
            if (value != null && !value.isBlank()) result.add(value);
            if (result.size() >= max) break;
        }
        return Collections.unmodifiableSet(result);
    }

    private static Set<String> split(String value) {
        // Blank decoded text means an empty set.
        if (value.isBlank()) return Set.of();
        return bounded(new LinkedHashSet<>(List.of(value.split("\u001D", -1))), MAX_SKILLS);
    }

    private static String b64(String value) { return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8)); }
    private static String unb64(String value) { return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8); }
}
