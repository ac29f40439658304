/*
 * Turns a skill registry entry into one string and parses it back. The fields sit in a fixed order
 * behind a leading format marker "1" and are joined by a control-character separator. Decoding
 * rebuilds the record only when the marker and the field count match.
 */
package net.dravalix.worldlanguage;

import java.util.Locale;

public record SkillRegistryEntry(
        String skillId,
        String method,
        String originalOwner,
        long acquiredAt,
        SpiritualAttunement attunement,
        boolean echo
) {
    private static final String SEPARATOR = "\u001F";

    /**
     * Throws if attunement is null, since name() is called on it directly.
     */
    public String encode() {
        return String.join(
                SEPARATOR,
                "1",
                safe(skillId),
                safe(method),
                safe(originalOwner),
                Long.toString(acquiredAt),
                attunement.name(),
                Boolean.toString(echo)
        );
    }

    public static SkillRegistryEntry decode(String encoded) {
        try {
            // The -1 limit keeps trailing empty fields, so the count check below sees all seven.
            String[] fields = encoded.split(SEPARATOR, -1);
            if (fields.length != 7 || !"1".equals(fields[0])) {
                return null;
            }
            return new SkillRegistryEntry(
                    fields[1],
                    fields[2],
                    fields[3],
                    Long.parseLong(fields[4]),
                    SpiritualAttunement.valueOf(fields[5].toUpperCase(Locale.ROOT)),
                    Boolean.parseBoolean(fields[6])
            );
        } catch (RuntimeException ignored) {
            // A bad number, an unknown attunement name or a null input all end here as null
            // instead of an exception.
            return null;
        }
    }

    private static String safe(String value) {
        // Null becomes "", so a decoded entry holds "" where the encoded one held null. A
        // separator inside text becomes a space, which keeps the field count at seven.
        return value == null ? "" : value.replace(SEPARATOR, " ");
    }
}
