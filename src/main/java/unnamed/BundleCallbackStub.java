/*
 * Binder callback stub that unparcels a Bundle from an incoming transaction and hands it to a
 * consumer. dispatchTransaction reads the Bundle and checks that no unread data is left. It then
 * calls onBundle, which forwards the Bundle to the callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public final class BundleCallbackStub extends BinderCallbackBase implements BundleCallback {
    public final Consumer2 callback;
    public final int kind;

    public BundleCallbackStub(final int kind, final Consumer2 callback) {
        super("com.google.android.gms.cast.internal.IBundleCallback", 3);
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onBundle(final Bundle bundle) {
        // All three branches forward the bundle the same way, so kind does not change what
        // onBundle does.
        switch (kind) {
            default: {
                this.callback.accept(bundle);
                return;
            }
            case 0: {
                this.callback.accept(bundle);
                return;
            }
            case 1: {
                this.callback.accept(bundle);
                return;
            }
        }
    }

    // Transaction code 1 delivers a bundle.
    @Override
    public final boolean dispatchTransaction(final int code, final Parcel parcel, final Parcel reply) {
        if (code == 1) {
            final Bundle bundle = (Bundle)ParcelUtil.createParcelable(parcel, Bundle.CREATOR);
            ParcelUtil.enforceNoDataAvail(parcel);
            onBundle(bundle);
            return true;
        }
        // Any other transaction code is reported as not handled, and the parcel is left unread.
        return false;
    }
}
