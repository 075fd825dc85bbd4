/*
 * Serializable wrapper around a Throwable, compared by the wrapped throwable and printed in
 * NotificationLite.Error form.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorWrapper implements Serializable {
    public final Throwable throwable;

    public ErrorWrapper(Throwable th) {
        this.throwable = th;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another ErrorWrapper can be equal; for those, the wrapped throwables are compared.
        if (!(obj instanceof ErrorWrapper)) {
            return false;
        }
        return NullChecks.equal(this.throwable, ((ErrorWrapper) obj).throwable);
    }

    @Override
    public final int hashCode() {
        // Dereferences throwable directly, so hashing needs a non-null throwable.
        return this.throwable.hashCode();
    }

    @Override
    public final String toString() {
        return "NotificationLite.Error[" + this.throwable + "]";
    }
}
