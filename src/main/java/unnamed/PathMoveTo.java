/*
 * Path segment that moves to a point, compared and hashed by its two coordinates.
 */
package unnamed;

public final class PathMoveTo extends PathSegment {
	public final float pointX;
	public final float pointY;

	public PathMoveTo(float pointX, float pointY) {
		super(3);
		this.pointX = pointX;
		this.pointY = pointY;
	}

	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof PathMoveTo)) {
			return false;
		} else {
			PathMoveTo otherMoveTo = (PathMoveTo) other;
			// Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
			if (Float.compare(this.pointX, otherMoveTo.pointX) != 0) {
				return false;
			} else {
				return Float.compare(this.pointY, otherMoveTo.pointY) == 0;
			}
		}
	}

	public final int hashCode() {
		int hash = Float.hashCode(this.pointX);
		// A 31-multiplier mix, so the points (1,2) and (2,1) hash differently.
		hash = hash * 31 + Float.hashCode(this.pointY);
		return hash;
	}

	public final String toString() {
		// Produces text beginning MoveTo(x=<x>, y= and leaves y and the closing parenthesis to the
		// helper.
		StringBuilder builder = new StringBuilder("MoveTo(x=");
		builder.append(this.pointX);
		builder.append(", y=");
		return StringBuilderHelper.finish(builder, this.pointY, ')');
	}
}
