/*
 * Delivery channels for alerts, with lowercase ids; parse ignores case and returns null for null
 * or unrecognised names.
 */
package net.dravalix.revelation;

import java.util.Locale;

public enum AlertChannel {
    ACTION_BAR, CHAT, TITLE;
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public static AlertChannel parse(String value) {
        try { return AlertChannel.valueOf(value.toUpperCase(Locale.ROOT)); } catch (RuntimeException ex) { return null; }
    }
}
