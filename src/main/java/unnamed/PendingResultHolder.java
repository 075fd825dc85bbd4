/*
 * Holder for a pending result that acts as its own parent data.
 */
package unnamed;

public final class PendingResultHolder extends BaseViewModel2 implements Modifier2 {
    public Object pendingResult;

    @Override
    public final Object updateParentData(LayoutDensity density, Object parentData) {
        // Ignores the density and the incoming parentData, returning this object.
        return this;
    }
}
