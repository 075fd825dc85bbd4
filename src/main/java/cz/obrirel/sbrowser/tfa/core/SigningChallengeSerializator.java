/*
 * Runs signing work one request at a time per device id. doSynchronizedAction takes a lock shared
 * by every caller with the same device id, fetches a challenge from the server, signs it with the
 * stored key through SigningHelper in raw r|s form, and hands the Base64 signature to the
 * callback. Calls for different device ids run in parallel.
 */
package cz.obrirel.sbrowser.tfa.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.common.network.ExceptionAnalyzer;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.PostChallengeResponse;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.tfa.core.accounts.TfaAccountManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Helps to reduce parallelism in signing callables. It obtains challenge from the server and returns the signed
 * challenge to the callable in synchronized way per device id.
 */
public class SigningChallengeSerializator {
    private static SigningChallengeSerializator INSTANCE;

    /**
     * One lock object per device id; entries are added on first use and are not removed.
     */
    private final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();

    private final LoginApiInteractor tfaNetworkInteractor;

    private SigningChallengeSerializator() {
        INSTANCE = this;
        tfaNetworkInteractor = new LoginApiInteractor();
    }

    @Nullable
    public static <T> T doSynchronizedAction(@NonNull String deviceId, @NonNull CallableWithSignature<T> signingCallback, @Nullable T defaultValue) {
        // Returned unchanged when the challenge request fails, the signature is null, or an
        // exception is caught.
        T ret = defaultValue;
        Object lockObject;
        Object checkLockObject;
        SigningChallengeSerializator instance = SigningChallengeSerializator.getInstance();
        // putIfAbsent returns the existing lock, or null when the new object was stored; in that
        // case get fetches the stored one, so all threads with the same id synchronize on one
        // object.
        checkLockObject = instance.locks.putIfAbsent(deviceId, new Object());
        if (checkLockObject == null) {
            checkLockObject = instance.locks.get(deviceId);
        }
        lockObject = checkLockObject;

        synchronized (lockObject) {
            try {
                PostChallengeResponse response = instance.tfaNetworkInteractor.obtainChallenge(deviceId);

                if (response != null && response.isSuccessful()) {

                    String finalSignature = SigningHelper.signChallenge(response.challenge, true);
                    if (finalSignature != null) {
                        ret = signingCallback.call(finalSignature);
                    }
                }
            } catch (Exception e) {

                // When the error needs a fresh login, a relogin event is sent for the account tied
                // to this device id, if one is found.
                if(ExceptionAnalyzer.isReloginRequired(e)) {
                    TfaAccount account = new TfaAccountManager().loadTfaAccountByDeviceId(deviceId);
                    if(null != account) {
                        Application.sendIccReloginEvent(
                                account.getUserId(),
                                SbrowserAccountManager.getSBROWSER_ACCOUNT_MANAGER_NAME_2FA(), false);
                    }
                }
                Timber.w(e);
            }
        }

        return ret;
    }

    @NonNull
    private static synchronized SigningChallengeSerializator getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SigningChallengeSerializator();
        }

        return INSTANCE;
    }
}
