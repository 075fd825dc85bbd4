// Stand-in for the legacy Google Cloud Messaging receiver service (play-services-gcm, not served):
// a started service that hands each delivered GCM intent to the matching callback.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String type = extras.getString("message_type");
            String messageId = extras.getString("google.message_id");
            if (type == null || "gcm".equals(type)) {
                String from = extras.getString("from");
                extras.remove("from");
                extras.remove("message_type");
                onMessageReceived(from, extras);
            } else if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(messageId);
            } else if ("send_error".equals(type)) {
                onSendError(messageId, extras.getString("error"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
