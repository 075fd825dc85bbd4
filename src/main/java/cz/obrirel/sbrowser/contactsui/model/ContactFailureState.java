/*
 * Failure state with an error flag and message; BaseFragment logs the message and opens the
 * failure screen.
 */
package cz.obrirel.sbrowser.contactsui.model;

public class ContactFailureState implements ContactState {
    public final String errorMessage;
    public final boolean error;

    public ContactFailureState(boolean error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }
}
