/*
 * Receives application log lines, split into console and error output, each with its source
 * location.
 */
package cz.obrirel.emailclient.core.jni.log;

public interface IAppLoggingCallbacks {

    void logAppConsole(SourceLocation location, String message);

    void logAppError(SourceLocation location, String message);
}
