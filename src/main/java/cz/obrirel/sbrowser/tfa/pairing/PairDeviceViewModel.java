/*
 * Drives the two-factor pairing flow by exchanging Messages between a main-thread Handler and a
 * PairDeviceHandlerThread that does the work. Once init starts the thread, its ready reply
 * triggers a device fetch. An empty device list leads to fetching the user; a non-empty one lets
 * startPairing pair straight away. Otherwise the flow goes through phone entry, PIN creation and
 * PIN verification. Each reply turns off showProgress and posts a StateWithErrorData to
 * currentState. The user, the device list and the number being verified are kept between steps, so
 * a step method must come after the replies it reads.
 */
package cz.obrirel.sbrowser.tfa.pairing;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.IntDef;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.common.livedata.Error;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3;
import cz.obrirel.sbrowser.common.livedata.StateWithErrorData;
import cz.obrirel.sbrowser.common.network.response.GetUserResponse;
import cz.obrirel.sbrowser.common.network.response.PostPinResponse;
import cz.obrirel.sbrowser.common.network.response.TfaDevice;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.synchro.SynchroUtils;
import cz.obrirel.sbrowser.tfa.pairing.telephoneVerification.PhoneNumberFormChecker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PairDeviceViewModel extends ViewModel {

    /**
     * Bound to the main looper, so every reply from the worker thread is handled on the UI thread;
     * init passes it to the worker as the reply target.
     */
    private final Handler handler;

    // Private whole app data
    private GetUserResponse user;
    /**
     * Created only by init; every sendMessageToThread call depends on it, so init must run before
     * any step method.
     */
    private PairDeviceHandlerThread controllerThread;

    // For current states
    private MutableLiveData<Boolean> showProgress;
    private SingleLiveData3<StateWithErrorData> currentState;

    // For Fragments
    private String verifyingPhoneNumber;
    /**
     * Set by the MSG_ON_DEVICES_GOT reply; startPairing and the pair-completed reply both read
     * whether it is empty.
     */
    private List<TfaDevice> allDevices;

    // region === Creating ViewModel + init. ===

    public PairDeviceViewModel() {
        handler = new Handler(Looper.getMainLooper()) {
            @SuppressLint("SwitchIntDef")
            @Override
            public void handleMessage(android.os.Message msg) {
                // The type of msg.obj depends on the code: a GetUserResponse, a PostPinResponse, a
                // device List, a pair result, an Integer error code or an Exception.
                switch (msg.what) {
                    case MSG_ON_USER_OBTAINED:
                        handleOnUserObtained(msg.obj);
                        break;
                    case MSG_ON_PHONE_PIN_CREATED:
                        handleOnPhonePinCreated(msg);
                        break;
                    // Thread readiness is the first reply, and it starts the flow by asking for
                    // the device list.
                    case MSG_ON_THREAD_READY:
                        sendMessageToThread(PairDeviceHandlerThread.MSG_GET_ALL_DEVICES, null);
                        break;
                    case MSG_ON_PAIR_COMPLETED:
                        handleOnPairCompleted(msg.obj);
                        break;
                    case MSG_ON_DEVICES_GOT:
                        handleOnDevicesGot(msg.obj);
                        break;
                    case MSG_ON_FATAL_ERROR:
                        handleFatalError(msg);
                        break;
                    case MSG_ON_ERROR:
                        handleError(msg);
                        break;
                    default:
                        break;
                }
            }
        };
        showProgress = new MutableLiveData<>();
        // The progress indicator starts hidden.
        showProgress.postValue(false);
        currentState = new SingleLiveData3<>();
    }
    /**
     * The session user is handed to the worker and is not stored here.
     */
    public void init(SznUser sznUser) {
        controllerThread = new PairDeviceHandlerThread(handler, sznUser);
        controllerThread.start();
    }
    @Override
    public void onCleared() {
        // Guards against clearing a model whose init never ran.
        if(controllerThread != null)
            controllerThread.destroyThread();
        // Drops replies still queued, so no handler code runs after the model is cleared.
        handler.removeCallbacksAndMessages(null);
    }
    // endregion === Creating ViewModel + init. ===

    // region === Handling callbacks from handler ===

    static final int MSG_ON_USER_OBTAINED      = 0;
    static final int MSG_ON_PHONE_PIN_CREATED  = 1;
    static final int MSG_ON_THREAD_READY       = 2;
    static final int MSG_ON_PAIR_COMPLETED     = 3;
    static final int MSG_ON_DEVICES_GOT        = 4;
    static final int MSG_ON_ERROR              = 5;
    static final int MSG_ON_FATAL_ERROR        = 6;

    /**
     * Source retention lets lint check the message codes and leaves nothing at run time.
     */
    @IntDef(value = {MSG_ON_USER_OBTAINED, MSG_ON_PHONE_PIN_CREATED, MSG_ON_THREAD_READY, MSG_ON_PAIR_COMPLETED, MSG_ON_DEVICES_GOT, MSG_ON_ERROR, MSG_ON_FATAL_ERROR })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PairDeviceControllerMessages { }

    /**
     * The message is obtained from the worker's own handler, so it is processed on that thread;
     * obj carries the step's input, or null.
     */
    private void sendMessageToThread(int what, Object obj) {
        Message msg = controllerThread.handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        controllerThread.handler.sendMessage(msg);
    }

    /**
     * This reply only follows an empty device list, which is why state 0 gets the false flag.
     */
    private void handleOnUserObtained(Object o) {
        user = (GetUserResponse)o;
        showProgress.postValue(false);
        currentState.postValue(StateWithErrorData.create(0, false));
    }
    private void handleOnPhonePinCreated(Message msg) {
        showProgress.postValue(false);
        // The PIN length from the response is passed on so the code screen can size its input.
        int pinLength = ((PostPinResponse)msg.obj).pinLength;
        currentState.postValue(StateWithErrorData.create(2, verifyingPhoneNumber, pinLength));
    }
    private void handleOnPairCompleted(Object o) {
        String pairResult = String.valueOf(o);
        showProgress.postValue(false);
        // The flag tells whether devices existed before this pairing, and the result object is
        // passed on as text.
        currentState.postValue(StateWithErrorData.create(3, (!allDevices.isEmpty()), pairResult));
    }
    private void handleOnDevicesGot(Object o) {

        allDevices = (List<TfaDevice>)o;
        // With no devices, the user record is needed for the phone step, so it is fetched first;
        // progress is left unchanged until that reply arrives.
        if(allDevices.isEmpty()) {
            sendMessageToThread(PairDeviceHandlerThread.MSG_OBTAIN_USER, null);
        } else {
            showProgress.postValue(false);
            currentState.postValue(StateWithErrorData.create(0, true));
        }
    }
    private void handleError(Message msg) {
        showProgress.postValue(false);
        // msg.obj must be a boxed Integer; unboxing any other type throws.
        int errorCode = (int)msg.obj;
        Error err = new Error(errorCode, null);
        currentState.postValue(new StateWithErrorData(err));
    }
    private void handleFatalError(Message msg) {
        showProgress.postValue(false);
        Exception originEx = (Exception)msg.obj;
        Error err = new Error(originEx);
        currentState.postValue(new StateWithErrorData(err));
    }

    // endregion === Handling callbacks from handler ===

    // Some actions
    private void pairDevice() {
        showProgress.postValue(true);
        sendMessageToThread(PairDeviceHandlerThread.MSG_PAIR_DEVICE, null);
    }
    // region === Steps ===

    public void startPairing() {
        // Reads allDevices, and on the empty branch also user, so the devices reply and, for an
        // empty list, the user reply must have arrived first. Existing devices lead straight to
        // pairing; otherwise state 1 asks for a phone number.
        if (!allDevices.isEmpty()) {
            pairDevice();
        } else {
            // Call verification. If verifiedPhone is empty we will use proposed one.
            String phoneNumber = user.verifiedPhone;
            // Example: verifiedPhone null and proposedVerifyPhone "420123456789" proposes
            // "420123456789".
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = user.proposedVerifyPhone;
            }
            currentState.postValue(StateWithErrorData.create(1, phoneNumber));
        }
    }

    public void verifyPhoneNumber(String phoneNumber) {
        showProgress.postValue(true);
        // Stored so that the PIN-created state, verifyCode and resendVerificationCode all use the
        // same number.
        verifyingPhoneNumber = phoneNumber;
        // Check if the verified phone is the same as the one user is inserting
        String userPhoneNumber = "";
        // Example: verifiedPhone "+420 123 456 789" becomes "420123456789", and an argument equal
        // to that skips the SMS step. With no verified phone the empty string is compared, so a
        // non-empty argument goes on to PIN creation.
        if (!TextUtils.isEmpty(user.verifiedPhone)) {
            userPhoneNumber = PhoneNumberFormChecker.createCanonicalFormOfPhoneNumber(user.verifiedPhone);
        }

        if (verifyingPhoneNumber.equals(userPhoneNumber)) {
            // This was already verified, therefore we can jump across current step and continue to the next one.
            sendMessageToThread(PairDeviceHandlerThread.MSG_PAIR_DEVICE, null);
        } else {
            sendMessageToThread(PairDeviceHandlerThread.MSG_CREATE_PHONE_PIN, phoneNumber);
        }
    }

    public void verifyCode(String code) {
        showProgress.postValue(true);
        // The worker receives the code together with the number it was sent to.
        sendMessageToThread(PairDeviceHandlerThread.MSG_VERIFY_PIN, new Pair<>(code, verifyingPhoneNumber));
    }

    public void resendVerificationCode() {
        showProgress.postValue(true);
        // Requests a new PIN for the stored number; the reply comes back through
        // handleOnPhonePinCreated as before.
        sendMessageToThread(PairDeviceHandlerThread.MSG_CREATE_PHONE_PIN, verifyingPhoneNumber);
    }


    // endregion === Steps ===

    public LiveData<Boolean> currentProgress()       { return showProgress; }
    public LiveData<StateWithErrorData> currentState()          { return currentState; }

    public void weakenToken(SznUser sznUser) {
        // Runs the weakening on an IO thread and handles the outcome on the main thread; success
        // and failure are only logged, and nothing is posted to the UI state.
        SynchroUtils.weakenAccountToProperScope(sznUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> logTokenWeakened(String.valueOf(result)),
                        throwable -> Timber.e(throwable, "Token weakening failed."));
    }
    public static void logTokenWeakened(String msg) {
        Timber.i("Token successfully weakened.");
    }

}
