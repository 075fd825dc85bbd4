/*
 * Key made of a title, an index and a length, whose equality ignores the index when either key's
 * index is negative.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

public final class TitleKey {
	public final String title;
	public final int index;
	public final int length;

	public TitleKey(String title, int index, int length) {
		this.title = title;
		this.index = index;
		this.length = length;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TitleKey)) return false;
		TitleKey other = (TitleKey) o;

		// For example, ("A", -1, 3) equals ("A", 5, 3), but ("A", 2, 3) does not equal ("A", 5,
		// 3).
		if (index >= 0 && other.index >= 0) {
			return TextUtils.equals(title, other.title)
					&& index == other.index
					&& length == other.length;
		} else {
			return TextUtils.equals(title, other.title)
					&& length == other.length;
		}
	}

	@Override
	public int hashCode() {
		// Index is left out of the hash so that keys equal under the negative-index rule still
		// hash alike.
		return Objects.hash(title, length);
	}
}
