/*
 * Builds two tables once, when the class loads, that map enum ordinals to case numbers starting at
 * 1.
 */
package unnamed;

/**
 * Ordinal lookup tables used by switches over {@link InfluenceKind} and {@link InfluenceSource}.
 */
public abstract class SwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Sized to the enum's constant count so every ordinal has a slot, and any ordinal not
        // listed stays 0.
        int[] kindMapping = new int[InfluenceKind.values().length];
        kindMapping[InfluenceKind.DIRECT.ordinal()] = 1;
        kindMapping[InfluenceKind.INDIRECT.ordinal()] = 2;
        kindMapping[InfluenceKind.UNATTRIBUTED.ordinal()] = 3;
        kindMapping[InfluenceKind.DISABLED.ordinal()] = 4;
        $EnumSwitchMapping$0 = kindMapping;
        // Only the two listed sources get numbers, 1 and 2, and every other source maps to 0.
        int[] sourceMapping = new int[InfluenceSource.values().length];
        sourceMapping[InfluenceSource.IAM.ordinal()] = 1;
        sourceMapping[InfluenceSource.NOTIFICATION.ordinal()] = 2;
        $EnumSwitchMapping$1 = sourceMapping;
    }
}
