package cz.obrirel.sbrowser.push;

import android.content.Context;

import unnamed.PushMessage;

public interface IFcmReceiver {

    String getServiceName();

    String getCertificate();

    String getRegisterId();

    /**
     * Implementations return false for messages not meant for them or with invalid data.
     */
    boolean processMessage(PushMessage pushMessage, Context context);
}
