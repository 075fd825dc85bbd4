/*
 * Runnable action bound to a function, a value and an emitter, where kind picks the helper that
 * receives them. Kind 0 uses callAndEmit and kind 1 uses callAndSignal. Any other kind runs
 * runOnComplete from the second extensions class.
 */
package unnamed;

import cz.obrirel.kommons.rx.RxExtensionsKt;

import kotlin.jvm.functions.Function0;

public final class RxCallbackRunnable implements RxAction {
    public final int kind;
    public final Function0 action;
    public final Object value;
    public final RxEmitter subscriber;

    public RxCallbackRunnable(Function0 function0, Object obj, RxEmitter subscriber, int i) {
        this.kind = i;
        this.action = function0;
        this.value = obj;
        this.subscriber = subscriber;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RxExtensionsKt.callAndEmit(this.action, this.value, this.subscriber);
                return;
            case 1:
                RxExtensionsKt.callAndSignal(this.action, this.value, this.subscriber);
                return;
            default:
                cz.obrirel.sbrowser.extentions.RxExtensionsKt.runOnComplete(this.action, this.value, this.subscriber);
                return;
        }
    }
}
