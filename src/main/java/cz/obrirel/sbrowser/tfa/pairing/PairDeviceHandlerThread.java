/*
 * Runs the network steps of device pairing on its own looper thread. Phone PIN creation, PIN
 * verification followed by pairing, device listing and user lookup are each started by a message
 * to handler. Each result is sent back as a message to the callback handler given at construction.
 * handler and the API interactors exist only after onLooperPrepared, which announces
 * MSG_ON_THREAD_READY, so callers must wait for that before sending. Unsuccessful responses become
 * MSG_ON_ERROR, while null responses and unhandled exceptions become MSG_ON_FATAL_ERROR.
 */
package cz.obrirel.sbrowser.tfa.pairing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.IntDef;

import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.exception.SznBadJSONRequestException;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.UcetApiInteractor;
import cz.obrirel.sbrowser.common.network.response.BaseResponse;
import cz.obrirel.sbrowser.common.network.response.GetDevicesResponse;
import cz.obrirel.sbrowser.common.network.response.GetUserResponse;
import cz.obrirel.sbrowser.common.network.response.PostPairDeviceResponse;
import cz.obrirel.sbrowser.common.network.response.PostPinResponse;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.push.tfa.TfaPushRegistrationWorker;
import cz.obrirel.sbrowser.synchro.SynchroUtils;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;
import cz.obrirel.sbrowser.tfa.core.exception.NetworkErrorException;
import cz.obrirel.sbrowser.tfa.core.exception.ServerErrorException;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PairDeviceHandlerThread extends HandlerThread {

    /**
     * Assigned on the looper thread in onLooperPrepared and cleared by destroyThread, so it is
     * null before and after that window.
     */
    public Handler handler;

    /**
     * Request codes dispatched by handler; any other code is logged as a non-fatal exception and
     * otherwise ignored.
     */
    static final int MSG_CREATE_PHONE_PIN = 0;
    static final int MSG_VERIFY_PIN = 1;
    static final int MSG_PAIR_DEVICE = 2;
    static final int MSG_GET_ALL_DEVICES = 3;
    static final int MSG_OBTAIN_USER = 4;

    /**
     * finishPairing waits this long, 2000 ms, before registering push and reporting completion.
     */
    public static final long MIN_REGISTER_PUSH_DELAY_IN_MILLIS = 2000;
    private static final String TAG = PairDeviceHandlerThread.class.getName();
    private final SznUser sznUser;
    private LoginApiInteractor loginApiInteractor;
    private TfaAccountManager manager;
    private UcetApiInteractor userApiInteractor;
    /**
     * volatile because destroyThread clears it from the calling thread while the looper thread may
     * be reading it.
     */
    private volatile Handler callbackHandler;

    private boolean canContinue(BaseResponse response) {
        return canContinue(response, true);
    }

    /**
     * The fatal check runs first. A null response gives MSG_ON_FATAL_ERROR, and a non-null
     * unsuccessful one gives MSG_ON_ERROR with its status. Only a non-null successful response
     * returns true. With sendMessageOnError false, the same verdict is returned silently.
     */
    private boolean canContinue(BaseResponse response, boolean sendMessageOnError) {
        return !handleFatalError(response, sendMessageOnError) && !handleError(response, sendMessageOnError);

    }

    public PairDeviceHandlerThread(Handler callbackHandler, SznUser sznUser) {
        super(TAG);
        this.callbackHandler = callbackHandler;
        this.sznUser = sznUser;
    }

    private void createPhonePin(String phoneNumber) {
        PostPinResponse postPinResponse = userApiInteractor.createPhonePin(phoneNumber, sznUser);
        if (canContinue(postPinResponse)) {
            sendMessageToController(PairDeviceViewModel.MSG_ON_PHONE_PIN_CREATED, postPinResponse);
        }
    }

    private void finishPairing(final String deviceId) {
        // Save the paired account, refresh its device count and weaken the account scope.
        Single.just(deviceId)
                .doOnSuccess(this::saveTfaAccount)
                .doOnSuccess(this::updateAllDevices)
                .flatMap(this::weakenAccountScope)
                .subscribe(PairDeviceHandlerThread::logSuccess, Timber::w);

        // Posted rather than run inline, so push registration and MSG_ON_PAIR_COMPLETED come at
        // least the delay later, even if the save chain above failed. If destroyThread runs first,
        // the pending post is removed and neither happens.
        handler.postDelayed(() -> registerPushAndReport(deviceId), MIN_REGISTER_PUSH_DELAY_IN_MILLIS);
    }

    private void getAllDevices() {
        GetDevicesResponse getDevicesResponse = loginApiInteractor.getAllDevices(sznUser);
        if (canContinue(getDevicesResponse)) {
            sendMessageToController(PairDeviceViewModel.MSG_ON_DEVICES_GOT, getDevicesResponse.devices);
        }

    }

    /**
     * A null response does not count as an error here; handleFatalError covers that case.
     */
    private boolean handleError(BaseResponse response, boolean sendMessageOnError) {
        if (response != null && !response.isSuccessful()) {
            if (sendMessageOnError) {
                sendMessageToController(PairDeviceViewModel.MSG_ON_ERROR, response.status);
            }
            return true;
        }
        return false;
    }

    /**
     * Only SznBadJSONRequestException becomes MSG_ON_ERROR, carrying the status parsed from it.
     * Any other exception returns false, and the caller then escalates it to a fatal error.
     */
    private boolean handleException(Exception e) {
        if (e instanceof SznBadJSONRequestException) {
            sendMessageToController(PairDeviceViewModel.MSG_ON_ERROR,
                    SynchroUtils.parseSznBadJsonRequestException((SznBadJSONRequestException) e).status);
            return true;
        }
        return false;
    }

    /**
     * Returns true for a null response. When asked to report, it sends ServerErrorException if the
     * network is available and NetworkErrorException if not, so the view can tell an offline
     * device from a server failure.
     */
    private boolean handleFatalError(BaseResponse response, boolean sendMessageOnError) {
        if (response != null) {
            return false;
        } else if (sendMessageOnError) {
            sendMessageToController(PairDeviceViewModel.MSG_ON_FATAL_ERROR,
                    Utils.isNetworkAvailable(Application.getAppContext())
                            ? new ServerErrorException() : new NetworkErrorException());
        }
        return true;
    }

    /**
     * deviceId is taken only to fit flatMap; the result depends on sznUser alone.
     */
    private Single<String> weakenAccountScope(String deviceId) {
        return SynchroUtils.weakenAccountToProperScope(sznUser);
    }

    private static void logSuccess(String deviceId) {
        Timber.i("TFA: Finished pairing successfully.");
    }

    private void registerPushAndReport(String deviceId) {
        registerPush(deviceId);
        reportSuccessfulPairing();
    }

    private void obtainUser() {
        GetUserResponse getUserResponse = loginApiInteractor.obtainUser(sznUser, true);
        if (canContinue(getUserResponse)) {
            sendMessageToController(PairDeviceViewModel.MSG_ON_USER_OBTAINED, getUserResponse);
        }
    }

    /**
     * On success, pairing goes straight on to finishPairing with the returned device id; failures
     * are reported by canContinue.
     */
    private void pairDevice() {
        PostPairDeviceResponse pairDeviceResponse = loginApiInteractor.pairDevice(sznUser);
        if (canContinue(pairDeviceResponse)) {
            finishPairing(pairDeviceResponse.deviceId);
        }
    }

    private void reportSuccessfulPairing() {
        sendMessageToController(PairDeviceViewModel.MSG_ON_PAIR_COMPLETED, sznUser.getUserId());
    }

    private void registerPush(final String deviceId) {
        TfaPushRegistrationWorker.register(Application.getAppContext(), deviceId);
    }

    /**
     * Uses its own TfaAccountManager rather than the field. The account is stored whether or not
     * the display name arrives, with an empty name on error. Exceptions thrown while starting the
     * lookup are printed and swallowed, so the Rx chain continues to the next step.
     */
    private void saveTfaAccount(String deviceId) {
        try {
            final TfaAccountManager manager = new TfaAccountManager();
            SbrowserAccountManager.getTfaManager(Application.getAppContext()).getAccountDisplayName(Application.getAppContext(), sznUser, new ReturnListener<String>() {


                @Override
                public void onReturn(String returned) {
                    manager.addTfaAccount(deviceId, returned, sznUser.getUserId());
                }

                @Override
                public void onError(Exception e) {
                    manager.addTfaAccount(deviceId, "", sznUser.getUserId());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMessageToController(int what, Object obj) {
        // Null once destroyThread has run: a call still running then reports to no one.
        Handler callbackHandler = this.callbackHandler;
        // Checked on a local copy so that a concurrent destroyThread cannot null the field between
        // this check and the send.
        if (callbackHandler == null) {
            return;
        }
        Message msg = callbackHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        callbackHandler.sendMessage(msg);
    }

    /**
     * A null or unsuccessful response is ignored, leaving the stored count unchanged. On success
     * the count is the size of the id list; for example, three ids give 3.
     */
    private void updateAllDevices(String deviceId) {
        GetDevicesResponse devices = loginApiInteractor.getAllDevices(sznUser);
        if (devices != null && devices.isSuccessful()) {
            List<String> devicesIds = devices.getDeviceIds();
            manager.updateAllDevicesCount(deviceId, devicesIds.size());
        }
    }

    /**
     * A successful verification goes directly into pairDevice while handling the same message, so
     * one MSG_VERIFY_PIN ends either in pairing or in a single error message.
     */
    private void verifyPinCode(String verify, String pinAuthToken) {
        if (canContinue(userApiInteractor.verifyPinCode(verify, pinAuthToken, sznUser))) {
            pairDevice();
        }
    }

    /**
     * Destroy thread.
     */
    public void destroyThread() {
        // handler must already be set, so calling this before onLooperPrepared throws. Pending
        // requests and the delayed push post are dropped here.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        callbackHandler = null;
        interrupt();
    }

    @Override
    public void onLooperPrepared() {
        // Runs on the new thread before any message can be handled. The interactors are created
        // after handler but before readiness is announced, which is why senders must wait for
        // MSG_ON_THREAD_READY.
        manager = new TfaAccountManager();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_PAIR_DEVICE:
                            pairDevice();
                            break;
                        case MSG_OBTAIN_USER:
                            obtainUser();
                            break;
                        case MSG_VERIFY_PIN:
                            // MSG_VERIFY_PIN carries the entered code in first and the PIN auth
                            // token in second.
                            Pair<String, String> verifyPinPair = (Pair<String, String>) msg.obj;
                            verifyPinCode(verifyPinPair.first, verifyPinPair.second);
                            break;
                        case MSG_CREATE_PHONE_PIN:
                            String phoneNumber = (String) msg.obj;
                            createPhonePin(phoneNumber);
                            break;
                        case MSG_GET_ALL_DEVICES:
                            getAllDevices();
                            break;
                        default:
                            Analytics.logNonFatalException(new IllegalStateException("Invalid message:" + msg.toString()));
                    }
                } catch (Exception ex) {
                    if (!handleException(ex)) {
                        handleFatalError(null, true);
                    }
                    Timber.w(ex);
                }
            }
        };
        loginApiInteractor = new LoginApiInteractor();
        userApiInteractor = new UcetApiInteractor();
        sendMessageToController(PairDeviceViewModel.MSG_ON_THREAD_READY, null);
    }

    @IntDef(value = {MSG_CREATE_PHONE_PIN, MSG_VERIFY_PIN, MSG_PAIR_DEVICE, MSG_OBTAIN_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PairDeviceThreadMessages {
    }
}
