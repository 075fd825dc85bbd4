/*
 * Adapts two state lambdas to Kotlin's Function1 so that one class can stand in for either of
 * them.
 */
package cz.obrirel.sbrowser.keychain.viewmodel;

import kotlin.jvm.functions.Function1;

/**
 * Dispatches a {@link KeychainState} to one of the state lambdas of loadAllPasswords.
 */
public final class KeychainStateMapper implements Function1 {
    /**
     * Fixed at construction, this value picks the target lambda on every call.
     */
    public final int variant;

    public KeychainStateMapper(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 calls lambda$0, and any other value (for example 1 or -1) calls lambda$1. A
        // non-KeychainState argument fails at the cast.
        switch (this.variant) {
            case 0:
                return KeychainViewModel$loadAllPasswords$1.invokeSuspend$lambda$0((KeychainState) obj);
            default:
                return KeychainViewModel$loadAllPasswords$1.invokeSuspend$lambda$1((KeychainState) obj);
        }
    }
}
