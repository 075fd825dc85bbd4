/*
 * Contract for push handlers: each reports its registration identifiers and processes or declines
 * an incoming message.
 */
package cz.obrirel.sbrowser.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public interface IFcmReceiver {

    String getServiceName();

    String getCertificate();

    String getRegisterId();

    boolean processMessage(RemoteMessage pushMessage, Context context);
}
