package net.dravalix.worldlanguage;

import java.util.Locale;

/** The voice World Language speaks in. ANALYTICAL is the default written into the settings. */
public enum WorldLanguagePersonality {
    ANALYTICAL,
    SARCASTIC,
    REVERENT;

    /**
     * Never returns null: null, blank or unknown text gives ANALYTICAL.
     */
    public static WorldLanguagePersonality parse(String value) {
        if (value == null || value.isBlank()) return ANALYTICAL;
        try {
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return ANALYTICAL;
        }
    }
}
