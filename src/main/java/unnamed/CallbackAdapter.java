/*
 * Packs many unrelated single-method callbacks into one class so that each callback is an object
 * holding only an int selector and a target. The methods accept, map and execute switch on kind to
 * pick a case, and every case casts target, plus the incoming argument, to the types that case
 * expects. Each of the other methods ignores kind and always casts target to one fixed type. The
 * creator must pair each kind with a target of the matching type, or the cast throws
 * ClassCastException when the callback fires.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import cz.obrirel.emailclient.core.jni.wraptools.IPropertyDelegateCallback;
import cz.obrirel.emailclient.core.jni.wraptools.events.IEventDelegateCallback;
import cz.obrirel.emailclient.core.jni.wraptools.livedata.NativeEventLiveData;
import cz.obrirel.emailclient.core.jni.wraptools.livedata.NativePropertyLiveData;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.actionbar.hiding.HidingListener;
import cz.obrirel.sbrowser.favorites.readlater.ReadLaterRepositoryImpl;
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment;
import cz.obrirel.sbrowser.qr.QrActivity;

import java.util.HashSet;
import java.util.Iterator;

public final class CallbackAdapter implements RemoteTask, ProgressListener, HidingListener, CodecScoreFunction, SessionTask, RefreshListener, ItemConsumer, PlayerCommandHandler, FrameListener, IEventDelegateCallback, IPropertyDelegateCallback, ValueReceiver, ValueMapper, FutureMapper, FailureListener, SuccessListener, ItemHandler {
    /**
     * Selects the case in accept, map and execute; the other methods never read it.
     */
    public final int kind;
    /**
     * Receiver or captured value for the callback; its runtime type must match what the chosen
     * kind or method casts it to.
     */
    public final Object target;

    public CallbackAdapter(Object tab, int i) {
        this.kind = i;
        this.target = tab;
    }

    @Override
    public final void run(ControllerCallback callback, int sequence) throws RemoteException {
        callback.sendResult(sequence, (SessionResult) this.target);
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        Object fragment = this.target;
        switch (i) {
            case 0:
                AnalyticsEventsTracker tracker = (AnalyticsEventsTracker) fragment;
                CampaignResponse response = (CampaignResponse) obj;
                tracker.getClass();
                // A set, so a name used by several trigger conditions or messages is registered
                // only once.
                HashSet hashSet = new HashSet();
                Iterator iterator = response.getMessages().iterator();
                while (iterator.hasNext()) {
                    Iterator it2 = ((CampaignContent) iterator.next()).getTriggerConditions().iterator();
                    while (it2.hasNext()) {
                        TriggerCondition condition = (TriggerCondition) it2.next();
                        // Conditions whose event has a null or empty name are skipped.
                        if (!TextUtils.isEmpty(condition.getEvent().getName())) {
                            hashSet.add(condition.getEvent().getName());
                        }
                    }
                }
                hashSet.size();
                hashSet.toString();
                tracker.listener.registerEvents(hashSet);
                return;
            case 1:
                TestDeviceState state = (TestDeviceState) fragment;
                CampaignResponse response2 = (CampaignResponse) obj;
                PreferenceStore preferences = (PreferenceStore) state.preferences;
                // Once the device is marked as a test device, later responses change nothing,
                // including the fresh-install counter.
                if (!state.isTestDevice) {
                    // Because && short-circuits, fetchCount only advances while isFreshInstall is
                    // true. Example: fetchCount 4 becomes 5, which is at least 5, so the flag is
                    // cleared and saved, and later calls stop counting.
                    if (state.isFreshInstall && ++state.fetchCount >= 5) {
                        state.isFreshInstall = false;
                        preferences.putBoolean("fresh_install", false);
                    }
                    Iterator iterator2 = response2.getMessages().iterator();
                    while (true) {
                        if (iterator2.hasNext()) {
                            // The first test campaign found marks and saves the state, and the
                            // break ends the scan.
                            if (((CampaignContent) iterator2.next()).isTestCampaign()) {
                                state.isTestDevice = true;
                                preferences.putBoolean("test_device", true);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                return;
            case 8:
                Surface surface = (Surface) fragment;
                PlayerWrapper player = (PlayerWrapper) obj;
                player.verifyThread();
                PlayerCore core = player.core;
                core.verifyApplicationThread();
                // Old surface callbacks are removed before the new output is attached, so they no
                // longer report on the previous surface.
                core.removeSurfaceCallbacks();
                core.setVideoOutput(surface);
                // A null surface reports a 0 by 0 size. A non-null surface reports -1 by -1.
                int size = surface == null ? 0 : -1;
                core.onSurfaceSizeChanged(size, size);
                return;
            case 24:
                ReadLaterRepositoryImpl.handleSyncResult((ReadLaterHandle) fragment, obj);
                return;
            default:
                // Catches every kind not listed above, not only a single value.
                ReadLaterRepositoryImpl.acceptLoadedItems((ReadLaterHandle) fragment, obj);
                return;
        }
    }

    @Override
    public final Object map(Object obj) {
        int i = this.kind;
        // The cast happens before the switch, so every kind used with map needs a ReadLaterHandle
        // target.
        ReadLaterHandle handle = (ReadLaterHandle) this.target;
        switch (i) {
            case 23:
                return ReadLaterRepositoryImpl.retrySync(handle, obj);
            case 25:
                return ReadLaterRepositoryImpl.saveArticle(handle, obj);
            case 26:
                return ReadLaterRepositoryImpl.deleteArticle(handle, obj);
            case 27:
                return ReadLaterRepositoryImpl.mapSyncState(handle, obj);
            // Handles every kind other than 23, 25, 26 and 27.
            default:
                return ReadLaterRepositoryImpl.createEntities(handle, obj);
        }
    }

    @Override
    public final void onProgress(long total, long current, long elapsed) {
        DownloadTask task = (DownloadTask) this.target;
        // Without a listener, progress is dropped and no fraction is computed.
        if (task.progressListener == null) {
            return;
        }
        // A total of -1 or 0 gives the fraction -1, which also avoids dividing by zero. Otherwise
        // the fraction comes from Constants.ratio(current, total).
        float fraction = (total == -1 || total == 0) ? -1.0f : Constants.ratio(current, total);
        ProgressReporter reporter = task.progressListener;
        reporter.getClass();
        reporter.onProgress(total, current, fraction);
    }

    @Override
    public final void handle(PlayerWrapper player, ControllerHandle controller) {
        ((ItemConsumer) this.target).accept(player);
    }

    @Override
    public final int score(Object obj) {
        TrackFormat format = (TrackFormat) this.target;
        CodecDescriptor codec = (CodecDescriptor) obj;
        String mimeType = codec.mimeType;
        return ((mimeType.equals(format.sampleMimeType) || mimeType.equals(CodecSelector.alternativeMimeType(format))) && codec.isFormatSupported(format, false) && codec.isAdaptationSupported(format)) ? 1 : 0;
    }

    @Override
    public final Object execute(SessionImpl sessionImpl, ControllerHandle controller, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 7:
                return sessionImpl.dispatchCommand(controller, (CommandArgs) obj);
            case 9:
                PlayerCommandHandler handler = (PlayerCommandHandler) obj;
                PendingResult result = PendingResult.DONE;
                // A released session returns DONE at once, without running the handler or sending
                // a result.
                if (sessionImpl.isReleased()) {
                    return result;
                }
                handler.handle(sessionImpl.playerWrapper, controller);
                // The result goes to the controller only after the handler has run on the
                // session's player, and it uses the request id i.
                SessionStub.sendSessionResult(sessionImpl, controller, i, new ResultMapper(0));
                return result;
            default:
                RatingValue rating = (RatingValue) obj;
                FutureResult future = sessionImpl.callback.onSetRating(sessionImpl.session, sessionImpl.resolveControllerInfo(controller), rating);
                // A null future from onSetRating fails here with this message instead of being
                // returned.
                CoroutineCancellation.checkNotNull(future, "Callback.onSetRating must return non-null future");
                return future;
        }
    }

    @Override
    public final void receive(ValueSupplier supplier) {
        ((ValueHolder) this.target).value = supplier.get();
    }

    @Override
    public final void onFrame(CaptureFrame frame) {
        TrackSession session = (TrackSession) this.target;
        // The counter is raised under the session lock. The frame is submitted after the lock is
        // released, so the submit call never runs while holding it.
        synchronized (session.lock) {
            session.pendingCount++;
        }
        session.submit(frame);
    }

    @Override
    public final void onEventInvoked() {
        NativeEventLiveData.onDelegateUpdate((NativeEventLiveData) this.target);
    }

    @Override
    public final void onPropertyChanged() {
        NativePropertyLiveData.onPropertyUpdate((NativePropertyLiveData) this.target);
    }

    @Override
    public final void onRatioChanged(float f) {
        MainActivity.applyBottomBarHiding((MainActivity) this.target, f);
    }

    @Override
    public final void onRefresh() {
        PanelFragment.reloadIfRefreshing((PanelFragment) this.target);
    }

    @Override
    public final void onSuccess(Object obj) {
        QrActivity.invokeFunction((ScanResultHandler) this.target, obj);
    }

    @Override
    public final void onFailure(Exception exc) {
        QrActivity.onScanFailure((QrActivity) this.target, exc);
    }

    @Override
    public final FutureResult apply(Object obj) {
        return (FutureResult) ((FutureFactory) this.target).invoke(obj);
    }
}
