/*
 * Wraps an OptInResponse as a result whose status is a fixed constant; toString runs checkNotNull
 * on the response and reports whether optInState equals 1.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class OptInOptionsResultImpl implements StatusResult {
    public final OptInResponse response;

    public OptInOptionsResultImpl(OptInResponse response) {
        this.response = response;
    }

    @Override
    public final Status getStatus() {
        return Status.w;
    }

    @Override
    public final String toString() {
        OptInResponse response = this.response;
        Preconditions2.checkNotNull(response);
        return "OptInOptionsResultImpl[" + (response.optInState == 1) + "]";
    }
}
