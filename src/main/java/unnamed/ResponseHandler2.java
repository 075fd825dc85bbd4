/*
 * Routes an HTTP response callback to one of two static handlers on
 * SetupBoxBottomSheetDialogFragment, chosen by mode, passing the fragment and all four callback
 * arguments unchanged.
 */
package unnamed;

import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment;
import cz.obrirel.sbrowser.nativehp.http.IHttp;

import java.io.InputStream;
import java.util.List;

public final class ResponseHandler2 implements IHttp.IResponseHandler {

    public final int mode;
    public final SetupBoxBottomSheetDialogFragment fragment;
    public ResponseHandler2(SetupBoxBottomSheetDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void handle(FlagTriple alpha, InputStream inputStream, List beta, Exception exception) {
        int mode = this.mode;
        SetupBoxBottomSheetDialogFragment sbbsdf = this.fragment;
        // Any non-zero mode selects the count-update handler; only 0 selects the delete handler.
        if (mode != 0) {
          SetupBoxBottomSheetDialogFragment.onCountUpdateResponse(sbbsdf, alpha, inputStream, beta, exception);
        } else {
          SetupBoxBottomSheetDialogFragment.onDeleteResponse(sbbsdf, alpha, inputStream, beta, exception);
        }

    }
}
