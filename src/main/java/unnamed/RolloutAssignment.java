/*
 * Value object for one rollout assignment: five fields set once in the constructor, with equality,
 * hash code and text form each built from every field.
 */
package unnamed;

public final class RolloutAssignment extends AbstractRolloutAssignment {
    public final String rolloutId;
    public final String variantId;
    public final String parameterKey;
    public final String parameterValue;
    public final long templateVersion;

    public RolloutAssignment(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
        this.rolloutId = rolloutId;
        this.variantId = variantId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.templateVersion = templateVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof AbstractRolloutAssignment) {
                RolloutAssignment other = (RolloutAssignment) (AbstractRolloutAssignment) obj;
                // The four strings are expected non-null, because equals and hashCode call methods
                // on each of them; templateVersion is compared as a primitive.
                if (this.rolloutId.equals(other.rolloutId) && this.variantId.equals(other.variantId) && this.parameterKey.equals(other.parameterKey) && this.parameterValue.equals(other.parameterValue) && this.templateVersion == other.templateVersion) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        long tv = this.templateVersion;
        // Starts from rolloutId.hashCode() ^ 1000003, then multiplies by 1000003 and XORs in each
        // later string hash in turn, keeping the low 32 bits; the long version is folded as its
        // high half XOR its low half, so templateVersion 1 contributes 1 to the final XOR.
        return (int) (tv >>> 32 ^ tv) ^ (int) (((long) (((((((this.rolloutId.hashCode() ^ 1000003) * 1000003) ^ this.variantId.hashCode()) * 1000003) ^ this.parameterKey.hashCode()) * 1000003) ^ this.parameterValue.hashCode()) * 1000003 & 4294967295L));
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("RolloutAssignment{rolloutId=").append(this.rolloutId).append(", variantId=")
                .append(this.variantId).append(", parameterKey=").append(this.parameterKey).append(", parameterValue=").append(this.parameterValue)
                .append(", templateVersion=");
        // Hands the version and the closing brace to StringBuilders.finish along with the builder
        // to complete the text.
        return StringBuilders.finish(this.templateVersion, "}", builder);
    }
}
