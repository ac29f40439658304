/*
 * Routes by which a catalog skill can be obtained, each with a fixed display label returned by
 * displayName.
 */
package net.dravalix.acquisition;

public enum AcquisitionRoute {
    TRAINING("Training Manual"),
    ANALYSIS("Creature Analysis"),
    TRIAL("Codex Trial"),
    AWAKENING("Awakening Journey"),
    EVOLUTION("Evolution Ordeal");

    private final String displayName;

    AcquisitionRoute(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
