/*
 * A checked exception that carries the user and the scope string that user lacks authorization
 * for.
 */
package cz.obrirel.auth.exception;

import cz.obrirel.auth.SznUser;

public class SznAccountNotAuthorized extends Exception {

    public final SznUser user;
    public final String scopes;

    public SznAccountNotAuthorized(SznUser user, String scopes) {
        // The message calls user.getAccountName(), so a null user fails here before either field
        // is set.
        super("Account "+user.getAccountName()+" is not authorized for scopes " + scopes);
        this.user = user;
        this.scopes = scopes;
    }
}
