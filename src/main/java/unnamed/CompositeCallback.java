/*
 * Routes callbacks of several kinds to whichever object is stored in target, with mode choosing
 * the branch where a method switches. The session lifecycle callbacks send mode 3 to a
 * TransferMonitor and mode 7 to SessionAnalytics. SessionAnalytics builds AnalyticsEvents,
 * persists them and manages a heartbeat. Every other mode goes to a CookieAction, which reports
 * EventRecords and keeps a SessionIdTracker in step. The connection callbacks update a
 * ConnectionCoordinator under its lock. onSuccess either finishes a pending call or configures
 * cast analytics from a flags bundle, and that setup issues a remote call through a mode-4
 * instance whose accept writes its key array into a parcel; the remaining methods start or expire
 * measurement sessions and route log messages to diagnostic channels by level.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

/**
 * Each interface method casts target to the one type it needs, so only the methods matching the
 * stored object may be called on an instance; any other call throws ClassCastException at the
 * cast.
 */
public final class CompositeCallback
implements InterfaceCast, InterfaceCast2, InterfaceCast3, InterfaceCast4, InterfaceCast5, InterfaceCast6 {
    /**
     * The object every callback acts on, for example a SessionAnalytics in mode 7, a CookieAction
     * in the default session branch or a String[] for the remote call; its runtime type must match
     * the cast of whichever method is invoked.
     */
    public final Object target;
    /**
     * Read only by the switching methods: the session callbacks branch on 3 and 7 and send every
     * other value to default, and onSuccess branches on 2. Methods with no switch, such as
     * onConnected or logWithLevel, ignore it.
     */
    public final int mode;

    public CompositeCallback(Object cookieAction, int n) {
        this.mode = n;
        this.target = cookieAction;
    }

    /**
     * Builds the instance used as a remote call: mode is fixed at 4 and the key array becomes
     * target, so accept can read it; the client argument is not stored anywhere.
     */
    public CompositeCallback(CastApiClient apiClient, String[] stringArray) {
        this.mode = 4;
        this.target = stringArray;
    }

    /**
     * Logs the bundle as an automatic error event stamped with System.currentTimeMillis. A
     * non-empty second argument throws IllegalStateException before anything is logged, while null
     * or empty lets the call through. The getClass call on the clock only forces a
     * NullPointerException if the clock is absent.
     */
    @Override
    public final void reportError(Bundle bundle, String string, String string2) {
        EventLogger eventLogger = (EventLogger)this.target;
        if (!TextUtils.isEmpty((CharSequence)string)) {
            eventLogger.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        ((MeasurementService)eventLogger.host).clock.getClass();
        eventLogger.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    /**
     * Performs the remote call: the consumer is wrapped in a callback stub, and the stub, the key
     * array from target and default request options are written into one parcel, which is sent
     * with transaction code 6 on the service proxy.
     */
    @Override
    public final void accept(Object object, Object object2) {
        RemoteClientBase client = (CastRemoteClient)object;
        Consumer2 consumer2 = (Consumer2)object2;
        BundleCallbackStub bundleCallbackStub = new BundleCallbackStub(1, consumer2);
        Context context = client.context;
        RequestOptions requestOptions = new RequestOptions(-1, -1, 0, true);
        BinderProxy proxy = (CastServiceProxy)client.getService();
        OptionsParcel optionsParcel = new OptionsParcel(requestOptions);
        // Only the array constructor stores a String[] in target, so an instance from the other
        // constructor fails here.
        String[] stringArray = (String[])this.target;
        Parcel parcel = proxy.obtainParcel();
        // Parcel data is read back sequentially, so the order binder, string array, options must
        // stay aligned with what the receiving side reads.
        ParcelHelper.writeBinder(parcel, bundleCallbackStub);
        parcel.writeStringArray(stringArray);
        ParcelHelper.writeParcelable(parcel, optionsParcel);
        proxy.transact(parcel, 6);
    }

    /**
     * Only mode 7 acts, recording the handle as the current SessionAnalytics session; modes 3 and
     * default only cast it, which still throws if the handle is not an ActiveCastSession.
     */
    @Override
    public final void onSessionEnding(SessionHandle sessionHandle) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                ((SessionAnalytics)this.target).session = (ActiveCastSession)sessionHandle;
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
        }
    }

    /**
     * A failed resume is handled as an end of session. Mode 7 stores the session and ends
     * analytics with the error. The default reports an EventRecord carrying the error code and
     * then finishes the CookieAction session.
     */
    @Override
    public final void onSessionResumeFailed(SessionHandle sessionHandle, int error) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.endSession(analytics, error);
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                // The error code is set on the EventInfo before the record is wrapped, so the
                // reported record includes it.
                EventInfo eventInfo = new EventInfo(8, 24);
                eventInfo.errorCode = error;
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                cookieAction.finishSession();
                return;
            }
        }
    }

    /**
     * On resume, mode 7 sends an event whose SessionInfo carries the wasSuspended flag, persists
     * state and schedules the heartbeat again. The default reports a record and updates the
     * tracker, without the session id comparison done in onSessionStarted and onSessionResuming.
     */
    @Override
    public final void onSessionResumed(SessionHandle sessionHandle, boolean wasSuspended) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.LOG.debug("onSessionResumed with wasSuspended = %b", wasSuspended);
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = session;
                // refreshSession runs before analyticsSession is read, so the event below is built
                // from whatever state it leaves.
                analytics.refreshSession();
                Preconditions2.checkNotNull(analytics.analyticsSession);
                EventBuilder eventBuilder = analytics.eventFactory.newEventBuilder(analytics.analyticsSession);
                SessionInfoBuilder infoBuilder = SessionInfo.newBuilder(eventBuilder.getSessionInfo());
                // Each builder's copyOnWrite is called immediately before its instance is changed
                // through a static setter, here on the SessionInfo and then on the event; the same
                // pairing recurs wherever this class edits a built message.
                infoBuilder.copyOnWrite();
                SessionInfo.setResumed((SessionInfo)infoBuilder.instance, wasSuspended);
                eventBuilder.copyOnWrite();
                AnalyticsEvent.setSessionInfo((AnalyticsEvent)eventBuilder.instance, (SessionInfo)infoBuilder.build());
                AnalyticsEvent event = (AnalyticsEvent)eventBuilder.build();
                // Persisting follows the send, and the heartbeat is scheduled last;
                // onSessionSuspended removes analytics.heartbeat from the handler, and started and
                // resumed schedule it again.
                analytics.eventSink.send(event, 227);
                SessionAnalytics.persist(analytics);
                analytics.scheduleHeartbeat();
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(4, 24);
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                SessionIdTracker tracker = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker);
                tracker.update(session);
                return;
            }
        }
    }

    /**
     * Mode 3 logs and resets the transfer monitor. Mode 7 stores the receiver session id on the
     * analytics state and sends a start event. The default reports a record and records or
     * compares the session id.
     */
    @Override
    public final void onSessionStarted(SessionHandle sessionHandle, String sessionId) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                Logger3 log = TransferMonitor.LOG;
                TransferMonitor monitor = (TransferMonitor)this.target;
                monitor.getClass();
                // The transfer type logged is always the constant 0, and reset runs whatever the
                // monitor's enabled flag is.
                log.debug("onSessionStarted with transferType = %d", 0);
                if (monitor.enabled) {
                    boolean transferEnabled = monitor.options.transferEnabled;
                }
                monitor.reset();
                return;
            }
            case 7: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.LOG.debug("onSessionStarted with sessionId = %s", sessionId);
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = session;
                analytics.refreshSession();
                AnalyticsSessionState state = analytics.analyticsSession;
                // The receiver session id is written to the state before the builder reads it, so
                // the start event carries the new id.
                state.receiverSessionId = sessionId;
                AnalyticsEvent event = (AnalyticsEvent)analytics.eventFactory.newEventBuilder(state).build();
                analytics.eventSink.send(event, 222);
                SessionAnalytics.persist(analytics);
                analytics.scheduleHeartbeat();
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(4, 24);
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                SessionIdTracker tracker = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker);
                tracker.update(session);
                SessionIdTracker tracker2 = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker2);
                String current = tracker2.sessionId;
                // Session id rule: the first id seen is stored, the same id again changes nothing,
                // and a different id triggers reset(4). For example, stored null with incoming "a"
                // stores "a"; stored "a" with incoming "b" resets. TextUtils.equals is null-aware,
                // so an incoming null against a stored "a" also resets.
                if (current == null) {
                    tracker2.sessionId = sessionId;
                } else if (!TextUtils.equals((CharSequence)sessionId, (CharSequence)current)) {
                    tracker2.reset(4);
                }
                return;
            }
        }
    }

    /**
     * Mode 7 sends a suspend event built with the reason, persists and cancels the heartbeat. The
     * default reports a record with the reason as its error code and updates the tracker, leaving
     * the session open.
     */
    @Override
    public final void onSessionSuspended(SessionHandle sessionHandle, int reason) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.LOG.debug("onSessionSuspended with reason = %d", reason);
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = session;
                analytics.refreshSession();
                Preconditions2.checkNotNull(analytics.analyticsSession);
                AnalyticsEvent event = analytics.eventFactory.newSuspendEvent(analytics.analyticsSession, reason);
                analytics.eventSink.send(event, 225);
                SessionAnalytics.persist(analytics);
                // Removing the heartbeat runnable stops any pending heartbeat while suspended;
                // onSessionResumed and onSessionStarted call scheduleHeartbeat again.
                analytics.handler.removeCallbacks(analytics.heartbeat);
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(6, 24);
                eventInfo.errorCode = reason;
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                SessionIdTracker tracker = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker);
                tracker.update(session);
                return;
            }
        }
    }

    /**
     * Handled like onSessionResumeFailed except for the event kind given to EventInfo: mode 7 ends
     * analytics with the error, and the default reports the error and finishes the CookieAction
     * session.
     */
    @Override
    public final void onSessionStartFailed(SessionHandle sessionHandle, int error) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.endSession(analytics, error);
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(5, 24);
                eventInfo.errorCode = error;
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                cookieAction.finishSession();
                return;
            }
        }
    }

    /**
     * Sets SUCCESS as the coordinator's last result and re-evaluates; the bundle is ignored.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        ConnectionCoordinator coordinator = (ConnectionCoordinator)this.target;
        // onConnectionError and onConnectionSuspended take this same lock, so setting lastResult
        // and evaluating cannot interleave with them; the finally block releases it even if
        // evaluate throws.
        coordinator.lock.lock();
        try {
            coordinator.lastResult = ConnectionStatus.SUCCESS;
            ConnectionCoordinator.evaluate(coordinator);
        }
        finally {
            coordinator.lock.unlock();
        }
    }

    /**
     * Mode 3 logs the error and resets the transfer monitor. Mode 7 ends analytics with the error.
     * The default reports a record holding the error and the options state, then finishes the
     * session.
     */
    @Override
    public final void onSessionEnded(SessionHandle sessionHandle, int error) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                Logger3 log = TransferMonitor.LOG;
                log.debug("onSessionEnded with error = %d", error);
                TransferMonitor monitor = (TransferMonitor)this.target;
                monitor.getClass();
                log.debug("No need to notify transferred if the transfer type is unknown");
                monitor.reset();
                return;
            }
            case 7: {
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = (ActiveCastSession)sessionHandle;
                SessionAnalytics.endSession(analytics, error);
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(9, 24);
                eventInfo.errorCode = error;
                CookieAction cookieAction = (CookieAction)this.target;
                // alternateMode is true only when the options object's state equals 2;
                // onSessionStarting derives it the same way.
                eventInfo.alternateMode = ((AppVisibilityListenerStub)cookieAction.options).state == 2;
                CookieAction.report(cookieAction, new EventRecord(eventInfo));
                cookieAction.finishSession();
                return;
            }
        }
    }

    /**
     * Mode 7 always creates a fresh analytics state and sends a start event, adjusting its start
     * type when the state's startType is 1. The default reports a record, updates the tracker and
     * attaches CookieAction's callback handler to the session.
     */
    @Override
    public final void onSessionStarting(SessionHandle sessionHandle) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                Logger3 log = SessionAnalytics.LOG;
                log.debug("onSessionStarting");
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = session;
                // An analytics session left over from before is only warned about; createSession
                // replaces it in either case.
                if (analytics.analyticsSession != null) {
                    Object[] objectArray = new Object[0];
                    Log.w(log.tag, log.format("Start a session while there's already an active session. Create a new one.", objectArray));
                }
                analytics.createSession();
                AnalyticsEventFactory factory = analytics.eventFactory;
                AnalyticsSessionState state = analytics.analyticsSession;
                EventBuilder eventBuilder = factory.newEventBuilder(state);
                // Only a state with startType 1 has its event's SessionInfo start type rewritten
                // to 17; every other start type is sent as the builder produced it.
                if (state.startType == 1) {
                    SessionInfoBuilder infoBuilder = SessionInfo.newBuilder(eventBuilder.getSessionInfo());
                    infoBuilder.copyOnWrite();
                    SessionInfo.setStartType((SessionInfo)infoBuilder.instance, 17);
                    eventBuilder.setSessionInfo((SessionInfo)infoBuilder.build());
                }
                AnalyticsEvent event = (AnalyticsEvent)eventBuilder.build();
                analytics.eventSink.send(event, 221);
                return;
            }
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(2, 24);
                CookieAction cookieAction = (CookieAction)this.target;
                eventInfo.alternateMode = ((AppVisibilityListenerStub)cookieAction.options).state == 2;
                CookieAction.report(cookieAction, new EventRecord(eventInfo));
                SessionIdTracker tracker = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker);
                tracker.update(session);
                // The only place in this class that writes session.callbackHandler; it runs after
                // the tracker has seen the session.
                session.callbackHandler = (SessionCallbackHandler)cookieAction.callbackHandler;
                return;
            }
        }
    }

    /**
     * Mode 7 picks the analytics state in three tiers before sending a resume event. The first
     * tier is the current state if isValidSession accepts the id. The second is a state restored
     * from preferences if that one is valid. Failing both, a new state is built from the context
     * settings and the incoming id.
     */
    @Override
    public final void onSessionResuming(SessionHandle sessionHandle, String sessionId) {
        switch (this.mode) {
            case 3: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                return;
            }
            case 7: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                Logger3 log = SessionAnalytics.LOG;
                log.debug("onSessionResuming with sessionId = %s", sessionId);
                SessionAnalytics analytics = (SessionAnalytics)this.target;
                analytics.session = session;
                SharedPreferences sharedPreferences = analytics.prefs;
                boolean valid = analytics.isValidSession(sessionId);
                // outputSwitcherDefault is never changed, so a newly created state enables the
                // output switcher only when the current session's delegate reports it enabled.
                boolean outputSwitcherDefault = false;
                if (valid) {
                    log.debug("Use the existing ApplicationAnalyticsSession if it is available and valid.");
                    Preconditions2.checkNotNull(analytics.analyticsSession);
                } else {
                    AppVisibilityListenerStub options = analytics.options;
                    AnalyticsSessionState restored;
                    // Without preferences nothing can be restored; restored stays null and is
                    // still assigned to analyticsSession and passed to the validity check below.
                    if (sharedPreferences == null) {
                        Logger3 stateLog = AnalyticsSessionState.LOG;
                        restored = null;
                    } else {
                        // every required key must be present, otherwise the persisted state is dropped
                        restored = new AnalyticsSessionState(options);
                        // The output switcher flag is read before any key check, yet it is
                        // discarded together with the rest when a required key is missing.
                        restored.outputSwitcherEnabled = sharedPreferences.getBoolean("is_output_switcher_enabled", false);
                        if (sharedPreferences.contains("application_id")) {
                            restored.applicationId = sharedPreferences.getString("application_id", "");
                            if (sharedPreferences.contains("receiver_metrics_id")) {
                                restored.receiverMetricsId = sharedPreferences.getString("receiver_metrics_id", "");
                                if (sharedPreferences.contains("analytics_session_id")) {
                                    restored.analyticsSessionId = sharedPreferences.getLong("analytics_session_id", 0L);
                                    if (sharedPreferences.contains("event_sequence_number")) {
                                        restored.eventSequenceNumber = sharedPreferences.getInt("event_sequence_number", 0);
                                        if (sharedPreferences.contains("receiver_session_id")) {
                                            restored.receiverSessionId = sharedPreferences.getString("receiver_session_id", "");
                                            // Keys from here on are optional: missing strings fall
                                            // back to "" and missing ints to 0.
                                            restored.deviceCapabilities = sharedPreferences.getInt("device_capabilities", 0);
                                            restored.deviceModelName = sharedPreferences.getString("device_model_name", "");
                                            restored.manufacturer = sharedPreferences.getString("manufacturer", "");
                                            restored.productName = sharedPreferences.getString("product_name", "");
                                            restored.buildType = sharedPreferences.getString("build_type", "");
                                            restored.castBuildVersion = sharedPreferences.getString("cast_build_version", "");
                                            restored.systemBuildNumber = sharedPreferences.getString("system_build_number", "");
                                            restored.deviceCategory = sharedPreferences.getInt("device_category", 0);
                                            restored.startType = sharedPreferences.getInt("analytics_session_start_type", 0);
                                        } else {
                                            restored = null;
                                        }
                                    } else {
                                        restored = null;
                                    }
                                } else {
                                    restored = null;
                                }
                            } else {
                                restored = null;
                            }
                        } else {
                            restored = null;
                        }
                    }
                    // The restored value, possibly null, replaces analyticsSession before the
                    // second isValidSession call, which then judges it against the incoming id.
                    analytics.analyticsSession = restored;
                    if (analytics.isValidSession(sessionId)) {
                        log.debug("Use the restored ApplicationAnalyticsSession if it is valid.");
                        Preconditions2.checkNotNull(analytics.analyticsSession);
                        // The static counter is moved one past the restored id, for example a
                        // restored analyticsSessionId of 7 sets sessionCounter to 8.
                        AnalyticsSessionState.sessionCounter = analytics.analyticsSession.analyticsSessionId + 1L;
                    } else {
                        log.debug("The restored ApplicationAnalyticsSession is not valid, create a new one.");
                        AnalyticsSessionState created = new AnalyticsSessionState(options);
                        // The counter is incremented after the new state is constructed, not
                        // before.
                        AnalyticsSessionState.sessionCounter += 1L;
                        analytics.analyticsSession = created;
                        ActiveCastSession current = analytics.session;
                        created.outputSwitcherEnabled = current != null && current.delegate.isOutputSwitcherEnabled() ? true : outputSwitcherDefault;
                        AnalyticsSessionState state = analytics.analyticsSession;
                        Preconditions2.checkNotNull(state);
                        Logger3 contextLog = CastContextImpl.LOG;
                        // The main-thread check comes before CastContextImpl.instance is read, and
                        // again before its settings are read for the receiver app id.
                        Preconditions2.checkMainThread();
                        CastContextImpl castContext = CastContextImpl.instance;
                        Preconditions2.checkNotNull(castContext);
                        Preconditions2.checkMainThread();
                        state.applicationId = castContext.settings.receiverAppId;
                        AnalyticsSessionState state2 = analytics.analyticsSession;
                        Preconditions2.checkNotNull(state2);
                        // A new state gets the application id from the context settings and the
                        // receiver session id from the incoming id, the two fields that
                        // restoration would otherwise have read from preferences.
                        state2.receiverSessionId = sessionId;
                    }
                }
                Preconditions2.checkNotNull(analytics.analyticsSession);
                EventBuilder eventBuilder = analytics.eventFactory.newEventBuilder(analytics.analyticsSession);
                // Start type 10 and resumed=true are applied in two separate builder passes; the
                // second pass starts from the SessionInfo the first one wrote into the event
                // builder.
                SessionInfoBuilder infoBuilder = SessionInfo.newBuilder(eventBuilder.getSessionInfo());
                infoBuilder.copyOnWrite();
                SessionInfo.setStartType((SessionInfo)infoBuilder.instance, 10);
                eventBuilder.setSessionInfo((SessionInfo)infoBuilder.build());
                SessionInfoBuilder resumedBuilder = SessionInfo.newBuilder(eventBuilder.getSessionInfo());
                resumedBuilder.copyOnWrite();
                SessionInfo.setResumed((SessionInfo)resumedBuilder.instance, true);
                eventBuilder.copyOnWrite();
                AnalyticsEvent.setSessionInfo((AnalyticsEvent)eventBuilder.instance, (SessionInfo)resumedBuilder.build());
                AnalyticsEvent event = (AnalyticsEvent)eventBuilder.build();
                analytics.eventSink.send(event, 226);
                return;
            }
            // The default branch follows the same path as onSessionStarted: it reports a record
            // with its own event kind, updates the tracker, then applies the first-id-stored,
            // different-id-resets rule.
            default: {
                ActiveCastSession session = (ActiveCastSession)sessionHandle;
                EventInfo eventInfo = new EventInfo(7, 24);
                EventRecord eventRecord = new EventRecord(eventInfo);
                CookieAction cookieAction = (CookieAction)this.target;
                CookieAction.report(cookieAction, eventRecord);
                SessionIdTracker tracker = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker);
                tracker.update(session);
                SessionIdTracker tracker2 = (SessionIdTracker)cookieAction.tracker;
                Preconditions2.checkNotNull(tracker2);
                String current = tracker2.sessionId;
                if (current == null) {
                    tracker2.sessionId = sessionId;
                } else if (!TextUtils.equals((CharSequence)sessionId, (CharSequence)current)) {
                    tracker2.reset(4);
                }
                return;
            }
        }
    }

    /**
     * Same as onConnected but stores the given failing status before re-evaluating under the
     * coordinator lock.
     */
    @Override
    public final void onConnectionError(ConnectionStatus status) {
        ConnectionCoordinator coordinator = (ConnectionCoordinator)this.target;
        coordinator.lock.lock();
        try {
            coordinator.lastResult = status;
            ConnectionCoordinator.evaluate(coordinator);
        }
        finally {
            coordinator.lock.unlock();
        }
    }

    /**
     * The suspended flag alternates between calls. The first call sets it and forwards n to
     * coordinator.callbacks. The next clears it and passes n to handleSuspension instead. For
     * example, three calls in a row give forward, handle, forward.
     */
    @Override
    public final void onConnectionSuspended(int n) {
        ConnectionCoordinator coordinator = (ConnectionCoordinator)this.target;
        Lock lock = coordinator.lock;
        lock.lock();
        try {
            if (coordinator.suspended) {
                coordinator.suspended = false;
                ConnectionCoordinator.handleSuspension(coordinator, n);
                return;
            }
            coordinator.suspended = true;
            coordinator.callbacks.onConnectionSuspended(n);
            return;
        }
        finally {
            // The finally block releases the lock after either early return.
            lock.unlock();
        }
    }

    /**
     * Forwards the status straight to the listener in target, without taking any coordinator lock.
     */
    @Override
    public final void onConnectionFailed(ConnectionStatus status) {
        ((ConnectionFailureListener)this.target).onConnectionFailed(status);
    }

    /**
     * Mode 2 completes the consumer of the pending call in target. Any other mode treats the
     * object as a flags bundle from CastContextImpl. It sets up the analytics client, the consent
     * checker, the transport, the dictionary remote call, feature-usage tracking and the metrics
     * registry according to those flags.
     */
    @Override
    public final void onSuccess(Object object) {
        switch (this.mode) {
            case 2: {
                Void void_ = (Void)object;
                ((Consumer2)((PendingCall)this.target).consumer).completion.finish();
                return;
            }
            default: {
                CastContextImpl castContext = (CastContextImpl)this.target;
                BaseBundle bundle = (Bundle)object;
                // Setup runs only while the static AnalyticsClient.enabled is already true, and
                // that same flag is then overwritten with the bundle's analytics-enabled value.
                if (AnalyticsClient.enabled) {
                    Context context = castContext.context;
                    CastApiClient apiClient = castContext.apiClient;
                    DeviceManager deviceManager = castContext.deviceManager;
                    TransferMonitor transferMonitor = castContext.transferMonitor;
                    AppVisibilityListenerStub options = castContext.options;
                    AnalyticsClient analyticsClient = new AnalyticsClient(context, apiClient, deviceManager, transferMonitor, options);
                    // The explicit integer mode flag wins. Without it, the boolean
                    // session-analytics flag maps true to 1 and anything else to 0. For example,
                    // no mode key and the boolean set to true gives mode 1.
                    boolean hasMode = bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE");
                    int defaultUploadMode = 1;
                    int analyticsMode;
                    if (hasMode) {
                        analyticsMode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
                    } else if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
                            && bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED",
                            false)) {
                        analyticsMode = 1;
                    } else {
                        analyticsMode = 0;
                    }
                    boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED",
                            false);
                    boolean analyticsEnabled = AnalyticsClient.enabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_ANALYTICS_ENABLED",
                            false);
                    // With mode 0, setup continues only if feature-usage or general analytics is
                    // on; otherwise it returns before any consent checker, transport or
                    // preferences are touched.
                    if (analyticsMode == 0) {
                        if (!featureUsageEnabled && !analyticsEnabled) {
                            return;
                        }
                        analyticsMode = 0;
                    }
                    // The consent timeout is in seconds and is 5 when the flag is missing.
                    long consentTimeout = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_CONSENT_TIMEOUT_SECONDS",
                            5L);
                    analyticsClient.consent = new ConsentChecker(context, consentTimeout);
                    String packageName = context.getPackageName();
                    Locale locale = Locale.ROOT;
                    // The preferences file name is the package name plus a fixed suffix, so
                    // analytics data is kept per application package.
                    String prefsName = StringBuilderHelper.concat(packageName, ".client_cast_analytics_data");
                    // Bundle.getLong returns 0 for a missing key, so any nonzero upload flag
                    // selects mode 2 and a missing or zero flag keeps mode 1.
                    analyticsClient.uploadMode = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") != 0L ? 2 : defaultUploadMode;
                    TransportHost.initialize(context);
                    analyticsClient.transport = TransportHost.getInstance().newFactory(TransportBackends.DEFAULT).getTransport("CAST_SENDER_SDK", new PayloadEncoding("proto"), new MultiFunction(22));
                    // bucketSize is assigned only when the flag is present; otherwise the client
                    // keeps whatever value it already holds.
                    if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
                        analyticsClient.bucketSize = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");
                    }
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
                    // A nonzero mode issues the remote call through a mode-4 CompositeCallback
                    // carrying the two dictionary keys, with auto-resolve off. On success the
                    // listener receives the client, package name, mode and preferences gathered
                    // above.
                    if (analyticsMode != 0) {
                        String[] stringArray = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                                "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                        CallBuilder builder = CallBuilder.builder();
                        builder.remoteCall = new CompositeCallback(apiClient, stringArray);
                        builder.features = new Feature[]{FeatureSet.SESSION_FEATURE};
                        builder.autoResolve = false;
                        builder.methodId = 8426;
                        TaskResult task = apiClient.doCall(0, builder.build());
                        AnalyticsSetupListener listener = new AnalyticsSetupListener();
                        listener.client = analyticsClient;
                        listener.packageName = packageName;
                        listener.mode = analyticsMode;
                        listener.preferences = sharedPreferences;
                        task.addSuccessListener(listener);
                    }
                    if (featureUsageEnabled) {
                        Preconditions2.checkNotNull(sharedPreferences);
                        Logger3 usageLog = FeatureUsageTracker.LOG;
                        FeatureUsageTracker tracker;
                        // The tracker is a lazily created singleton guarded by the class lock; a
                        // later setup reuses the first instance together with the client and
                        // preferences it was built with.
                        synchronized (FeatureUsageTracker.class) {
                            if (FeatureUsageTracker.instance == null) {
                                FeatureUsageTracker.instance = new FeatureUsageTracker(sharedPreferences, analyticsClient, packageName);
                            }
                            tracker = FeatureUsageTracker.instance;
                        }
                        String trackerPackage = tracker.packageName;
                        SharedPreferences prefs = tracker.prefs;
                        HashSet detectedFeatures = tracker.detectedFeatures;
                        String savedVersion = prefs.getString("feature_usage_sdk_version", null);
                        String savedPackage = prefs.getString("feature_usage_package_name", null);
                        // Both in-memory feature sets and the last report time are cleared before
                        // reloading, so a repeated setup starts from the preferences alone.
                        detectedFeatures.clear();
                        HashSet reportedFeatures = tracker.reportedFeatures;
                        reportedFeatures.clear();
                        tracker.lastReportTime = 0L;
                        String sdkVersion = FeatureUsageTracker.SDK_VERSION;
                        // Saved data is reused only when both the stored SDK version and the
                        // stored package match. Otherwise every timestamp key and the last report
                        // time are deleted, and the current version and package are written for
                        // next time.
                        if (sdkVersion.equals(savedVersion) && trackerPackage.equals(savedPackage)) {
                            tracker.lastReportTime = prefs.getLong("feature_usage_last_report_time", 0L);
                            long currentTimeMillis = System.currentTimeMillis();
                            HashSet staleKeys = new HashSet<>();
                            for (String key : prefs.getAll().keySet()) {
                                if (key.startsWith("feature_usage_timestamp_")) {
                                    long timestamp = prefs.getLong(key, 0L);
                                    // entries older than 14 days are dropped
                                    if (timestamp != 0L && currentTimeMillis - timestamp > 1209600000L) {
                                        staleKeys.add(key);
                                        continue;
                                    }
                                    // 41 is the length of both feature key prefixes
                                    if (key.startsWith("feature_usage_timestamp_reported_feature_")) {
                                        CastFeature feature = FeatureUsageTracker.parseFeature(key.substring(41));
                                        if (feature != null) {
                                            reportedFeatures.add(feature);
                                            detectedFeatures.add(feature);
                                        }
                                        continue;
                                    }
                                    if (key.startsWith("feature_usage_timestamp_detected_feature_")) {
                                        CastFeature feature = FeatureUsageTracker.parseFeature(key.substring(41));
                                        if (feature != null) {
                                            detectedFeatures.add(feature);
                                        }
                                    }
                                }
                            }
                            // Stale keys are only collected inside the loop and are removed in one
                            // call after iterating the preferences map.
                            tracker.removeKeys(staleKeys);
                            Preconditions2.checkNotNull(tracker.handler);
                            Preconditions2.checkNotNull(tracker.reportTask);
                            // The report task is posted only on the matching version and package
                            // path; the reset path posts nothing.
                            tracker.handler.post(tracker.reportTask);
                        } else {
                            HashSet staleKeys = new HashSet<>();
                            for (String key : prefs.getAll().keySet()) {
                                if (key.startsWith("feature_usage_timestamp_")) {
                                    staleKeys.add(key);
                                }
                            }
                            staleKeys.add("feature_usage_last_report_time");
                            tracker.removeKeys(staleKeys);
                            prefs.edit().putString("feature_usage_sdk_version", sdkVersion)
                                    .putString("feature_usage_package_name", trackerPackage).apply();
                        }
                        // CAST_CONTEXT is recorded on both paths, after saved feature state has
                        // been loaded or cleared.
                        FeatureUsageTracker.recordFeature(CastFeature.CAST_CONTEXT);
                    }
                    if (AnalyticsClient.enabled) {
                        // The registry is created at most once per process under the class lock,
                        // and only when the enabled flag just read from the bundle is true.
                        synchronized (MetricsRegistry.class) {
                            if (MetricsRegistry.instance == null) {
                                MetricsRegistry registry = new MetricsRegistry(0);
                                new ConcurrentHashMap<>();
                                MetricsRegistry.instance = registry;
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Does nothing unless the service is enabled. Otherwise it stores timeMillis as the last
     * activity and sets the _sid user property and setting to the time in whole seconds. It then
     * clears startNewSession, logs an _s event, and also logs an _ssr event carrying the stored
     * referrer when that is non-empty.
     */
    public final void startSession(long timeMillis) {
        SessionTracker sessionTracker = (SessionTracker)this.target;
        sessionTracker.assertOnWorker();
        MeasurementService service = (MeasurementService)sessionTracker.host;
        if (service.isEnabled()) {
            PersistedSettings settings = service.settings;
            MeasurementService.checkSettings(settings);
            settings.lastActivityTime.setValue(timeMillis);
            service.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            DiagnosticLogger logger = service.logger;
            MeasurementService.checkLogger(logger);
            logger.debugLog.logValue(elapsedRealtime, "Session started, time");
            // Integer division truncates, so every time within the same second gives the same id,
            // for example 123456789 ms gives 123456.
            long sessionId = timeMillis / 1000L;
            Long boxedSessionId = sessionId;
            EventLogger eventLogger = service.eventLogger;
            MeasurementService.checkEventLogger(eventLogger);
            eventLogger.setUserProperty(timeMillis, boxedSessionId, "auto", "_sid");
            MeasurementService.checkSettings(settings);
            settings.sessionId.setValue(sessionId);
            // Clearing the flag keeps checkSessionTimeout from starting another session on the
            // next activity until expiry sets it again.
            settings.startNewSession.setValue(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            MeasurementService.checkEventLogger(eventLogger);
            eventLogger.logEventAt(timeMillis, bundle, "auto", "_s");
            String string = settings.referrer.getString();
            if (!TextUtils.isEmpty((CharSequence)string)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", string);
                MeasurementService.checkEventLogger(eventLogger);
                eventLogger.logEventAt(timeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * When the session has expired, sets startNewSession and starts a session at once only if the
     * process is in the foreground; otherwise the flag stays set for checkSessionTimeout to act
     * on.
     */
    public final void startSessionIfForeground() {
        SessionTracker sessionTracker = (SessionTracker)this.target;
        sessionTracker.assertOnWorker();
        MeasurementService service = (MeasurementService)sessionTracker.host;
        PersistedSettings settings = service.settings;
        MeasurementService.checkSettings(settings);
        Clock clock = service.clock;
        clock.getClass();
        if (settings.isSessionExpired(System.currentTimeMillis())) {
            PersistedSettings settings2 = service.settings;
            MeasurementService.checkSettings(settings2);
            settings2.startNewSession.setValue(true);
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the passed info with this process's current state, including
            // the importance tested below.
            ActivityManager.getMyMemoryState(info);
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            if (info.importance == 100) {
                DiagnosticLogger logger = service.logger;
                MeasurementService.checkLogger(logger);
                logger.debugLog.log("Detected application was in foreground");
                clock.getClass();
                this.startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Order matters: expiry is judged before lastActivityTime is overwritten with timeMillis. An
     * expired session sets startNewSession and resets the session store. A set flag, including one
     * left by startSessionIfForeground, then starts a session at this time.
     */
    public final void checkSessionTimeout(long timeMillis) {
        SessionTracker sessionTracker = (SessionTracker)this.target;
        sessionTracker.assertOnWorker();
        sessionTracker.assertInitialized();
        MeasurementService service = (MeasurementService)sessionTracker.host;
        PersistedSettings settings = service.settings;
        MeasurementService.checkSettings(settings);
        if (settings.isSessionExpired(timeMillis)) {
            MeasurementService.checkSettings(settings);
            settings.startNewSession.setValue(true);
            service.getSessionStore().reset();
        }
        MeasurementService.checkSettings(settings);
        settings.lastActivityTime.setValue(timeMillis);
        if (settings.startNewSession.getValue()) {
            this.startSession(timeMillis);
        }
    }

    public final void logWithLevel(int n, String string, List list, boolean fromService, boolean fromClient) {
        Component component = (LogBridge)this.target;
        // Levels are shifted to zero-based: n=1 error, n=2 warn, n=4 debug, n=5 verbose, and every
        // other n, including 3, info. For warn and verbose, fromService takes priority over
        // fromClient when choosing between service, plain and client channels. For example, n=2
        // with fromService false and fromClient true gives warnClientLog.
        int level = n - 1;
        LogChannel channel;
        if (level != 0) {
            if (level != 1) {
                if (level != 3) {
                    if (level != 4) {
                        DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                        MeasurementService.checkLogger(logger);
                        channel = logger.infoLog;
                    } else if (fromService) {
                        DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                        MeasurementService.checkLogger(logger);
                        channel = logger.verboseServiceLog;
                    } else if (!fromClient) {
                        DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                        MeasurementService.checkLogger(logger);
                        channel = logger.verboseLog;
                    } else {
                        DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                        MeasurementService.checkLogger(logger);
                        channel = logger.verboseClientLog;
                    }
                } else {
                    DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                    MeasurementService.checkLogger(logger);
                    channel = logger.debugLog;
                }
            } else if (fromService) {
                DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                MeasurementService.checkLogger(logger);
                channel = logger.warnServiceLog;
            } else if (!fromClient) {
                DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                MeasurementService.checkLogger(logger);
                channel = logger.warnLog;
            } else {
                DiagnosticLogger logger = ((MeasurementService)component.host).logger;
                MeasurementService.checkLogger(logger);
                channel = logger.warnClientLog;
            }
        } else {
            DiagnosticLogger logger = ((MeasurementService)component.host).logger;
            MeasurementService.checkLogger(logger);
            channel = logger.errorLog;
        }
        // One, two or three arguments select the matching formatter; an empty list, or one of four
        // or more elements, logs the message without any arguments.
        int size = list.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    channel.log(string);
                    return;
                }
                channel.logTriple(string, list.get(0), list.get(1), list.get(2));
                return;
            }
            channel.logPair(string, list.get(0), list.get(1));
            return;
        }
        // The single-argument form takes the value first and the message second, the reverse of
        // the other channel calls.
        channel.logValue(list.get(0), string);
    }
}
