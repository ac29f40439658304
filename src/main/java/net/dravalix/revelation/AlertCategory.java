/*
 * Alert categories, each with its own cooldown in seconds and a lowercase id; parse ignores case
 * and returns null for null or unknown text.
 */
package net.dravalix.revelation;

import java.util.Locale;

public enum AlertCategory {
    PURSUIT(5), RESONANCE(10), ADAPTATION(15), DISCOVERY(3), COMBAT(2), SPIRITUAL(5), SYSTEM(1);
    private final int cooldownSeconds;
    AlertCategory(int cooldownSeconds) { this.cooldownSeconds = cooldownSeconds; }
    public int cooldownSeconds() { return cooldownSeconds; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public static AlertCategory parse(String value) {
        try { return AlertCategory.valueOf(value.toUpperCase(Locale.ROOT)); } catch (RuntimeException ex) { return null; }
    }
}
