/*
 * Runs queued email-push registration jobs by reading an "action" string from the job's input data
 * and dispatching to update, refresh or unregister. A refresh zeroes the stored registration time
 * and then runs the update path. An update proceeds only for a signed-in user whose last
 * successful registration is old enough, and it records a new timestamp only after registration
 * succeeds. Errors from the push layer are swallowed, so any non-null action, including an
 * unrecognised one, ends in success.
 */
package cz.obrirel.sbrowser.synchro.email.gcm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.email.pushserver.EmailPushManager;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.Calendar;

public class EmailRegistrationWorker extends Worker {

    private static final String KEY_ACTION = "action";
    private static final String ACTION_UPDATE_REGISTRATION="updateRegistration";
    private static final String ACTION_REFRESH_REGISTRATION = "refreshRegistration";
    private static final String ACTION_UNREGISTER = "unregister";

    /**
     * Does nothing; enqueueing of the registration update is disabled.
     * @param context
     */
    public static void updateRegistration(Context context){
    }

    /**
     * Does nothing; enqueueing of the registration refresh is disabled.
     * @param context
     */
    public static void refreshRegistration(Context context){
    }

    /**
     * Does nothing; enqueueing of the unregistration is disabled.
     * @param context
     */
    public static void unregister( Context context ) {
    }

    public EmailRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing action is the only case reported as failure; any other string that matches no
        // constant still returns success.
        String action = getInputData().getString(KEY_ACTION);
        if( action == null ){
            return Result.failure();
        }
        if( action.equals(ACTION_UPDATE_REGISTRATION)){
            onUpdateRegistration();
        }else if(action.equals(ACTION_REFRESH_REGISTRATION)){
            onRefreshRegistration();
        }else if(action.equals(ACTION_UNREGISTER)){
            onUnregister();
        }
        return Result.success();

    }

    private void onRefreshRegistration() {
        PersistentConfig config = PersistentConfig.getInstance(getApplicationContext());
        // Zeroing the stored time makes the last registration look as old as possible to the daily
        // check that onUpdateRegistration runs next.
        config.setPushserverRegistrationTime( 0 );
        onUpdateRegistration();
    }

    private void onUnregister(){
        try{
            EmailPushManager.disablePush(getApplicationContext());
        }
        catch ( Exception e ) {

        }
    }
    private void onUpdateRegistration(){
        if(!UserProvider.getUserProvider(Application.getAppContext()).isUser()){
            return;
        }
        PersistentConfig config = PersistentConfig.getInstance(getApplicationContext());
        // re-register at most once a day
        if( !Utils.isExpired( config.getPushserverRegistrationTime() , 86400000L ) ) {
            return;
        }
        try{
            EmailPushManager.enablePush(getApplicationContext());
            // The timestamp is written only after enablePush returns normally, so a failed attempt
            // is retried on the next run instead of waiting a day.
            config.setPushserverRegistrationTime(Calendar.getInstance().getTimeInMillis());
        }catch (Exception e){

        }

    }

}
