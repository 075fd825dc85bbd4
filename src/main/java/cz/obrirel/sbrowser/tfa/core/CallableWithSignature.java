package cz.obrirel.sbrowser.tfa.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callback interface receiving a signed challenge.
 * Used to pass callables in {@link SigningChallengeSerializator#doSynchronizedAction(String, CallableWithSignature, Object)}
 */
public interface CallableWithSignature<T> {
    /**
     * The returned value becomes the result of doSynchronizedAction, even when it is null.
     */
    @Nullable T call(@NonNull String signedChallenge);
}
