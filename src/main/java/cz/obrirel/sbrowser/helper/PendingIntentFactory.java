/*
 * Builds a pending intent that opens MainActivity tagged with a request-code extra. getRequestCode
 * reads that extra back from a received intent, or returns RC_UNDEFINED when it is absent.
 */
package cz.obrirel.sbrowser.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.MainActivity;

public class PendingIntentFactory {

    public static final int RC_OPEN_SETTINGS = 150;
    public static final int RC_UNDEFINED = -150;

    private static final String KEY_REQUEST_CODE = "pi_request_code";

    public static int getRequestCode(Intent intent) {
        return IntentUtils.getIntExtra(intent, KEY_REQUEST_CODE, RC_UNDEFINED);
    }

    public static PendingIntent createPendingIntentToOpenSettings(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, RC_OPEN_SETTINGS);
        intent.setAction(Long.toString(System.currentTimeMillis())); // to make all intents unique

        // RC_OPEN_SETTINGS is both the pending intent's request code and the extra that
        // getRequestCode later returns.
        return PendingIntent.getActivity(context, RC_OPEN_SETTINGS, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
