/*
 * Checked exception whose getMessage returns the ERROR_404 constant, since no constructor sets the
 * message.
 */
package cz.obrirel.sbrowser.synchro.hal;

public class HalTreeDoesNotExistException extends Exception {

    private static final String ERROR_404 = "error_404";
    private String message = ERROR_404;

    @Override
    public String getMessage() {
        return message;
    }
}
