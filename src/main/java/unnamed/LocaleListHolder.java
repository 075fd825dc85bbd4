/*
 * Wraps a LocaleList and delegates equality, hashing and text form to it.
 */
package unnamed;

import android.os.LocaleList;

public final class LocaleListHolder {

    public final LocaleList localeList;

    public LocaleListHolder(LocaleList localeList) {
        this.localeList = localeList;
    }

    /**
     * Casts without a type check: a non-holder throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public final boolean equals(Object o) {
        LocaleList other = ((LocaleListHolder) o).localeList;
        return this.localeList.equals(other);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
