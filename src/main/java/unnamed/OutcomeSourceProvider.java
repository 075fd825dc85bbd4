package unnamed;

/**
 * Base provider whose defaults are no outcome config and the ka3.c clock, while each subclass must
 * supply the timeout.
 */
public abstract class OutcomeSourceProvider {
    public n12 getOutcomeConfig() {
        return null;
    }

    public hm4 getClock() {
        hm4.a.getClass();
        return ka3.c;
    }

    public abstract Long getTimeoutMillis();
}
