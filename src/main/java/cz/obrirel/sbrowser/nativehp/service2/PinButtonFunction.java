/*
 * Wraps one of two DataManagerService.PinButtonManager calls for a given data service as a
 * no-argument Kotlin function, chosen by selector.
 */
package cz.obrirel.sbrowser.nativehp.service2;

import kotlin.jvm.functions.Function0;

public final class PinButtonFunction implements Function0 {
    public final int selector;
    public final DataManagerService service;

    public PinButtonFunction(DataManagerService service, int selector) {
        this.selector = selector;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        // Selector 0 triggers a full load; any other value, not only 1, refreshes.
        switch (this.selector) {
            case 0:
                return DataManagerService.PinButtonManager.triggerFullLoad(this.service);
            default:
                return DataManagerService.PinButtonManager.refreshSbr2(this.service);
        }
    }
}
