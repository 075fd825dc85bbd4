/*
 * Checked exception holding the numeric status of a failed request, either given directly or
 * copied from a response's status field.
 */
package cz.obrirel.sbrowser.tfa.core.exception;

import cz.obrirel.sbrowser.common.network.response.BaseResponse;

public class RequestFailedException extends Exception {

    private static final long serialVersionUID = 3902106064229704733L;

    /**
     * Set once by either constructor; no message or cause is attached.
     */
    public final int status;

    public RequestFailedException(int status) {
        super();
        this.status = status;
    }

    public RequestFailedException(BaseResponse response) {
        super();

        status = response.status;
    }
}
