/*
 * Holds either a value or a non-OK status; the value constructor leaves status null and the status
 * constructor leaves value null. equals and hashCode use both fields, and toString labels the
 * value as config or the status as error.
 */
package unnamed;

import java.util.Arrays;

public final class StatusResult {

    public final Object value;
    public final ResultStatus status;

    public StatusResult(Object value) {
        this.value = value;
        this.status = null;
    }

    public StatusResult(ResultStatus status) {
        this.value = null;
        Checks.checkNotNull(status, "status");
        this.status = status;
        // Rejects an OK status, so a result built from a status always carries a non-OK one.
        Checks.checkArgument(status, "cannot use OK status: %s", !status.isOk());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requires an exact class match; because the class is final, this behaves like instanceof
        // for non-null arguments.
        if (StatusResult.class != o.getClass()) {
            return false;
        }
        StatusResult that = (StatusResult)o;
        return Equality.equal(this.status, that.status) && Equality.equal(this.value, that.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.status, this.value});
    }

    @Override
    public final String toString() {
        // A result built with a null value falls through to the error branch and prints a null
        // status.
        Object obj = this.value;
        if (obj != null) {
            DescriptionBuilder t = ObjectNames.describe(this);
            t.add("config", obj);

            return t.toString();
        }
        DescriptionBuilder t = ObjectNames.describe(this);
        t.add("error", this.status);

        return t.toString();
    }
}
