/*
 * Formats a String argument as an HTML bold label ending in a colon.
 */
package cz.obrirel.emailclient.userreport.viewmodel;

import kotlin.jvm.functions.Function1;

public final class UserReportSendLambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        // "Device" gives "<b>Device:</b>", and null concatenates as "null".
        return "<b>" + ((String) obj) + ":</b>";
    }
}
