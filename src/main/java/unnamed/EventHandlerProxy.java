/*
 * Binder proxy that writes event-handler calls into parcels and sends them to the remote interface
 * named in the constructor.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class EventHandlerProxy extends BaseBinderProxy implements EventHandlerContract {
    public EventHandlerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy", 5);
    }

    @Override
    public final int getEventHandlerId() {
        // Transaction 2 waits for a reply; the reply parcel is recycled once its single int has
        // been read.
        Parcel reply = transactAndRead(obtainParcel(), 2);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final void logEvent(long longValue, Bundle bundle, String firstString, String secondString) {
        // Fields go into the parcel as both strings, then the bundle, then the long, which differs
        // from the parameter order; transaction 1 is one-way, so no reply is read.
        Parcel data = this.obtainParcel();
        data.writeString(firstString);
        data.writeString(secondString);
        ParcelHelper.writeParcelable(data, bundle);
        data.writeLong(longValue);
        transactOneWay(data, 1);
    }
}
