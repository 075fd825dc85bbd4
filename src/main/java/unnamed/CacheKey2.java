/*
 * Key pairing a CacheTarget with a flag; two keys match only when both parts are equal.
 */
package unnamed;

public final class CacheKey2 {

	public final CacheTarget key;
	public final boolean flag;

	public CacheKey2(CacheTarget key, boolean flag) {
		this.key = key;
		this.flag = flag;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof CacheKey2)) {
			return false;
		}
		CacheKey2 other = (CacheKey2) o;
		return other.key.equals(this.key) && other.flag == this.flag;
	}

	@Override
	public int hashCode() {
		// A null key throws here and in equals, so key must be set.
		return Boolean.valueOf(this.flag).hashCode() ^ (this.key.hashCode() ^ 1000003) * 1000003;
	}
}
