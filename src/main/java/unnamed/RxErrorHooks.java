/*
 * Global error handling for reactive streams, plus a set of paired converters built once in the
 * static initializer. reportError normalizes the throwable and sends it to the application's Rx
 * error handler when errorHandler is set. Otherwise it prints the error and passes it to the
 * current thread's uncaught-exception handler. callNonNull runs a scheduler callable and rejects a
 * null result.
 */
package unnamed;

import cz.obrirel.sbrowser.Application;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

import java.util.concurrent.Callable;

public abstract class RxErrorHooks {
    /**
     * Volatile, so a handler installed on one thread is visible to reportError on any other; it is
     * read once for each report.
     */
    public static volatile MultiTaskHandler errorHandler;
    /**
     * Each converter pairs two objects, each of which is constructed with a kind number.
     */
    public static final TwoWayConverter FIRST;
    public static final TwoWayConverter SECOND;
    public static final TwoWayConverter THIRD;
    public static final TwoWayConverter FOURTH;
    public static final TwoWayConverter FIFTH;
    public static final TwoWayConverter SIXTH;
    public static final TwoWayConverter SEVENTH;
    public static final TwoWayConverter EIGHTH;
    public static final TwoWayConverter NINTH;
    public final int kind;

    static {
        KindedFunction function20 = new KindedFunction(20);
        KindedOperator operator7 = new KindedOperator(7);
        FIRST = new TwoWayConverter(function20, operator7);
        KindedFunction function21 = new KindedFunction(21);
        KindedFunction function22 = new KindedFunction(22);
        SECOND = new TwoWayConverter(function21, function22);
        KindedFunction function23 = new KindedFunction(23);
        KindedFunction function24 = new KindedFunction(24);
        THIRD = new TwoWayConverter(function23, function24);
        KindedFunction function25 = new KindedFunction(25);
        KindedFunction function26 = new KindedFunction(26);
        FOURTH = new TwoWayConverter(function25, function26);
        KindedFunction function27 = new KindedFunction(27);
        KindedFunction function28 = new KindedFunction(28);
        FIFTH = new TwoWayConverter(function27, function28);
        KindedFunction function29 = new KindedFunction(29);
        KindedOperator operator0 = new KindedOperator(0);
        SIXTH = new TwoWayConverter(function29, operator0);
        KindedOperator operator1 = new KindedOperator(1);
        KindedOperator operator2 = new KindedOperator(2);
        SEVENTH = new TwoWayConverter(operator1, operator2);
        KindedOperator operator3 = new KindedOperator(3);
        KindedOperator operator4 = new KindedOperator(4);
        EIGHTH = new TwoWayConverter(operator3, operator4);
        KindedOperator operator5 = new KindedOperator(5);
        KindedOperator operator6 = new KindedOperator(6);
        NINTH = new TwoWayConverter(operator5, operator6);
    }

    public RxErrorHooks() {
        // This is the only constructor, so kind is always 2 and toString always returns the string
        // form of create's result.
        kind = 2;
    }

    public static ScheduleSource callNonNull(final Callable callable) {
        // Any throwable, including the null-result error, is passed to ErrorUtils.propagate and
        // whatever that returns is thrown.
        try {
            final Object result = callable.call();
            NullChecks.requireNonNull(result, "Scheduler Callable result can't be null");
            // A result of the wrong type fails this cast inside the try, so it also goes through
            // propagate.
            return (ScheduleSource) result;
        }
        catch (Throwable throwable) {
            throw ErrorUtils.propagate(throwable);
        }
    }

    public static void reportError(Throwable throwable) {
        final MultiTaskHandler onError = errorHandler;
        if (throwable == null) {
            // A null throwable becomes a NullPointerException and is then reported like any other
            // error.
            throwable = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(throwable instanceof OnErrorNotImplementedException) && !(throwable instanceof MissingBackpressureException)
                && !(throwable instanceof IllegalStateException) && !(throwable instanceof NullPointerException)
                && !(throwable instanceof IllegalArgumentException) && !(throwable instanceof CompositeException)) {
            // Anything that does not point to a bug is reported as undeliverable.
            throwable = new UndeliverableException("The exception could not be delivered to the consumer because it has already canceled/disposed the flow or the exception has nowhere to go to begin with. Further reading: https://github.com/ReactiveX/RxJava/wiki/What's-different-in-2.0#error-handling | " + throwable, throwable);
        }
        // With a handler installed, Application.handleRxError receives the error and reporting
        // stops there. If that call throws, the new exception is printed and sent to the thread's
        // uncaught handler, and then the original error follows the same path.
        if (onError != null) {
            try {
                Application.handleRxError(throwable);
                return;
            }
            catch (Throwable sink) {
                sink.printStackTrace();
                final Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, sink);
            }
        }
        // Reached when no handler is set or when the handler itself threw.
        throwable.printStackTrace();
        final Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }

    @Override
    public String toString() {
        if (this.kind != 2) {
            return super.toString();
        }
        return create().toString();
    }

    /**
     * Subclasses supply the object whose string form toString returns.
     */
    public abstract Object create();
}
