/*
 * Immutable pair of row and column counts with value equality, matching hashing and a readable
 * toString.
 */
package unnamed;

public final class CollectionInfo {
	public final int rowCount;
	public final int columnCount;

	public CollectionInfo(int rowCount, int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is false for null, so a null argument returns false here.
		if (!(obj instanceof CollectionInfo)) {
			return false;
		}
		CollectionInfo collectionInfo = (CollectionInfo) obj;
		return this.rowCount == collectionInfo.rowCount && this.columnCount == collectionInfo.columnCount;
	}

	public final int hashCode() {
		// The hash is 31 * rowCount + columnCount; for example 2 rows and 3 columns give 62 + 3 =
		// 65.
		return Integer.hashCode(this.columnCount) + (Integer.hashCode(this.rowCount) * 31);
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder("CollectionInfo(rowCount=");
		sb.append(this.rowCount);
		sb.append(", columnCount=");
		return StringConcat.appendAndClose(sb, this.columnCount, ')');
	}
}
