/*
 * A Function0 that captures a scope, a connectivity service, a network callback and a flow holder,
 * and on invoke forwards them to one of two static lambda bodies. kind 0 selects the
 * createConnectivityFlow29 variant, and any other value selects the deprecated variant.
 */
package cz.obrirel.emailclient.connectivity;

import android.net.ConnectivityManager;

import kotlin.jvm.functions.Function0;

import unnamed.CallbackScope;
import unnamed.FlowHolder;

public final class ConnectivityFlowTask implements Function0 {
    public final int kind;
    public final CallbackScope scope;
    public final ConnectivityService service;
    public final ConnectivityManager.NetworkCallback callback;
    public final FlowHolder holder;

    public ConnectivityFlowTask(CallbackScope callbackScope, ConnectivityService connectivityService, ConnectivityManager.NetworkCallback networkCallback, FlowHolder flowHolder, int i) {
        this.kind = i;
        this.scope = callbackScope;
        this.service = connectivityService;
        this.callback = networkCallback;
        this.holder = flowHolder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // kind is fixed at construction, so each instance always runs the same variant.
        switch (this.kind) {
            case 0:
                // The callback is cast to the chosen variant's concrete callback type, so a kind
                // paired with the other variant's callback throws ClassCastException only at
                // invoke time.
                return ConnectivityService$createConnectivityFlow29$1.invoke$lambda$0(this.scope, this.service, (ConnectivityService$createConnectivityFlow29$1$networkCallback$1) this.callback, this.holder);
            default:
                return ConnectivityService$createConnectivityFlowDeprecated$1.invoke$lambda$0(this.scope, this.service, (ConnectivityService$createConnectivityFlowDeprecated$1$networkCallback$1) this.callback, this.holder);
        }
    }
}
