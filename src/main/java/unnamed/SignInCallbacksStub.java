/*
 * A binder stub for sign-in callbacks that decodes incoming transactions and forwards the status
 * to a result holder. Mode 0 accepts only sign-in status and mode 1 only sign-out status. The
 * other callback throws UnsupportedOperationException, as does the account-plus-status
 * transaction. Each parcel is read and checked for leftover data before dispatch, and a handled
 * call writes a no-exception reply.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class SignInCallbacksStub extends BinderStubBase implements SignInStatusCallbacks {

    public final int mode;

    public final StatusResultHolder resultHolder;

    public SignInCallbacksStub(StatusResultHolder holder, int i) {
        // The descriptor string names the remote interface, and the base receives it together with
        // 2.
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks", 2);
        this.mode = i;
        this.resultHolder = holder;
    }

    @Override // unnamed.SignInStatusCallbacks
    public void onSignInStatus(Status status) {
        switch (this.mode) {
            case 0:
                this.resultHolder.setResult(status);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // unnamed.SignInStatusCallbacks
    public void onSignOutStatus(Status status) {
        switch (this.mode) {
            case 1:
                this.resultHolder.setResult(status);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // unnamed.BinderStubBase
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        // Only codes 101 to 103 are recognized. Any other code returns false, and no reply is
        // written.
        switch (i) {
            case 101:
                // Code 101 reads both objects and checks the parcel before throwing, so the parcel
                // is consumed before the call is rejected.
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelReader.readTypedObject(parcel, GoogleSignInAccount.CREATOR);
                Status accountStatus = (Status) ParcelReader.readTypedObject(parcel, Status.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                throw new UnsupportedOperationException();
            case 102:
                Status status = (Status) ParcelReader.readTypedObject(parcel, Status.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                // In mode 1 this call throws, so a 102 transaction gets no reply written.
                onSignInStatus(status);
                break;
            case 103:
                Status status2 = (Status) ParcelReader.readTypedObject(parcel, Status.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onSignOutStatus(status2);
                break;
            default:
                return false;
        }
        // Reached only after a 102 or 103 transaction has been dispatched without throwing.
        parcel2.writeNoException();
        return true;
    }
}
