// Stand-in for Architectury's EventResult: a listener's verdict (pass, or interrupt with a value).
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) { this.interrupt = interrupt; this.value = value; }

    public static EventResult pass() { return PASS; }
    public static EventResult interrupt(Boolean value) { return new EventResult(true, value); }
    public boolean interruptsFurtherEvaluation() { return interrupt; }
    public Boolean value() { return value; }
}
