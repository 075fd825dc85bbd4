/*
 * Two-argument function bound to one UserResponse.Firmy entry that renders one of three preview
 * contents from FirmyAdapterKt, passing the composer and change flags straight through.
 */
package unnamed;

import cz.obrirel.sbrowser.nativehp.model.UserResponse;
import cz.obrirel.sbrowser.nativehp.recycler2.firmy.FirmyAdapterKt;

import kotlin.jvm.functions.Function2;

public final class FirmyAdapterFunction implements Function2 {

    public final int kind;
    public final UserResponse.Firmy firmy;

    public FirmyAdapterFunction(UserResponse.Firmy firmy, int kind) {
        this.kind = kind;
        this.firmy = firmy;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // Kind 0 picks businessCardPreviewContent, kind 1 marketOffersPreviewContent, any other
        // kind offerPreviewContent; $composer must be a UiComposer and $changed an Integer, or the
        // casts throw ClassCastException.
        switch (kind) {
            case 0:
                return FirmyAdapterKt.businessCardPreviewContent(firmy, (UiComposer)$composer, (Integer) $changed);
            case 1:
                return FirmyAdapterKt.marketOffersPreviewContent(firmy, (UiComposer)$composer, (Integer) $changed);
            default:
                return FirmyAdapterKt.offerPreviewContent(firmy, (UiComposer)$composer, (Integer) $changed);
        }
    }
}
