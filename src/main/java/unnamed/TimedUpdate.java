package unnamed;

/**
 * Subclasses apply an update given the time in two forms.
 */
public abstract class TimedUpdate {

    public abstract void apply(float time, long timeMillis, FrameContext context);
}
