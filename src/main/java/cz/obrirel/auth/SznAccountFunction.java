/*
 * A Function0 whose kind chooses which removeCallbacks helper runs on invoke: 0 uses
 * SznAccountManagerKtxKt$filterAuthorizedUser$1, and any other value uses
 * SznAccountManagerKtxKt$getAccountsFlow$1. The stored callbacks are cast to the callback type of
 * the chosen helper, so a kind paired with the wrong callbacks throws ClassCastException.
 */
package cz.obrirel.auth;

import kotlin.jvm.functions.Function0;

public final class SznAccountFunction implements Function0 {
    public final int kind;

    public final SznAccountManager accountManager;

    public final IAccountManagerCallbacks callbacks;

    public SznAccountFunction(SznAccountManager sznAccountManager, IAccountManagerCallbacks iAccountManagerCallbacks, int i) {
        this.kind = i;
        this.accountManager = sznAccountManager;
        this.callbacks = iAccountManagerCallbacks;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SznAccountManagerKtxKt$filterAuthorizedUser$1.removeCallbacks(this.accountManager, (SznAccountManagerKtxKt$filterAuthorizedUser$1$callbacks$1) this.callbacks);
            default:
                return SznAccountManagerKtxKt$getAccountsFlow$1.removeCallbacks(this.accountManager, (SznAccountManagerKtxKt$getAccountsFlow$1$callbacks$1) this.callbacks);
        }
    }

}
