/*
 * Kinds of goal an acquisition objective can set.
 */
package net.dravalix.acquisition;

public enum AcquisitionObjectiveType {
    KNOWLEDGE,
    PRACTICE,
    ANALYZE,
    DIVERSITY,
    DEFEAT,
    BOSS,
    SURVIVE,
    TRAVEL,
    DISCOVER,
    CRAFT,
    MASTERY,
    RESONANCE
}
