/*
 * Holds observable state and frame timestamps for a named transition. The observable fields start
 * at time zero, progress zero, speed one, started true and stopped false. The nanosecond
 * timestamps start at -1. The given name, with " source" or " target" appended, builds the two
 * labels.
 */
package unnamed;

public final class TransitionState {
    public final LongState startTime = new LongState(0L);
    public final ValueState startedFlag = StateFactory.createState(Boolean.TRUE);
    public final FloatState progress = new FloatState(0.0f);
    public final FloatState speed = new FloatState(1.0f);
    public final ValueState stoppedFlag = StateFactory.createState(Boolean.FALSE);
    public final Label sourceLabel;
    public final Label targetLabel;
    public long startNanos = -1;
    public long endNanos = -1;
    public long lastNanos = -1;
    public long frameNanos = -1;

    public TransitionState(String str) {
        this.sourceLabel = new Label(str.concat(" source"));
        this.targetLabel = new Label(str.concat(" target"));
    }
}
