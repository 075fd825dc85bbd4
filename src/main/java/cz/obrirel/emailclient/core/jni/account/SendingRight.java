package cz.obrirel.emailclient.core.jni.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.HashUtil;

/**
 * Mirrors the native sending right enum
 */

public enum SendingRight {
    /**
     * Declaration order must match the native enum numbering, because fromNative picks values by
     * ordinal.
     */
    SendFromSlaveByDefault  ,   //! Send from slave by default
    SendFromMasterByDefault ,   //! Send from master by default
    SendFromMasterOnly
    ;                           //! Send from master only

    /**
     * These constants equal the ordinals above (0, 1, 2) and must change together with them.
     */
    public static final int SEND_FROM_SLAVE_BY_DEFAULT  = 0;
    public static final int SEND_FROM_MASTER_BY_DEFAULT = 1;
    public static final int SEND_FROM_MASTER_ONLY       = 2;

    /**
     * Source retention only, so the annotation is not present in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendingRightType {}

    /**
     * The native enum can have only a very limited range of allowed values.
     * @param index Value of the native enum
     * @return Instance of SendingRight with allowed value
     * @throws IllegalArgumentException if value is not in range [0, 2]
     */
    public static SendingRight fromNative(int index) {
        SendingRight[] enumValues = SendingRight.values();

        // Any index outside 0 to length-1 is rejected; with three values, both -1 and 3 throw.
        if (index < 0 || index >= enumValues.length) {
            throw new IllegalArgumentException(HashUtil.describeOutOfBounds(
                    index, "Native SendingRight enum out of bounds: ", ", maxValue=")
                    .append(enumValues.length - 1).toString());
        }

        return enumValues[index];
    }
}
