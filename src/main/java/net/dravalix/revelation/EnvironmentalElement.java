/*
 * Six elements, each with a status name and a particle, paired into three opposite pairs. classify
 * maps a skill id to an element by looking for keyword substrings in the lowercased full id,
 * including its namespace.
 */
package net.dravalix.revelation;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;

public enum EnvironmentalElement {
    FIRE("Scorched", ParticleTypes.FLAME),
    WATER("Drenched", ParticleTypes.SPLASH),
    EARTH("Eroded", ParticleTypes.ASH),
    WIND("Gale-Torn", ParticleTypes.CLOUD),
    LIGHT("Hallowed", ParticleTypes.END_ROD),
    DARKNESS("Shadowed", ParticleTypes.SOUL);

    private final String stateName;
    private final ParticleOptions particle;

    EnvironmentalElement(String stateName, ParticleOptions particle) {
        this.stateName = stateName;
        this.particle = particle;
    }

    public String stateName() {
        return this.stateName;
    }

    public ParticleOptions particle() {
        return this.particle;
    }

    /**
     * The switch covers all six constants and has no default, so adding a constant will not
     * compile until it is given an opposite here.
     */
    public EnvironmentalElement opposite() {
        return switch (this) {
            case FIRE -> WATER;
            case WATER -> FIRE;
            case EARTH -> WIND;
            case WIND -> EARTH;
            case LIGHT -> DARKNESS;
            case DARKNESS -> LIGHT;
        };
    }

    /**
     * Keyword groups are checked in a fixed order and the first match wins, so "flame_current" is
     * FIRE. Keywords also match inside longer words: "repair" hits "air" and becomes WIND, and
     * "sunder" hits "sun" and becomes LIGHT. A null id or no match returns null.
     */
    public static EnvironmentalElement classify(ResourceLocation skillId) {
        if (skillId == null) {
            return null;
        }
        String text = skillId.toString().toLowerCase(Locale.ROOT);
        if (contains(text, "fire", "flame", "ember", "heat", "thermal", "magma", "blaze")) {
            return FIRE;
        }
        if (contains(text, "water", "tide", "aqua", "ocean", "moist", "rain", "current")) {
            return WATER;
        }
        if (contains(text, "earth", "stone", "pebble", "soil", "sand", "rock", "erosion")) {
            return EARTH;
        }
        if (contains(text, "wind", "gale", "breeze", "air", "storm", "velocity")) {
            return WIND;
        }
        if (contains(text, "light", "holy", "guiding", "radiant", "sun", "hallowed")) {
            return LIGHT;
        }
        if (contains(text, "dark", "shadow", "null", "gloam", "dulling", "abyss", "entropy")) {
            return DARKNESS;
        }
        return null;
    }

    /**
     * Returns true on the first keyword found anywhere in the text.
     */
    private static boolean contains(String text, String... values) {
        for (String value : values) {
            if (text.contains(value)) {
                return true;
            }
        }
        return false;
    }
}
