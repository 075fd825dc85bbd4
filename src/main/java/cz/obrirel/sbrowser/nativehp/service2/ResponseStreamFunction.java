/*
 * Adapts one of two DataManagerService.ResponseObtainImpl stream readers to a one-argument Kotlin
 * function; the argument is cast to InputStream, so any other type throws ClassCastException.
 */
package cz.obrirel.sbrowser.nativehp.service2;

import java.io.InputStream;

import kotlin.jvm.functions.Function1;

public final class ResponseStreamFunction implements Function1 {
    public final int selector;

    public ResponseStreamFunction(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 reads the user stream; every other value reads the feed stream.
        switch (this.selector) {
            case 0:
                return DataManagerService.ResponseObtainImpl.readUserStream((InputStream) obj);
            default:
                return DataManagerService.ResponseObtainImpl.readFeedStream((InputStream) obj);
        }
    }
}
