/*
 * Value type for a relative cubic curve path command, holding three point offsets as float pairs
 * and passing 2 to the PathCommand superclass. The fields are final, and equals, hashCode and
 * toString all cover the six fields in the same order.
 */
package unnamed;

public final class RelativeCurveTo extends PathCommand {
    public final float dx1;
    public final float dy1;
    public final float dx2;
    public final float dy2;
    public final float dx3;
    public final float dy3;

    public RelativeCurveTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        super(2);
        this.dx1 = dx1;
        this.dy1 = dy1;
        this.dx2 = dx2;
        this.dy2 = dy2;
        this.dx3 = dx3;
        this.dy3 = dy3;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeCurveTo)) {
            return false;
        }
        RelativeCurveTo other = (RelativeCurveTo) obj;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // matches Float.hashCode, keeping equal objects on equal hashes.
        if (Float.compare(this.dx1, other.dx1) != 0) {
            return false;
        }
        if (Float.compare(this.dy1, other.dy1) != 0) {
            return false;
        }
        if (Float.compare(this.dx2, other.dx2) != 0) {
            return false;
        }
        if (Float.compare(this.dy2, other.dy2) != 0) {
            return false;
        }
        if (Float.compare(this.dx3, other.dx3) != 0) {
            return false;
        }
        return Float.compare(this.dy3, other.dy3) == 0;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Starts from dx1's hash times 31 and folds dy1, dx2, dy2 and dx3 through
        // HashUtils.mixFloat with factor 31 each. dy3's hash is added last.
        int c = HashUtils.mixFloat(HashUtils.mixFloat(HashUtils.mixFloat(HashUtils.mixFloat(Float.hashCode(this.dx1) * 31, this.dy1, 31), this.dx2, 31), this.dy2, 31), this.dx3, 31);
        return Float.hashCode(this.dy3) + c;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("RelativeCurveTo(dx1=");
        sb.append(this.dx1);
        sb.append("");
        sb.append(this.dy1);
        sb.append("");
        sb.append(this.dx2);
        sb.append("");
        sb.append(this.dy2);
        sb.append("");
        sb.append(this.dx3);
        sb.append("");
        // The helper appends dy3 and the closing parenthesis and returns the finished string.
        return StringBuilderHelper.appendLast(sb, this.dy3, ')');
    }
}
