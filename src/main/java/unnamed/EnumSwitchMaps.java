/*
 * Builds a table from xac ordinals to switch case numbers, mapping ordinal 0 to 1 and ordinal 1
 * (XML10) to 2.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$unnamed$xac;

    static {
        int[] ordinals = new int[xac.values().length];
        // Each store sits in its own NoSuchFieldError guard, so if a constant is absent its slot
        // stays 0 and the other slot is still filled.
        try {
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            xac xml10 = xac.XML10;
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        int[] assignedOrdinals = new int[k06.values().length];
        try {
            assignedOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$xac = ordinals;
    }
}
