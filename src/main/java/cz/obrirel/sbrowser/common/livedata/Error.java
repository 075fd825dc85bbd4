/*
 * Holds either a status with a message, or a caught exception with status -1; msg is never null,
 * because a null or empty message becomes "".
 */
package cz.obrirel.sbrowser.common.livedata;

import android.text.TextUtils;

public class Error {

    private static final int UNDEFINED = -1;

    public final String msg;
    public final int status;
    public final Exception exception;

    public Error(int status, String msg) {
        this.msg = TextUtils.isEmpty(msg) ? "" : msg;
        this.status = status;
        exception = null;
    }

    public Error(Exception e) {
        msg = "";
        status = UNDEFINED;
        exception = e;
    }
}
