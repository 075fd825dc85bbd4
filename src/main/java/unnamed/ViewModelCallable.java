/*
 * Function0 that calls one of three BaseViewModel factory methods on the stored view model, chosen
 * by kind.
 */
package unnamed;

import cz.obrirel.sbrowser.core.presentation.viewmodel.BaseViewModel;

import kotlin.jvm.functions.Function0;

public final class ViewModelCallable implements Function0 {
    public final int kind;
    public final BaseViewModel viewModel;

    public ViewModelCallable(BaseViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0:
                return BaseViewModel.createPrimaryValue(this.viewModel);
            case 1:
                return BaseViewModel.createSecondaryValue(this.viewModel);
            // Kind 2 and every unlisted kind reach createTertiaryValue, so an out-of-range kind
            // does not throw.
            case 2:
            default:
                return BaseViewModel.createTertiaryValue(this.viewModel);
        }
    }
}
