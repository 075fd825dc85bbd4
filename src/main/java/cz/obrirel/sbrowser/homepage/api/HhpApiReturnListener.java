package cz.obrirel.sbrowser.homepage.api;

/**
 * Optional abstract callbacks for all HHP API methods
 */
public abstract class HhpApiReturnListener<T> {

    // By default when an error occurs, method batch execution stops
    public static final boolean DEFAULT_ERROR_RETURN = false;

    public void onHhpMethodReturn(HhpApiMethod method, T returnValue) { }

    /**
     * Logs the error and returns false, which drops the rest of the batch. Override and return
     * true to go on with the next method.
     */
    public boolean onHhpMethodError(HhpApiMethod method, String error) {
        HhpApiException.logException(method.name + " - " + error);
        return DEFAULT_ERROR_RETURN;
    }

    /**
     * Package-private wrapper: the fatal error is always logged before the subclass hook, and
     * overrides cannot skip it.
     */
    void onHhpMethodFatalErrorBase(HhpApiMethod method, String error) {
        HhpApiException.logException(method.name + " - FATAL:" + error);
        onHhpMethodFatalError(method, error);
    }

    public abstract void onHhpMethodFatalError(HhpApiMethod method, String error);

}
