/*
 * Receives a broadcast and ignores it, since onReceive has an empty body.
 */
package cz.obrirel.sbrowser.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
