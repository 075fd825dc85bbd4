/*
 * Keeps a floating voice-assistant widget on screen as a foreground service and turns recognized
 * voice commands into app launches, alarms, timers and a timed pause of listening. start() checks
 * the microphone permission before starting the service. onCreate binds the recognition service,
 * sets up speech output, posts the ongoing notification and inflates the widget.
 * RecognitionReceiver then receives the recognition broadcasts and dispatches each skill from
 * switchSkill. Requests made before the binding connects are stored in rsStartWhenReady and
 * replayed by rsConnection. Widget calls made from receivers and timer threads are posted to a
 * main-thread handler, and snooze progress goes out through Application.icc events 501 to 503.
 */
package cz.obrirel.sbrowser.krasty.floating;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.Manifest;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cz.obrirel.libspeech.RecognitionService;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.notification.NotificationManagerHelper;
import cz.obrirel.sbrowser.helper.AppReference;
import cz.obrirel.sbrowser.helper.IntentCreator;
import cz.obrirel.sbrowser.helper.PendingIntentFactory;
import cz.obrirel.sbrowser.helper.RunnableParam;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.krasty.speech.Skills;
import cz.obrirel.sbrowser.krasty.speech.SpeechRecognitionError;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Rotation events are passed to the widget, and Icc events 600 and 601 hide or show it after a
 * delay.
 */
public class FloatingKrastyService extends Service implements ScreenOrientationReceiver.OrientationChangeListener, Icc.IccListener {

    public static final String TAG = FloatingKrastyService.class.getCanonicalName();
    /**
     * Every extra and action key starts with the canonical class name, so these keys cannot
     * collide with keys from other components.
     */
    public static final String EXTRA_SERVICE_START_DEMAND = TAG + ".START_DEMAND";
    public static final String EXTRA_GOOGLE_SPEECH_ACQUIRE = TAG + ".GOOGLE_SPEECH";
    /**
     * This is the action of the broadcasts exchanged with the external speech client. TYPE holds
     * an ExternalGoogleRecognitionSignal ordinal, DATA holds that signal's payload, and OP holds a
     * GoogleRecognitionControlOperation ordinal.
     */
    public static final String SZN_GOOGLE_VOICE_ACTION = TAG + ".GOOGLE_VOICE_ACTION";
    public static final String SZN_GOOGLE_VOICE_TYPE = TAG + ".GOOGLE_VOICE_TYPE";
    public static final String SZN_GOOGLE_VOICE_DATA = TAG + ".GOOGLE_VOICE_DATA";
    public static final String SZN_GOOGLE_VOICE_OP = TAG + ".GOOGLE_VOICE_OP";
    public static final String EXTRA_PURGE_SPEECH_SNOOZE = TAG + ".SPEECH_SNOOZE";

    private FloatingKrasty floatingKrasty;
    private Handler handler;
    /**
     * This is the delay before an Icc show or hide event takes effect; each new event restarts the
     * wait.
     */
    private static final long ACTIVITY_TRANSITION_INTERVAL = 1500; //in ms

    private boolean snoozeOn; //if speech recognition snooze is turned on
    private Context context;
    /**
     * The notifier task counts this down by 1000 every second, so during a snooze it holds the
     * remaining time rather than the requested total.
     */
    private long snoozeDuration; //in milliseconds
    /**
     * A cancelled Timer cannot schedule again, so after every cancel this field gets a new Timer;
     * the same holds for snoozeTimerNotifier.
     */
    private Timer snoozeTimer; //to stop speech recognition for specific duration
    private Timer snoozeTimerNotifier; //to notify how much time is left before snooze ends
    /**
     * The same id is passed to startForeground and to the helper that hides the notification on
     * older platforms.
     */
    private static final int ONGOING_NOTIF_ID = 1;
    private TextToSpeech tts; //text-to-speech engine
    /**
     * This flag becomes true only after both the voice setup and setLanguage succeed in onInit.
     */
    boolean ttsInitialized=false; //not ready for use

    //parametry pro TTS engine
    Bundle ttsParams = new Bundle();

    /**
     * Spusti sluzbu - pokud uz bezi, nevykona se nic
     * @param context kontext aplikace
     */
    public static void start(Context context) {
        // A null params bundle means the start intent carries no extras.
        start(context, null);
    }

    /**
     * Spusti sluzbu - pokud uz bezi, nevykona se nic
     * @param context kontext aplikace
     * @param params pripadne parametry spusteni sluzby - null pokud se nemaji posilat
     */
    public static void start(Context context, Bundle params) {
        // Without RECORD_AUDIO the service is not started. A high-priority notification is posted
        // instead, and tapping it opens MainActivity in a fresh task.
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent =PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
            NotificationCompat.Builder notifyBuilder = NotificationManagerHelper.getInstance()
                    .getGenericNotificationBuilder(null)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(context.getString(R.string.permission_record_audio_notification_title))
                    .setContentText(context.getString(R.string.permission_record_audio_explanation))
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(pendingIntent);
            NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(context);
            // The fixed id makes repeated calls replace one notification instead of stacking new
            // ones.
            mNotifyMgr.notify(304, notifyBuilder.build());
        } else {
            Intent i = new Intent(context, FloatingKrastyService.class);
            i.addFlags(Intent.FLAG_FROM_BACKGROUND);
            if (params != null) {
                i.putExtras(params);
            }
            // From Android O a service started from the background must go through
            // startForegroundService and then call startForeground soon after; onCreate does that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }
    }

    /**
     * Zastavi bezici sluzbu
     * @param context kontext aplikace
     */
    public static void stop(Context context) {
        // stopService leads to onDestroy, which cancels the timers, unbinds recognition and
        // unregisters the receivers.
        context.stopService(new Intent(context, FloatingKrastyService.class));
    }

    @Override public void onCreate() {
        super.onCreate();

        // The service itself is the context; the inner classes use it for toasts, analytics and
        // stop().
        context=this;
        // The handler is tied to the main looper. Widget calls coming from broadcast receivers and
        // Timer threads are posted here so they run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // The recognition receiver is registered and the service bound first. The connection
        // callback arrives on the main thread after onCreate returns, so floatingKrasty is already
        // set when a queued request runs.
        bindRecognition(); //registrace detekcie slov

        //init of TTS engine
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If init fails or the Czech locale is not reported as LANG_AVAILABLE, nothing is
                // logged and ttsInitialized stays false.
                if(status== TextToSpeech.SUCCESS) { //inicializacia TTS uspesna
                    int result;
                    Locale loc= new Locale("cs");
                    //check, if needed locale is available for use
                    if(tts.isLanguageAvailable(loc)==TextToSpeech.LANG_AVAILABLE) {
                        Set<String> buff = new HashSet<>();
                        buff.add("male");
                        // The voice is built with the "male" feature and marked as requiring
                        // network.
                        Voice v = new Voice("cs-CZ-language",loc,500,100,true,buff); //constructing desired Voice
                        tts.setVoice(v); //set the Voice as default

                        tts.setPitch(0.7f); //set pitch - how deep is the voice
                        // Any setLanguage result other than LANG_AVAILABLE is reported as a
                        // non-fatal exception that includes the result code.
                        if ((result=tts.setLanguage(loc)) == TextToSpeech.LANG_AVAILABLE) { //set language as default
                            //saving default parameters for TTS
                            ttsParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, 9);
                            // These volume and pan values travel with every speak call, because
                            // onAlarm passes ttsParams.
                            ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 0.7f);
                            ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_PAN, 0.0f);

                            // Passing null clears any utterance progress listener, so the service
                            // gets no per-utterance callbacks.
                            tts.setOnUtteranceProgressListener(null);     //listener for speech synthesis
                            ttsInitialized=true; //probehla uspesna init
                        } else {
                            Analytics.logNonFatalException(new IllegalAccessException(String.format(Locale.ENGLISH, "TTS: language setting failed: %d", result)));
                        }
                    }
                }
            }
        });

        // The ongoing notification is built and startForeground is called inside onCreate, which
        // meets the foreground deadline of the startForegroundService path in start().
        NotificationCompat.Builder notificationBuilder = NotificationManagerHelper.getInstance().getGenericNotificationBuilder(null);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        // The widget's display name is formatted into the title template.
        notificationBuilder.setContentTitle(String.format(getString(R.string.floating_krasty_notification_title), getString(R.string.pref_floating_seznam)));
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // show settings action
        notificationBuilder.addAction(R.drawable.ic_stat_seznam, getString(R.string.menu_settings), PendingIntentFactory.createPendingIntentToOpenSettings(this));
        startForeground(ONGOING_NOTIF_ID, notificationBuilder.build());
        // Below N_MR1 the helper hides the notification that has the same ongoing id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            ForegroundServiceHideNotificationHelper.hide(this, ONGOING_NOTIF_ID);
        }

        Log.d(TAG, "service UI being initialized");
        // The layout is inflated with no parent, and its root must be a FloatingKrasty or this
        // cast throws ClassCastException.
        floatingKrasty = (FloatingKrasty) LayoutInflater.from(this).inflate(R.layout.floating_krasty, null);
        Log.d(TAG, "service UI has been initialized");
        floatingKrasty.setSlideListener(new SlideListener());
        // The receiver works on the application context, so onDestroy unregisters it through the
        // application context as well.
        screenOrientationReceiver = new ScreenOrientationReceiver(context.getApplicationContext(), this);

        snoozeOn=false;
        snoozeTimer=new Timer();
        snoozeTimerNotifier=new Timer();
        // These two registrations must match the two unregister calls in onDestroy.
        Application.icc.register(600,this);
        Application.icc.register(601,this);
    }

    @Override public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service. All flags then read
        // false, so only updateVisibility runs.
        boolean googleSpeech = (intent != null && intent.getBooleanExtra(EXTRA_GOOGLE_SPEECH_ACQUIRE, false));
        boolean thisIsSnoozePurge = (intent != null && intent.getBooleanExtra(EXTRA_PURGE_SPEECH_SNOOZE, false));
        // A purge request acts only while a snooze is running. It cancels both timers, binds
        // recognition again, updates visibility and creates new timers, because cancelled ones
        // cannot be reused.
        if(thisIsSnoozePurge && snoozeOn) {
            snoozeTimer.cancel();
            snoozeTimer.purge();
            snoozeTimerNotifier.cancel();
            snoozeTimerNotifier.purge();
            bindRecognition();
            updateVisibility();
            snoozeOn=false;
            snoozeTimer = new Timer();
            snoozeTimerNotifier=new Timer();
        }

        if(googleSpeech) {
            // The controller is created once and kept, so onDestroy has one instance to
            // unregister.
            if (googleRecognitionIntentController == null)
                googleRecognitionIntentController = new ExternalGoogleRecognitionController();
            ContextCompat.registerReceiver(this, googleRecognitionIntentController,
                    new IntentFilter(SZN_GOOGLE_VOICE_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

            // If recognition is unbound and no snooze is running, the request is stored and
            // replayed from onServiceConnected. Otherwise it goes straight to rs.
            if(!rsIsBound && !snoozeOn)
                rsStartWhenReady = WhenReadyOp.GoogleResult;
            else
                rs.startGoogleListeningForResults(new ExternalGoogleRecognitionReceiver(), true);
        } else {
            // A start demand shows the widget briefly and hides it again; any other start sets
            // visibility by whether a home launcher is on top.
            boolean show = (intent != null && intent.getBooleanExtra(EXTRA_SERVICE_START_DEMAND, false));
            if (!show) {
                updateVisibility();
            } else {
                handler.post(() -> floatingKrasty.showAndHide());
            }
        }

        // START_STICKY has the system recreate the service after it is killed, and it then
        // delivers a null intent.
        return START_STICKY;
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Cancelling both timers first stops scheduled snooze tasks from binding recognition again
        // after teardown.
        snoozeOn=false;
        snoozeTimer.cancel();
        snoozeTimer.purge();
        snoozeTimerNotifier.cancel();
        snoozeTimerNotifier.purge();
        // The current enabled setting is passed as persistOff. When the feature is enabled,
        // destroying the service stores it as disabled and hides the widget persistently.
        unbindRecognition(PersistentConfig.getInstance(floatingKrasty.getContext()).isFloatingSeznamEnabled());
        if(tts != null){
            tts.stop();
            tts.shutdown();
            ttsInitialized = false;
        }
        Application.icc.unregister(600,this);
        Application.icc.unregister(601, this);

        // The controller exists only if an external speech request arrived, so it is unregistered
        // only in that case.
        if(googleRecognitionIntentController != null)
            unregisterReceiver(googleRecognitionIntentController);

        context.getApplicationContext().unregisterReceiver(screenOrientationReceiver);

        Analytics.onStop();
        // Passing true also removes the ongoing notification.
        stopForeground(true);
    }

    /**
     * A slide with activate true starts listening, or queues that start if recognition is not yet
     * bound. A shut-down gesture stops the whole service.
     */
    private class SlideListener implements FloatingKrasty.FloatingKrastySlideListener {
        @Override public void onSlide(boolean activate) {
            switchSearch(activate);
        }

        @Override public void onShutDown() {
            FloatingKrastyService.stop(context);
        }
    }

    /**
     * The service is only started, never bound, so it returns no binder.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The queued operation and the bound flag are cleared first, so a connection that is still
     * pending replays nothing. Unregistering and unbinding happen only while rsIsReady is true,
     * which makes a second call skip them instead of unregistering twice.
     */
    private void unbindRecognition(boolean persistOff) {
        rsStartWhenReady = WhenReadyOp.NoOp;
        rsIsBound = false;
        if(rsIsReady) {
            rsIsReady=false;
            unregisterReceiver(rsBroadcastReceiver);
            unbindService(rsConnection);
        }

        if (persistOff) {
            PersistentConfig.getInstance(floatingKrasty.getContext()).setFloatingSeznamEnabled(false);
        }
        floatingKrasty.hideWidget(persistOff);
    }

    private void updateVisibility() {
        updateVisibility((ActivityManager) getSystemService(ACTIVITY_SERVICE),
                getPackageManager());
    }

    /**
     * The widget is shown only while a home-screen activity is the top activity, and hidden
     * otherwise.
     */
    private void updateVisibility(ActivityManager activityManager, PackageManager packageManager) {
        if (isLauncherOnForeground(activityManager, packageManager)) {
            postShow();
        } else {
            postHide(false);
        }
    }

    /**
     * The top activity of the most recent task is compared by class name with every activity that
     * resolves the HOME intent. Any exception, for example from an empty task list, counts as
     * launcher in foreground, so the widget is shown rather than hidden.
     */
    private boolean isLauncherOnForeground(ActivityManager activityManager, PackageManager packageManager) {
        try {
            List< ActivityManager.RunningTaskInfo > tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo currentTask = tasks.get(0);

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            List < ResolveInfo > activities = packageManager.queryIntentActivities(homeIntent, 0);

            for(ResolveInfo activity : activities){
                if(activity.activityInfo.name.equals(currentTask.topActivity.getClassName())){
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * isShown is checked on the calling thread, and a show is posted only when the widget is not
     * already visible.
     */
    private void postShow() {
        if (!floatingKrasty.isShown()) {
            handler.post(() -> floatingKrasty.show());
        }
    }

    /**
     * persistOff forces a hide post even when the widget is not shown.
     */
    private void postHide(boolean persistOff) {
        if (floatingKrasty.isShown() || persistOff) {
            handler.post(() -> floatingKrasty.hide(true));
        }
    }

    /**
     * Every pending runnable on the handler is removed, not only earlier Icc ones, so a queued
     * show, closeDown or showAndHide is dropped too. Only the last event within 1500 ms acts. For
     * example, 600 followed by 601 half a second later results in a single show, 1500 ms after the
     * 601.
     */
    @Override
    public void onIccEvent(final int eventId, Bundle args) {
        handler.removeCallbacksAndMessages(null);
        // The event id is carried into run as arg; ids other than 600 and 601 match no case and do
        // nothing.
        handler.postDelayed(new RunnableParam<Integer>(eventId) {
            @Override public void run(Integer arg) {
                switch (arg) {
                    case 600:
                        postHide(false);
                        break;
                    case 601:
                        postShow();
                        break;
                }
            }
        }, ACTIVITY_TRANSITION_INTERVAL);
    }

    @Override public void onOrientationChanged(int orientation) {
        floatingKrasty.onOrientationChanged();
    }

    /**
     * This tells onServiceConnected what to do once recognition binds. Normal starts keyword
     * listening, GoogleResult starts external listening, and NoOp does nothing.
     */
    private enum WhenReadyOp{
        Normal,
        GoogleResult,
        NoOp
    }


    private ExternalGoogleRecognitionController googleRecognitionIntentController = null;
    /**
     * Handles Stop or Cancel requests from the external client. A missing OP extra reads as -1,
     * which ordinalOf maps to NoOp, so the switch ignores it.
     */
    private class ExternalGoogleRecognitionController extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(SZN_GOOGLE_VOICE_ACTION)){
                Log.d(TAG,String.format("google service notification: %s",
                        GoogleRecognitionControlOperation.ordinalOf(intent.getIntExtra(SZN_GOOGLE_VOICE_OP, -1))));
                switch (GoogleRecognitionControlOperation.ordinalOf(intent.getIntExtra(SZN_GOOGLE_VOICE_OP, -1))){
                    case Stop:
                        rs.stopGoogleListeningForResults(true);
                        break;
                    case Cancel:
                        rs.cancelGoogleListeningForResults();
                        break;
                }
            }
        }
    }
    /**
     * Each forwarded RecognitionListener callback becomes a broadcast whose TYPE is the signal's
     * ordinal. Receivers decode it with ExternalGoogleRecognitionSignal.ordinalOf, so the enum
     * order is part of the protocol. RMS, buffer and event callbacks are not forwarded.
     */
    private class ExternalGoogleRecognitionReceiver implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnReadyForSpeech.ordinal())
                    .putExtra(SZN_GOOGLE_VOICE_DATA, params);
            sendBroadcast(i);
        }

        @Override
        public void onBeginningOfSpeech() {
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnBeginningOfSpeech.ordinal());
            sendBroadcast(i);
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnEndOfSpeech.ordinal());
            sendBroadcast(i);
        }

        @Override
        public void onError(int error) {
            // Unlike the other signals, the error payload is a plain int code rather than a
            // Bundle.
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnError.ordinal())
                    .putExtra(SZN_GOOGLE_VOICE_DATA, error);
            sendBroadcast(i);
        }

        @Override
        public void onResults(Bundle results) {
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnResults.ordinal())
                    .putExtra(SZN_GOOGLE_VOICE_DATA, results);
            sendBroadcast(i);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Intent i = new Intent(SZN_GOOGLE_VOICE_ACTION);
            i.putExtra(SZN_GOOGLE_VOICE_TYPE, ExternalGoogleRecognitionSignal.OnPartialResults.ordinal())
                    .putExtra(SZN_GOOGLE_VOICE_DATA, partialResults);
            sendBroadcast(i);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }


    /**************************
     *
     *  Screen rotation
     *
     **************************/

    private ScreenOrientationReceiver screenOrientationReceiver = null;

    /**
     * When bound, only a true argument starts listening. When not bound, either argument queues
     * Normal, and onServiceConnected later calls switchSearch(true).
     */
    private void switchSearch(boolean pause) {
        if (rsIsBound && pause)
            rs.startListening();
        else if(!rsIsBound)
            rsStartWhenReady = WhenReadyOp.Normal;
    }

    /**
     * The receiver is registered before binding so that no broadcast from the service is missed.
     * rsIsReady is set at once, before the connection arrives, and marks that both steps must be
     * undone in unbindRecognition.
     */
    private void bindRecognition() {
        //inicializacia detekcie kluc. slova
        ContextCompat.registerReceiver(this, rsBroadcastReceiver, new IntentFilter(RecognitionService.class.getCanonicalName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(this, RecognitionService.class);
        intent.putExtra("RCAllowGoogle", true);
        bindService(intent, rsConnection, BIND_AUTO_CREATE);
        rsIsReady=true;
    }

    //pre Seznam Recognition - kluc. slovo
    private class RecognitionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(RecognitionService.class.getCanonicalName())) {
                // The callback type comes from "RCCallbackTypeKey", and a missing extra defaults
                // to the Error ordinal.
                switch (RecognitionService.RCServiceEnum.ordinalOf(intent.getIntExtra("RCCallbackTypeKey",RecognitionService.RCServiceEnum.Error.ordinal()))) {
                    case Keyword:
                        Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_HOTWORD);
                        // A keyword hit opens the widget so it can take the command that follows.
                        handler.post(() -> floatingKrasty.openUp());
                        break;
                    case NoMatch:
                        final String commandassembly = intent.getStringExtra("RCDataKey");
                        handler.post(() -> floatingKrasty.closeDown());
                        Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_NO_MATCH.addParam("command_params", commandassembly));
                        break;
                    case Error:
                        // A missing action id reads as 666, which falls to the non-fatal report.
                        // Id 6 alone is logged as a timeout event instead of an exception.
                        final int errID = intent.getIntExtra("RCActionKey",666);
                        final String description = intent.getStringExtra("RCDataKey");
                        if(errID == 6)
                            Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_TIMEOUT);
                        else
                            Analytics.logNonFatalException(new SpeechRecognitionError(errID,description));
                        handler.post(() -> floatingKrasty.closeDown());
                        break;
                    case Service:
                        // A recognized skill arrives as an action id plus a list of string slots
                        // filled from the utterance.
                        switchSkill(intent.getIntExtra("RCActionKey",-1), intent.getStringArrayListExtra("RCDataKey"));
                        break;
                }
            }
        }

        /**
         * switchLock stays false for most skills, so the widget closes down after the action. It
         * is set to true when the widget should stay as it is: Open with no data, or a Close that
         * stops the service. The snooze path returns early and skips closeDown too.
         */
        private void switchSkill(int actionId, ArrayList<String> data) {
            boolean switchLock = false;
            switch (Skills.SkillEnum.fromValue(actionId)){
                case Fulltext:
                    Bundle extras;
                    // With no words, a plain search opens. Otherwise non-empty slots are joined by
                    // spaces and trimmed, so ["a","","b"] becomes "a b".
                    if (data.isEmpty()) {
                        Log.d(TAG, String.format("Fulltext: %s", "<data empty>"));
                        extras = IntentCreator.createBundleForSeznamSearch();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (String entry : data) {
                            if (!entry.isEmpty()) {
                                sb.append(entry);
                                sb.append(' ');
                            }
                        }
                        Log.d(TAG, String.format("Fulltext: %s", sb.toString().trim()));
                        extras = IntentCreator.createBundleForSeznamSearch(sb.toString().trim());
                    }

                    launchApp(AppReference.SEZNAM_SBROWSER, extras, "hledej (fulltextem)", data);
                    break;
                case Open:
                    if (data.isEmpty()) {
                        switchLock = true; //nothing to open, leave the widget as it is
                    } else {
                        // Only the first slot is used. It is normalized so that, for example,
                        // "Zprávy" matches the case "zpravy".
                        onOpen(normalizeOutput(data.get(0)));
                    }
                    break;
                case SearchShow:
                    onSearchShow(data);
                    break;
                case PlayShow:
                    onPlayShow(data);
                    break;
                case Close:
                    // The default "se" stops the service. A single non-empty slot becomes the
                    // parameter, and any value other than "se" only closes the widget. Lists made
                    // only of "se" and empty slots also close with "se"; any other list requests a
                    // snooze.
                    String closeParams = "se"; //default, if there is explicit 'se'
                    if (data != null) {
                        if (data.size() == 1 && !data.get(0).isEmpty()) {
                            closeParams = data.get(0);
                        } else {
                            boolean only_sz = true;
                            for (String s : data) {
                                if (!(s.equals("se") || s.isEmpty())) {
                                    only_sz = false;
                                    break;
                                }
                            }

                            if (!only_sz) { // snooze requested: hours, minutes and seconds follow in the data
                                //hod časovač, toast pauza spustena
                                int hours = data.get(2).isEmpty() ? 0 : data.get(1).isEmpty() ? 1 : Integer.parseInt(data.get(1));
                                int mins = data.get(4).isEmpty() ? 0 : data.get(3).isEmpty() ? 1 : Integer.parseInt(data.get(3));
                                int secs = data.get(6).isEmpty() && data.get(5).isEmpty() ? 0 : data.get(5).isEmpty() ? 1 : Integer.parseInt(data.get(5));
                                // Recognition stops without changing the stored setting, and the
                                // widget is hidden.
                                unbindRecognition(false);
                                // This adds 3,600,000 ms per hour, 60,000 per minute and 1,000 per
                                // second; 1h 30m 5s gives 3,600,000 + 1,800,000 + 5,000 =
                                // 5,405,000 ms.
                                snoozeDuration = (long) (hours * 3.6 * 1e6 + mins * 60 * 1e3 + secs * (double) 1e3);
                                String time = timeConversion(snoozeDuration);
                                Toast.makeText(context, String.format(context.getResources().getString(R.string.snooze_floating_widget_msg), time), Toast.LENGTH_LONG).show();
                                snoozeOn=true;

                                // This one-shot task runs on the Timer thread when the snooze
                                // ends. It resets the notifier, clears snoozeOn, sends event 503,
                                // binds recognition again and updates visibility.
                                snoozeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        snoozeTimerNotifier.cancel();
                                        snoozeTimerNotifier.purge();
                                        snoozeTimerNotifier = new Timer();
                                        snoozeOn = false;
                                        Application.icc.send(new Icc.IccEvent(503));
                                        bindRecognition();
                                        updateVisibility();
                                    }
                                }, snoozeDuration);
                                // Event 501 carries the starting remaining-time text; onClose
                                // sends the same event with an empty text.
                                Icc.IccEvent timerOn = new Icc.IccEvent(501);
                                timerOn.add("snooze", time);
                                Application.icc.send(timerOn);

                                // After a 1000 ms delay the task runs every 1000 ms, subtracting a
                                // second and sending event 502 with the new text. From 5,405,000
                                // the first tick leaves 5,404,000, shown as "1h 30m 4s.". Below
                                // 1000 it stops counting and sending.
                                snoozeTimerNotifier.scheduleAtFixedRate(new TimerTask() {
                                                                            @Override
                                                                            public void run() {
                                                                                if(snoozeDuration>=1000) {
                                                                                    snoozeDuration -= 1000;
                                                                                    Icc.IccEvent iccTime = new Icc.IccEvent(502);
                                                                                    iccTime.add("snooze", timeConversion(snoozeDuration));
                                                                                    Application.icc.send(iccTime);
                                                                                }
                                                                            }
                                                                        },
                                        1000, 1000);

                                // Returning here skips the closeDown at the end, because
                                // unbindRecognition has already hidden the widget.
                                return;
                            }
                        }
                    }

                    // onClose returns true only for "se", when the service is being stopped.
                    if (onClose(closeParams)) { //odstrani widget a ukonci sam sebe
                        switchLock = true; // skip closing down the widget
                    }

                    break;
                case Alarm:
                    onAlarm(data);
                    break;
                case Timer:
                    onTimer(data);
                    break;
                case News:
                    // News needs no slots; it always plays the news stream.
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.PLAY_NEWS), "co je noveho", null);
                    break;
                case Navigation:
                    onNavigation(data);
                    break;
                case WalkNavigation:
                    launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.NAVIGATE_HOME_WALK), "odved me domu (pesi navigace)", null);
                    break;
                case Location:
                    launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.SHOW_CURRENT_LOCATION), "kde su", null);
                    break;
                // No app is launched. The words are joined with spaces, keeping the trailing space
                // because nothing trims it, and logged as a no-match event.
                case Weather:
                    Log.d(TAG,"Pocasi bude implementovano Promethistem");
                    StringBuilder sb = new StringBuilder();
                    for (String entry : data) {
                        if (!entry.isEmpty()) {
                            sb.append(entry);
                            sb.append(' ');
                        }
                    }
                    Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_NO_MATCH.addParam("command_params", sb.toString()));
                    break;
                default:
                    break;
            }

            if (!switchLock) {
                handler.post(() -> floatingKrasty.closeDown());
            }
        }

        /**
         * The parameter is matched against normalized names; "e-mail" and "email", and "jizdni
         * rady" and "pubtran", are aliases. An unknown name launches nothing, and the caller still
         * closes the widget.
         */
        private void onOpen(String params) {
            Log.d(TAG, String.format("opening: %s", params)); //output should be normalized already
            switch (params) {
                case "se":
                    launchApp(AppReference.SEZNAM_SBROWSER, IntentCreator.createBundleForSeznamSearch(), "otevri", null);
                    break;
                case "seznam":
                    launchApp(AppReference.SEZNAM_SBROWSER, IntentCreator.createBundleForSeznamSearch(), "otevri", null);
                    break;
                case "novinky":
                    launchApp(AppReference.SEZNAM_NOVINKY, "otevri");
                    break;
                case "zpravy":
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.OPEN), "otevri", null);
                    break;
                case "online vysilani":
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.PLAY_ONLINE), "otevri online vysilani", null);
                    break;
                case "e-mail":
                case "email":
                    launchApp(AppReference.SEZNAM_EMAIL, "otevri");
                    break;
                case "mapy":
                    launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.OPEN), "otevri", null);
                    break;
                case "jizdni rady":
                case "pubtran":
                    launchApp(AppReference.PUBTRAN, "otevri");
                    break;
                case "pohadky": {
                    PackageManager packageManager = getPackageManager();
                    try {
                        // getPackageInfo throws NameNotFoundException when the app is not
                        // installed. The catch then opens tales with the OPEN action, which
                        // AppReference.launch sends to the tales web page.
                        packageManager.getPackageInfo(AppReference.SEZNAM_POHADKY.namespace, PackageManager.GET_ACTIVITIES);
                        launchApp(AppReference.SEZNAM_POHADKY, "otevri");
                    } catch (PackageManager.NameNotFoundException e) {
                        launchApp(AppReference.SEZNAM_POHADKY, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.OPEN), "otevri (pohadky)", null);
                    }
                    break;
                }
                case "program":
                case "tv program":
                    launchApp(AppReference.SEZNAM_TV_PROGRAM, "otevri");
                    break;
                case "super":
                    launchApp(AppReference.SEZNAM_SUPER, IntentCreator.createBundleForSeznamSearch(), "otevri", null);
                    break;
                case "sport":
                    launchApp(AppReference.SEZNAM_SPORT, IntentCreator.createBundleForSeznamSearch(), "otevri", null);
                    break;
            }
        }

        /**
         * stop() only requests the stop, and onDestroy runs later. The empty 501 event clears any
         * snooze text shown elsewhere.
         */
        private boolean onClose(String params) {
            if ("se".equals(params)) {
                Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_OFF_WIDGET.addParam("source", "voice-command"));
                stop(context);
                Icc.IccEvent timerOff = new Icc.IccEvent(501);
                timerOff.add("snooze","");
                Application.icc.send(timerOff);
                return true;
            }
            return false;
        }

        /**
         * The normalized slot 0 picks the target and the raw slot 1 is the query. "zpravy" plays
         * news. "pohadku" opens the tales app if it is installed, otherwise a tale on the stream.
         * Any other non-empty value plays a show, and an empty slot 0 opens the music app with the
         * query. Null or empty data launches nothing.
         */
        private void onPlayShow(ArrayList<String> data) {
            if (data != null && !data.isEmpty()) {
                String skillParam = normalizeOutput(data.get(0));
                String back = "";
                if(data.size()>1){
                    back = data.get(1);
                }
                ArrayList<String> logData = null;
                // The log list is built only when there are at least two slots, and then it holds
                // every slot, including slot 0.
                if(data.size()>1) {
                    logData = new ArrayList<>(data.size() - 1);
                    logData.addAll(data);
                }

                if (skillParam.equals("zpravy")) {
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.PLAY_NEWS), "prehraj zpravy", null);
                } else if(skillParam.equals("pohadku")) {
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo(AppReference.SEZNAM_POHADKY.namespace, PackageManager.GET_ACTIVITIES);
                        launchApp(AppReference.SEZNAM_POHADKY, "prehraj pohadku");
                    } catch (PackageManager.NameNotFoundException e) {
                        launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.PLAY_TALE, back), "prehraj pohadku (pohadky nenainstalovany)", logData);
                    }
                } else if(!skillParam.isEmpty()){
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.PLAY_SHOW, back), "prehraj porad/serial", logData);
                } else{
                    launchApp(AppReference.SPOTIFY, IntentCreator.createBundleForSpotify(back), "prehraj (neco - hudbu)", logData);
                }
            }
        }

        /**
         * Works like onPlayShow for searching. "pohadku" searches tales, another non-empty value
         * searches shows, and an empty slot 0 runs a general web search with slot 1 as the query.
         */
        private void onSearchShow(ArrayList<String> data) {
            if (data != null && !data.isEmpty()) {
                String skillParam = normalizeOutput(data.get(0));
                String back = "";
                if(data.size()>1){
                    back = data.get(1);
                }
                ArrayList<String> logData = null;
                if(data.size()>1){
                    logData = new ArrayList<>(data.size() - 1);
                    logData.addAll(data);
                }

                if(skillParam.equals("pohadku")){
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo(AppReference.SEZNAM_POHADKY.namespace, PackageManager.GET_ACTIVITIES);
                        launchApp(AppReference.SEZNAM_POHADKY, "vyhledej pohadku (pohadky nainstalovany)");
                    } catch (PackageManager.NameNotFoundException e) {
                        launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.SEARCH_TALE, back), "vyhledej pohadku (pohadky nenainstalovany)", logData);
                    }
                } else if(!skillParam.isEmpty()){
                    launchApp(AppReference.SEZNAM_STREAM, IntentCreator.createBundleForSeznamTV(IntentCreator.StreamAction.SEARCH_SHOW, back), "vyhledej porad/serial", logData);
                } else{
                    launchApp(AppReference.SEZNAM_SBROWSER, IntentCreator.createBundleForSeznamSearch(back), "vyhledej (neco)", logData);
                }
            }
        }

        private void onTimer(ArrayList<String> data) {
            // Slots 0 to 5 hold (number, unit) pairs for hours, minutes and seconds. An empty unit
            // gives 0, and a unit with no number counts as 1. The seconds unit may be left out:
            // a last number on its own counts as seconds.
            int hours = data.get(1).isEmpty() ? 0 : data.get(0).isEmpty() ? 1 : Integer.parseInt(data.get(0));
            int mins = data.get(3).isEmpty() ? 0 : data.get(2).isEmpty() ? 1 : Integer.parseInt(data.get(2));
            int secs = data.get(5).isEmpty() && data.get(4).isEmpty() ? 0 : data.get(4).isEmpty() ? 1 : Integer.parseInt(data.get(4));
            // For example, ["","","5","minut","",""] gives hours 0 because slot 1 is empty,
            // minutes 5 and seconds 0, so a 0:05:00 timer is set.
            IntentCreator.triggerTimer(context, hours, mins, secs);
            Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_TIMER);
        }

        /**
         * The time comes from slots 0 and 1, or from slots 2 and 3 when slot 0 is empty, and slot
         * 4 names the part of day. For example, "3" and "15" with "odpoledne" gives 15:15.
         * Non-numeric slots throw NumberFormatException.
         */
        private void onAlarm(ArrayList<String> data) {
            int hour;
            int mins;

            if (data.get(0).isEmpty()) {
                hour = Integer.parseInt(data.get(2));
                mins = Integer.parseInt(data.get(3));
            } else {
                hour = Integer.parseInt(data.get(0));
                mins = Integer.parseInt(data.get(1));
            }

            String partOfDay = data.get(4);
            if((partOfDay.equals("odpoledne") || partOfDay.equals("v noci")) && hour<12)
                hour += 12; //ensuring the alarm is set to correct part of the day

            IntentCreator.triggerAlarm(context, hour, mins);
            Resources rss = getResources();
            StringBuilder sb = new StringBuilder()
                    .append(rss.getQuantityString(R.plurals.floating_krasty_setting_alarm_hours, hour, hour));
            if (mins > 0) {
                sb.append(" ")
                        .append(rss.getQuantityString(R.plurals.floating_krasty_setting_alarm_minutes, mins, mins));
            }
            Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
            // QUEUE_FLUSH cuts off any speech still playing, and a random utterance id keeps each
            // request distinct.
            tts.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, ttsParams, UUID.randomUUID().toString());
            Analytics.logSeparateEvent(context, AnalyticsEvent.EVENT_VOICE_ALARM);
        }

        /**
         * "domu" is compared exactly, without normalization. Any other first slot becomes the
         * destination, and the whole list is logged with it.
         */
        private void onNavigation(ArrayList<String> data) {
            if(data == null || data.isEmpty()) {
                launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.OPEN), "naviguj (bez cile)", null);
            } else{
                if(data.get(0).equals("domu")) {
                    launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.NAVIGATE_HOME), "naviguj me domu", null);
                } else{
                    launchApp(AppReference.SEZNAM_MAPY, IntentCreator.createBundleForMapy(IntentCreator.MapyAction.NAVIGATE_TO, data.get(0)), "naviguj do", data);
                }
            }
        }

        private String normalizeOutput(String rawOutput) {
            // Lowercasing uses the default locale. NFD splits accented letters into a base letter
            // plus combining marks, and \p{M} strips the marks, so "Jízdní řády" becomes "jizdni
            // rady".
            return Normalizer.normalize(rawOutput.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        }

        private void launchApp(AppReference app, String log_msg) {
            launchApp(app, new Bundle(), log_msg, null);
        }

        /**
         * The caller's bundle is changed in place. The voice-launch flag and log action are always
         * added, and the log parameters only for a non-empty list. The widget then performs the
         * launch.
         */
        private void launchApp(AppReference app, Bundle extras, String log_msg, ArrayList<String> list_to_log) {
            extras.putBoolean("appLaunchByVoiceKey", true);
            extras.putString("cz.obrirel.browser.helper.IntentCreator.COMMAND_LOG_ACTION", log_msg);
            if(list_to_log!=null && !list_to_log.isEmpty())
                extras.putString("cz.obrirel.browser.helper.IntentCreator.COMMAND_LOG_PARAMS", Utils.getSimpleParamFromArrayList(list_to_log));
            floatingKrasty.launchApp(app, extras);
        }
    }
    /**
     * A single final instance is used so that the bind-time register and the unbind-time
     * unregister refer to the same receiver.
     */
    private final RecognitionReceiver rsBroadcastReceiver = new RecognitionReceiver();

    /**
     * rsIsBound becomes true only in onServiceConnected and false in unbindRecognition, and the
     * external request path checks it before calling rs.
     */
    boolean rsIsBound = false;
    RecognitionService rs = null;
    WhenReadyOp rsStartWhenReady = WhenReadyOp.NoOp;
    boolean rsIsReady = false; //receiver registered and service bound, safe to unregister

    private final ServiceConnection rsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs a binder from the same process, so the service object can be taken
            // directly.
            RecognitionService.RCServiceBinder binder = (RecognitionService.RCServiceBinder) service;
            rs = binder.getService();
            // The skill map is handed over on every connection, before any queued listening
            // starts.
            rs.setSkillMap(Skills.map);
            rsIsBound = true;
            // The queued request is replayed here. After a Normal or GoogleResult replay the field
            // keeps its value until unbindRecognition resets it.
            switch (rsStartWhenReady){
                case Normal:
                    switchSearch(true);
                    break;
                case GoogleResult:
                    rs.startGoogleListeningForResults(new ExternalGoogleRecognitionReceiver(), true);
                    break;
                case NoOp:
                default:
                    rsStartWhenReady=WhenReadyOp.NoOp;
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The ordinals are the values sent in the OP extra, so reordering the constants changes the
     * protocol. ordinalOf scans the values linearly, and any unknown value, including -1, returns
     * NoOp.
     */
    public enum GoogleRecognitionControlOperation{
        Stop,
        Cancel,
        NoOp;
        //NoOp for default case

        public static GoogleRecognitionControlOperation ordinalOf(int ordinalValue){
            for(GoogleRecognitionControlOperation grco : GoogleRecognitionControlOperation.values()){
                if(ordinalValue==grco.ordinal())
                    return grco;
            }

            return GoogleRecognitionControlOperation.NoOp;
        }
    }
    /**
     * These ordinals are the TYPE values broadcast by ExternalGoogleRecognitionReceiver, and an
     * unknown value decodes to Default.
     */
    public enum ExternalGoogleRecognitionSignal{
        OnReadyForSpeech,
        OnBeginningOfSpeech,
        OnRmsChanged,
        OnBufferReceived,
        OnEndOfSpeech,
        OnError,
        OnResults,
        OnPartialResults,
        OnEvent,
        Default;

        public static ExternalGoogleRecognitionSignal ordinalOf(int ordinalValue){
            for(ExternalGoogleRecognitionSignal egr : ExternalGoogleRecognitionSignal.values()){
                if(ordinalValue==egr.ordinal())
                    return egr;
            }

            return ExternalGoogleRecognitionSignal.Default;
        }
    }

    /**
     * Integer division drops any sub-second remainder, and zero parts are left out: 5,405,000
     * gives "1h 30m 5s.", 3,600,000 gives "1h.", and 0 gives ".".
     */
    private static String timeConversion(long duration) { //time is in millisecs
        final int MILLI_TO_SECONDS = 1000;
        final int SECONDS_TO_MINUTE = 60;
        final int MINUTES_TO_HOUR = 60;

        StringBuilder sb=new StringBuilder();
        int seconds = (int) (duration / MILLI_TO_SECONDS % SECONDS_TO_MINUTE);
        int minutes = (int) ((duration / MILLI_TO_SECONDS / SECONDS_TO_MINUTE) % MINUTES_TO_HOUR);
        int hours = (int) ((duration / MILLI_TO_SECONDS / SECONDS_TO_MINUTE) / MINUTES_TO_HOUR);

        if(hours>0){
            sb.append(hours);
            sb.append("h");
        }
        if(minutes>0) {
            if(hours>0){
                sb.append(" ");
            }
            sb.append(minutes);
            sb.append("m");
        }
        if(seconds>0) {
            if(minutes>0 || hours>0){
                sb.append(" ");
            }
            sb.append(seconds);
            sb.append("s");
        }
        sb.append(".");

        return sb.toString();
    }
}
