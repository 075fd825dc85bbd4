/*
 * When run, delivers a stored GetCredentialException to the callback of a CredentialRequestHolder.
 */
package unnamed;

import androidx.credentials.exceptions.GetCredentialException;

public final class CredentialErrorRunnable implements Runnable {
    /**
     * Selects a switch branch; every id, including values other than 0 and 1, ends in the same
     * onError call.
     */
    public final int classId;
    public final CredentialRequestHolder holder;
    public final GetCredentialException error;

    public CredentialErrorRunnable(CredentialRequestHolder holder, GetCredentialException error, int id) {
        this.classId = id;
        this.holder = holder;
        this.error = error;
    }

    @Override
    public final void run() {
        // The callback is fetched from the holder when the task runs, not when it is built, so it
        // is whatever callback the holder has at that moment.
        switch (classId) {
            case 0:
                CredentialRequestHolder holder_0 = this.holder;
                GetCredentialException error_0 = this.error;
                holder_0.getCallback().onError(error_0);
                return;
            case 1:
                CredentialRequestHolder holder_1 = this.holder;
                GetCredentialException error_1 = this.error;
                holder_1.getCallback().onError(error_1);
                return;
            default:
                CredentialRequestHolder holder_2 = this.holder;
                GetCredentialException error_2 = this.error;
                holder_2.getCallback().onError(error_2);
                return;
        }
    }
}
