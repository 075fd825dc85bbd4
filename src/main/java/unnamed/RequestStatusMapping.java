/*
 * Table indexed by request-status ordinal. SUCCESSFUL maps to 1 and every other status maps to 0,
 * for switching over the statuses.
 */
package unnamed;

import com.amazon.device.iap.model.ProductDataResponse;

public abstract class RequestStatusMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[ProductDataResponse.RequestStatus.values().length];
        iArr[ProductDataResponse.RequestStatus.SUCCESSFUL.ordinal()] = 1;
        $EnumSwitchMapping$0 = iArr;
    }
}
