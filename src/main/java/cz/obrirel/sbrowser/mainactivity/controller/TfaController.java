/*
 * Ties two-factor sign-in work to an activity's lifecycle. onCreate keeps only a weak reference to
 * the context and refreshes the push registration. onStart posts a request fetch with that context
 * if it is still alive, and onDestroy clears the reference. onCreate must run before onStart or
 * onDestroy, because both dereference the field without a null check.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cz.obrirel.sbrowser.push.tfa.TfaPushRegistrationWorker;
import cz.obrirel.sbrowser.tfa.resolving.TfaRequestObtainerService;

import java.lang.ref.WeakReference;

public class TfaController extends BaseActivityController {

    private WeakReference<Context> activityContextReference;

    public static void tryToObtainRequest(Context context) {
        tryToObtainRequestNow(context);
    }

    private static void tryToObtainRequestNow(Context context) {
        TfaRequestObtainerService.tryToObtainRequest(context);
    }

    @Override
    public void onCreate(Context context) {
        activityContextReference = new WeakReference<>(context);
        TfaPushRegistrationWorker.updateRegistration(context);
    }

    @Override
    public void onStart() {
        Context context = activityContextReference.get();
        if (context != null) {
            // A zero delay still defers the fetch until the current main-thread message, including
            // the rest of onStart, has finished.
            new Handler(Looper.getMainLooper()).postDelayed(() -> TfaController.tryToObtainRequest(context), 0);
        }
    }

    @Override
    public void onDestroy() {
        activityContextReference.clear();
    }
}
