/*
 * Keeps one process-wide analytics instance that the Android lifecycle calls create and tear down,
 * and turns logged sessions, impressions, events, errors and connectivity changes into requests
 * queued on a WAClient. onStart builds the instance, starts the client and begins loading the
 * AAID. onResume and onPause attach and detach a network listener, and onStop finishes the client,
 * cancels the AAID load and drops the SID receiver. Static helpers cache the install ID, partner
 * ID, GSID and GSID creation time in one private preferences file and in static fields. A missing
 * GSID is requested from other apps by broadcast, and listeners are notified when a reply arrives
 * or after a 400 ms wait.
 */
package cz.obrirel.stats.webanalytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cz.obrirel.stats.ActionError;
import cz.obrirel.stats.ActionEvent;
import cz.obrirel.stats.ActionImpress;
import cz.obrirel.stats.utils.Connectivity;
import cz.obrirel.stats.utils.Data;
import cz.obrirel.stats.utils.Log;
import cz.obrirel.stats.utils.RandomGenerator;
import cz.obrirel.stats.webanalytics.aaid.AaidLoadTask;
import cz.obrirel.stats.webanalytics.aaid.IAaidListener;
import cz.obrirel.stats.webanalytics.extern.SIDResponseReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Základní třída WebAnalytics
 */
public class WAStats implements SIDResponseReceiver.OnSIDResponseListener {
    private static final String TAG = "WAStats";

    public static final String PREFERENCE_COOKIE = "webAnalCookie";
    public static final String PREFERENCE_COOKIE_CREATE_TST = "webAnalCookieCreateTst";
    public static final String PREFERENCE_AAID = "webAnalAaid";
    private static final String PREFERENCE_WEB_ANAL = "webAnalPrefs";
    public static final String PREFERENCE_INSTALL_ID = "webAnalInstallId";
    public static final String PREFERENCE_PARTNER_ID = "webAnalPartnerId";

    /**
     * Milliseconds that getCookie waits for an SID reply before it unregisters the receiver and
     * notifies listeners, either by sleeping or through a delayed post.
     */
    public static final long SID_RECEIVER_TIMEOUT = 400;
    /**
     * Returned by getPartner when no partner ID has been stored.
     */
    public static final int PARTNER_ID_EMPTY = -1;

    /**
     * Static caches filled lazily from preferences; they are not cleared by onStop, so a later
     * onStart sees the same values.
     */
    private static String sInstallId;
    /**
     * -2 means the value has not been read yet, while -1 is what gets stored for a missing or
     * negative timestamp, so the two sentinels must stay distinct.
     */
    private static long sGsidCreateTst = -2; // -2 - not initialized
    private static String sAaid;
    private static String sGsid;

    public enum Host
    {
        Prod("https://prod.analytics.example/app/hit"),
        Test("https://test.analytics.example/app/hit");

        Host(String host) {
            this.host = host;
        }

        public final String host;
    }


    private Connectivity mConnectivity;
    private Connectivity.ConnectionType mCurrentConnectionType;
    private OnConnectivityChangeListener mConnectivityChangeListener;

    private WAConfig mConfig = null;
    private WAClient mClient = null;
    private Context context;


    /**
     * The single live instance; it is null before onStart and after onStop, and every static log
     * call is then silently ignored.
     */
    private static WAStats sMyself;
    private List<LoadGsidListener> mLoadGsidListeners;
    private SIDResponseReceiver mSIDResponseReceiver;
    private AaidLoadTask mAaidTask;
    private IAaidListener mAaidListener;


    /**
     * Konstruktor
     */
    private WAStats(Context context, final WAConfig config)
    {
        mConfig = config;
        this.context = context;
    }


    // statické metody pro FW lifecycle a logování akcí...
    public static void onStart(Context context,final WAConfig config)
    {
        // A second onStart while an instance exists is ignored, so a different config passed later
        // has no effect until onStop has run.
        if(sMyself==null)
        {
            sMyself= new WAStats(context,config);
            sMyself.start(context);
        }
    }
    public static void onResume(Context context)
    {
        if(sMyself!=null)
            sMyself.resume(context);
    }
    public static void onPause(Context context)
    {
        if(sMyself!=null)
            sMyself.pause(context);
    }
    public static void onStop(Context context)
    {
        if(sMyself!=null)
        {
            sMyself.stop(context);
            // Dropping the instance lets the next onStart build a fresh one with a new client.
            sMyself = null;
        }
    }



    /** logování akcí:
     * vytvoří požadavek z předaných dat a předá ho do WAClienta.
     * @param sd - Data pro zachycení relevantních údajů o action
     */
    public static void logStartSession(Data sd)
    {
        if(sMyself!=null)
            sMyself.addStartSession(sd);
    }


    public static void logEndSession(Data ed)
    {
        if(sMyself!=null)
            sMyself.addEndSession(ed);
    }

    public static void logImpress(ActionImpress impress, boolean deprecated)
    {
        if(sMyself!=null)
            sMyself.addImpress(impress, deprecated);
    }

    public static void logEvent(ActionEvent ev, boolean deprecated)
    {
        if(sMyself!=null)
            sMyself.addEvent(ev, deprecated);
    }

    public static void logError(ActionError error)
    {
        if(sMyself!=null)
            sMyself.addError(error);
    }


    private void start(Context context)
    {
        // With a null config nothing starts, so mClient stays null, all add methods do nothing and
        // the AAID load is skipped.
        if (mConfig == null) return;

        if (mClient == null) {
            mClient = new WAClient(context, mConfig);
        }

        mClient.start();

        // load AAID
        loadAaid();
    }

    /**
     * Each resume builds a new Connectivity, and pause uses a non-null mConnectivityChangeListener
     * as the sign that it must unregister, which happens only when the config enables connectivity
     * logging.
     */
    private void resume(Context context){
        this.context = context;
        mConnectivity = new Connectivity(context,false);
        if (mConfig != null && mConfig.logConnectivity) {
            mConnectivityChangeListener = new OnConnectivityChangeListener();
            mConnectivity.registerNetworkChangeListener(mConnectivityChangeListener);
            mConnectivity.onStart(context);
            mConnectivity.onResume();
        }
    }

    private void pause(Context context){
        this.context = context;
        //odregistrovat network change listener
        if (mConnectivityChangeListener != null) {
            mConnectivity.onStop(context);
            mConnectivity.onPause();
            mConnectivity.unregisterNetworkChangeListener(mConnectivityChangeListener);
            mConnectivityChangeListener = null;
        }
        //every! resume creates new one
        mConnectivity = null;
    }

    private void stop(Context context)
    {
        this.context = context;
        if (mClient != null)
        {
            mClient.finish();
            mClient = null;
        }

        cancelAaidLoading();

        unregisterSIDResponseReceiver();
    }

    /**
     * Requests are queued only while both the client and a context exist, which is between a
     * started onStart and onStop.
     */
    private void addStartSession(Data sd)
    {
        if ((mClient != null) && (context != null)) {
            mClient.addRequest(WARequest.createStartSession(context, mConfig, sd));
        }
    }

    private void addEndSession(Data ed)
    {
        if ((mClient != null) && (context!=null)) {
            mClient.addRequest(WARequest.createEndSession(context, mConfig, ed));
        }
    }

    private void addImpress(ActionImpress impress, boolean deprecated)
    {
        if ((mClient != null) && (context!=null)) {
            mClient.addRequest(WARequest.createImpress(context, mConfig, impress, deprecated));
        }
    }

    private void addEvent(ActionEvent event, boolean deprecated)
    {
        if ((mClient != null) && (context!=null)) {
            mClient.addRequest(WARequest.createEvent(context, mConfig, event, deprecated));
        }
    }

    private void addError(ActionError error)
    {
        if ((mClient != null) && (context!=null)) {
            mClient.addRequest(WARequest.createError(context, mConfig, error));
        }
    }

    private void addConnectionChange()
    {
        if ((mClient != null) && (context!=null)) {
            mClient.addRequest(WARequest.createConnectionChange(context, mConfig));
        }
    }


    static SharedPreferences getSharedPreferences(Context context)
    {
        // One private preferences file holds the cookie, its timestamp, the AAID, the install ID
        // and the partner ID.
        return context.getSharedPreferences(PREFERENCE_WEB_ANAL, Context.MODE_PRIVATE);
    }


    // vrací identifikátor instalace (je vytvořen při požadavku na první ID, pak se získává z preferencí)
    public synchronized static String getInstallId(Context context)
    {
        // Synchronized, so two first callers cannot generate different IDs; the ID is generated
        // once, written synchronously with commit, and then served from the static field.
        if (sInstallId == null)
        {
            SharedPreferences preferences = getSharedPreferences(context);
            sInstallId = preferences.getString(PREFERENCE_INSTALL_ID, "");
            if (TextUtils.isEmpty(sInstallId))
            {
                sInstallId = RandomGenerator.generate();
                preferences.edit().putString(PREFERENCE_INSTALL_ID, sInstallId).commit();
            }
        }

        return sInstallId;
    }


    // ukládá partnerId do preferencí
    public static void setPartner(Context context, final int partnerId)
    {
        getSharedPreferences(context).edit().putInt(PREFERENCE_PARTNER_ID, partnerId).commit();
    }

    // vrací aktuální preference partnerId
    public static int getPartner(Context context)
    {
        return getSharedPreferences(context).getInt(PREFERENCE_PARTNER_ID, PARTNER_ID_EMPTY);
    }


    // interní metoda
    private String getGsidOnMyself()
    {
        // Uses the context from the latest lifecycle call, which start, resume, pause and stop
        // each refresh.
        return getGsid(context);	
    }

    // interní metoda
    private void setGsidOnMyself(final String gsid)
    {
        setGsid(context, gsid);
    }

    // interní metoda
    private void updateGsidOnMyself(final String gsid)
    {
        updateGsid(context, gsid);
    }

    // vrací naposledy načtenou hodnotu GSID
    public static String getGsid()
    {
        // Without an instance this returns an empty string, even if a GSID is stored in
        // preferences.
        if (sMyself != null)
        {
            return sMyself.getGsidOnMyself();
        }
        else
        {
            return "";
        }
    }

    public static void setGsid(final String gsid)
    {
        if (sMyself != null)
        {
            sMyself.setGsidOnMyself(gsid);
        }
    }

    public static void updateGsid(final String gsid)
    {
        if (sMyself != null)
        {
            sMyself.updateGsidOnMyself(gsid);
        }
    }
    
    // rozešle nové GSID ostatním aplikacím
    public static void updateGsid(Context ctx, final String gsid) {
        
        // Only broadcasts the new value under the update action, together with this app's package
        // name; unlike setGsid, it stores nothing locally.
        Intent intent = new Intent();
        String requestReceiver = "cz.obrirel.stats.webanalytics.extern.SIDRequestReceiver";
        
        intent.setAction(requestReceiver + ".ACTION_SID_UPDATE");
        intent.putExtra("_extra_sid", gsid);
        intent.putExtra("_extra_package", ctx.getPackageName());    	
        
        ctx.sendBroadcast(intent);
    	
    }

    public static String getGsid(Context context)
    {
        // Preferences are read only on first use, and afterwards the static field is returned; a
        // missing value becomes an empty string, which getCookie treats as no GSID.
        if(sGsid==null)
        {
            sGsid = getSharedPreferences(context).getString(PREFERENCE_COOKIE, "");
        }
        return sGsid;
    }

    // set GSID to memory and preferences
    public static void setGsid(final Context context, final String gsid)
    {
        SharedPreferences preferences = getSharedPreferences(context);

        // A null GSID is stored as empty. apply writes in the background, but the static field
        // changes at once, so readers see the new value immediately.
        String gsidVal = (gsid != null) ? gsid : "";
        preferences.edit().putString(PREFERENCE_COOKIE, gsidVal).apply();

        sGsid = gsidVal;
    }

    // uloží čas vytvoření GSID do paměti a preferencí (záporná hodnota se ukládá jako -1)
    public static void setGsidCreateTst(Context context, final long createTst)
    {
        SharedPreferences preferences = getSharedPreferences(context);

        // Any negative input is normalised, so for example -5 is stored and cached as -1.
        long createTstVal = (createTst >= 0) ? createTst : -1;
        preferences.edit().putLong(PREFERENCE_COOKIE_CREATE_TST, createTstVal).apply();
        sGsidCreateTst = createTstVal;
    }

    // vrací naposledy načtenou hodnotu GSID Create Tst
    public static long getGsidCreateTst(Context context)
    {
        if (sGsidCreateTst == -2)
        {
            // Preferences fall back to -1 when no timestamp was ever stored, which replaces the -2
            // "unread" marker.
            sGsidCreateTst = getSharedPreferences(context).getLong(PREFERENCE_COOKIE_CREATE_TST, -1);
        }
        return sGsidCreateTst;
    }


    // interní metoda
    private void registerLoadGsidListener(LoadGsidListener listener)
    {
        if (mLoadGsidListeners == null)
        {
            mLoadGsidListeners = new ArrayList<LoadGsidListener>();
        }
        // Null listeners are ignored, so loadGsid(null) still triggers a lookup without adding an
        // entry.
        if (listener != null)
        {
            mLoadGsidListeners.add(listener);
        }
    }

    // interní metoda
    private void notifyLoadGsidListeners()
    {
        if (mLoadGsidListeners == null) return;
        
        // Every registered listener fires once, on whichever notification comes first, and is then
        // removed, so later timeouts find an empty list.
        synchronized(mLoadGsidListeners)
        {
            for (LoadGsidListener listener : mLoadGsidListeners)
            {
                listener.onLoadFinished();
            }
            mLoadGsidListeners.clear();            
        }
    }

    // metoda pro asynchronní získání GSID (listener se volá po získání GSID)
    public static void loadGsid(LoadGsidListener listener)
    {
        // Without an instance the listener is called immediately, so callers still get a callback
        // when analytics is not running.
        if (sMyself != null)
        {
            sMyself.registerLoadGsidListener(listener);
            sMyself.getCookie(false);
        }
        else if (listener != null)
        {
            listener.onLoadFinished();
        }
    }

    // metoda pro blokující získání GSID
    public static void loadGsidBlocking()
    {
        // Can block the calling thread for up to SID_RECEIVER_TIMEOUT when no GSID is stored; it
        // does nothing without an instance.
        if (sMyself != null)
        {
            sMyself.getCookie(true);
        }
    }
    
    // Interní asynchronní i blokující metoda pro vyžádání GSID od ostatních aplikací
    private void getCookie(boolean blocking)
    {
        // When no GSID is known, the method registers a reply receiver, broadcasts a request, and
        // after 400 ms unregisters and notifies. If a reply arrives first, onSIDReceived does the
        // same cleanup earlier and the later timeout finds nothing left to do.
        if (TextUtils.isEmpty(getGsid(context)))
        {
        	Log.d("WaStats", "GSID register responseReceiver and send request.");
        	
            // The null check keeps repeated calls from registering a second receiver while one is
            // still waiting.
            if (mSIDResponseReceiver == null)
            {
                mSIDResponseReceiver = new SIDResponseReceiver(this);
                context.getApplicationContext().registerReceiver(mSIDResponseReceiver, new IntentFilter("cz.obrirel.stats.webanalytics.extern.SIDResponseReceiver.ACTION_SID_RESPONSE"));
            }
            context.sendBroadcast(new Intent("cz.obrirel.stats.webanalytics.extern.SIDRequestReceiver.ACTION_SID_REQUEST"));

            if (blocking)
            {
                // The finally block runs the cleanup even when the sleep is interrupted, so the
                // receiver is not left registered.
                try {
                    Thread.sleep(SID_RECEIVER_TIMEOUT);
                } catch (InterruptedException e) {
                }
                finally {
                    unregisterSIDResponseReceiver();
                    notifyLoadGsidListeners();
                }
            }
            else
            {
                // po vypršení timeoutu se přestane čekat na odpověď
                new Handler().postDelayed
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            unregisterSIDResponseReceiver();
                            notifyLoadGsidListeners();
                        }
                    },
                    SID_RECEIVER_TIMEOUT
                );
            }
        }
        else
        {
        	// A stored GSID lets listeners be told at once, without any broadcast.
        	Log.d("WaStats", "GSID already stored: " + sGsid);
            notifyLoadGsidListeners();
        }
    }

    // interní metoda
    private synchronized void unregisterSIDResponseReceiver()
    {
        if (mSIDResponseReceiver != null)
        {
            context.getApplicationContext().unregisterReceiver(mSIDResponseReceiver);
            mSIDResponseReceiver = null;
        }
    }

    // interní metoda
    @Override
    public void onSIDReceived(String sid)
    {
        Log.d("WaStats", "SID arrived! " + sid);
        
        unregisterSIDResponseReceiver();

        // The creation time is set only when no GSID was held before, so a replacing SID keeps the
        // original timestamp.
        if (TextUtils.isEmpty(sGsid))
        {
            setGsidCreateTst(context, Calendar.getInstance().getTimeInMillis());
        }
        setGsid(context, sid);
        notifyLoadGsidListeners();
    }

    // loaduje AAID pri startu webanal.
    private void loadAaid(){
        // Any earlier task is cancelled first; until the new task reports, getAaid serves the
        // value stored from a previous run, or an empty string.
        cancelAaidLoading();

        // ulozena aaid z pref
        sAaid = getSharedPreferences(context).getString(PREFERENCE_AAID, "");

        // nastartuj task
        mAaidListener = new InnerAaidListener();
        mAaidTask = new AaidLoadTask(context,mAaidListener);
        mAaidTask.execute();
    }

    private void cancelAaidLoading()
    {
        // Clearing both references lets a later loadAaid start a new task, and it lets stop run
        // this safely when nothing is loading.
        mAaidListener = null;

        if (mAaidTask != null)
        {
            mAaidTask.cancel(true);
            mAaidTask = null;
        }
    }

    // vrací AAID
    static String getAaid(){
        return sAaid;
    }


    private class InnerAaidListener implements IAaidListener{
        @Override
        public void onSuccess(String aaid) {
            onAaidChanged(aaid);
        }

        @Override
        public void onError() {
            onAaidChanged("");
        }

        /**
         * Success and error both end here, where the value is persisted and cached; on error an
         * empty string is stored, and the task references are cleared so cancelAaidLoading has
         * nothing left to cancel.
         */
        private void onAaidChanged(String newAaid){
            getSharedPreferences(context).edit().putString(PREFERENCE_AAID, newAaid).apply();
            sAaid = newAaid;

            mAaidListener = null;
            mAaidTask = null;
        }
    }

    private class OnConnectivityChangeListener implements Connectivity.OnNetworkChangedListener {

        @Override
        public void onDataConnectionChange(Connectivity.ConnectionType current)
        {
            // Only real changes of connection type count. A change to none updates the stored type
            // without queuing a request, so for example wifi, then none, then wifi again reports
            // wifi a second time.
            if (current != mCurrentConnectionType)
            {
                mCurrentConnectionType = current;
                if (current != Connectivity.ConnectionType.none)
                {
                    addConnectionChange();
                }
            }
        }

        /**
         * Cell location and network type changes are accepted but not logged.
         */
        @Override
        public void onPhoneCellLocationChanged(int cid, int lac)
        {
        }

        @Override
        public void onNetworkTypeChanged(int newNetworkType)
        {

        }
    }

}
