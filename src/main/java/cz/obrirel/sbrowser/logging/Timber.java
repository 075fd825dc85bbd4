package cz.obrirel.sbrowser.logging;

/**
 * The app's logging facade: every call is handed on to Timber (com.jakewharton.timber), whose
 * planted trees do the logging.
 */
public final class Timber {

    private Timber() {
    }

    /** Logs to logcat with the calling class as the tag. */
    public static class DebugTree extends timber.log.Timber.DebugTree {
    }

    public static void plant(timber.log.Timber.Tree tree) {
        timber.log.Timber.plant(tree);
    }

    public static void v(String message, Object... args) {
        timber.log.Timber.v(message, args);
    }

    public static void d(String message, Object... args) {
        timber.log.Timber.d(message, args);
    }

    public static void d(Throwable t) {
        timber.log.Timber.d(t);
    }

    public static void i(String message, Object... args) {
        timber.log.Timber.i(message, args);
    }

    public static void w(String message, Object... args) {
        timber.log.Timber.w(message, args);
    }

    public static void w(Throwable t) {
        timber.log.Timber.w(t);
    }

    public static void e(String message, Object... args) {
        timber.log.Timber.e(message, args);
    }

    public static void e(Throwable t) {
        timber.log.Timber.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        timber.log.Timber.e(t, message, args);
    }
}
