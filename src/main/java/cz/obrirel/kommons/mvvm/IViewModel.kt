package cz.obrirel.kommons.mvvm

/**
 * <pre>
 * public SampleViewModel(`@NonNull` final Application application, ...) {
 *      super(application);
 *      ...
 * }
 * </pre>
 * pro použití Data Bindingu je potřeba nastavit ViewModel v layout souboru:
 * <pre>
 * "app:model="@{model}"
 * </pre>
 * ViewModel se pak vytáhne z View:
 * <pre>
 * binding.setModel(ViewModelProvider(this, SampleViewModelFactory(requireActivity().application)).get(SampleViewModel::class.java))
 * </pre>
 */
interface IViewModel {
    /**
     * Both hooks are no-ops by default, so implementers override only what they need.
     */
    fun onBind() {
    }

    fun onUnbind() {
    }
}
