package unnamed;

import javax.xml.namespace.QName;

public abstract class GeometryUtils {

    public static final t44 DEFAULT_CONFIG = new t44(18);

    /**
     * Walks the nodes after the head of the chain and returns the first one whose flags contain
     * [flag]; stops with null at a node that has bit 2 set.
     */
    public static final s97 findFirstWithFlag(ho2 owner, int flag) {
        s97 node = ((s97) owner).d.B;
        if (node != null && (node.v & flag) != 0) {
            for (; node != null; node = node.B) {
                int flags = node.i;
                // Bit 2 is tested before flag, so a node that carries both still ends the search
                // with null.
                if ((flags & 2) != 0) {
                    return null;
                }
                if ((flags & flag) != 0) {
                    return node;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Checks if the two values are equal, i.e. they have the same bit-pattern.
     *
     * @param other the second value to be compared against [value].
     * @return true if both the values have the same bit-pattern. False otherwise.
     */
    public static final boolean isSameValue(long value, long other) {
        return value == other;
    }

    public static String cornerRadiusToString(long packed) {
        // The high 32 bits hold x and the low 32 bits hold y, each as raw float bits.
        float x = Float.intBitsToFloat((int)(packed >> 32));
        float y = Float.intBitsToFloat((int)(packed & 4294967295L));
        // The comparison is float equality. Zero and negative zero print as circular, while NaN
        // never equals itself and prints as elliptical.
        if (x == y) {
            StringBuilder circular = new StringBuilder("CornerRadius.circular(");
            circular.append(ckd.e(Float.intBitsToFloat((int)(packed >> 32))));
            circular.append(')');
            return circular.toString();
        } else {
            StringBuilder elliptical = new StringBuilder("CornerRadius.elliptical(");
            elliptical.append(ckd.e(Float.intBitsToFloat((int)(packed >> 32))));
            elliptical.append(", ");
            elliptical.append(ckd.e(Float.intBitsToFloat((int)(packed & 4294967295L))));
            elliptical.append(')');
            return elliptical.toString();
        }
    }

    public static QName toQName(lac node) {
        return jmc.e(node.getNamespaceURI(), node.getLocalName(), node.getPrefix());
    }
}
