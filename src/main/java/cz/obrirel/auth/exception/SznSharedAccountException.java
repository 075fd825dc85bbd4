package cz.obrirel.auth.exception;

/**
 * Exception describing an error by its text, name and message.
 * It can be created either from these strings or by wrapping another throwable.
 */
public class SznSharedAccountException extends Exception {
    public final String error;
    public final String errorName;
    public final String errorMessage;
    public final Throwable errorThrowable;

    /**
     * errorThrowable stays null, and errorMessage also becomes the exception message.
     */
    public SznSharedAccountException(String error, String errorName, String errorMessage) {
        super(errorMessage);
        this.error = error;
        this.errorName = errorName;
        this.errorMessage = errorMessage;
        this.errorThrowable = null;
    }

    /**
     * All strings are derived from throwable, which must be non-null. For new
     * IOException("timeout"), error is "java.io.IOException: timeout", errorName is
     * "java.io.IOException" and errorMessage is "timeout".
     */
    public SznSharedAccountException(Throwable throwable) {
        super(throwable);
        this.errorThrowable = throwable;
        this.error = throwable.toString();
        this.errorMessage = throwable.getMessage();
        this.errorName = throwable.getClass().getName();
    }
}
