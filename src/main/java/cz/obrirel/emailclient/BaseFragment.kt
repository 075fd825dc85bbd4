/*
 * Hosts an MVVM bindable view inside a FrameLayout wrapper and rebuilds it when the theme settings
 * change. onCreateView creates the wrapper, calls the model's onBind and runs recreateView.
 * recreateView unbinds the earlier view, syncs the night mode, records the settings, inflates with
 * a themed inflater, binds, and swaps the result into the wrapper. onViewCreated starts observing
 * the theme settings, and onDestroyView unbinds and removes that observer.
 */
package cz.obrirel.emailclient

import cz.obrirel.di.scope.obtain
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.preferences.data.ThemeSettings
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.kommons.mvvm.IBindableView
import cz.obrirel.kommons.mvvm.IViewActions
import cz.obrirel.kommons.mvvm.IViewModel
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

@Suppress("UnnecessaryAbstractClass")
abstract class BaseFragment<M : IViewModel, A : IViewActions> : Fragment() {
    private var isBound: Boolean = false
    private var layoutWrapper: FrameLayout? = null
    /**
     * Starts as Default without following the system; recreateView replaces it, so the observer
     * compares incoming values with the settings the last build really used.
     */
    private var currentThemeSettings: ThemeSettings = ThemeSettings(AppTheme.Default, false)

    // Rebuilds the view only when the theme settings really changed
    private val themeObserver = Observer<ThemeSettings> { settings ->
        if (settings != currentThemeSettings) {
            recreateView()
        }
    }

    abstract val bindableView: IBindableView<M, A>?
    abstract val viewModel: M?
    abstract val viewActions: A?

    @Suppress("RecursivePropertyAccessor")
    @StyleRes
    private fun getTheme(): Int =
        getScope(this)?.obtain<IThemeManager>()?.getTheme(requireContext())?.themeRes
            ?: R.style.EmailTheme

    /**
     * Uses the application scope, unlike getTheme, which asks the fragment's own scope and falls
     * back to R.style.EmailTheme.
     */
    private fun getThemeManager(): IThemeManager =
        EmailClientApplication.appScope.obtain<IThemeManager>()

    @Suppress("ReturnCount")
    private fun recreateView() {
        // Returns early if the view, model or wrapper is missing; before onCreateView sets the
        // wrapper, nothing is rebuilt.
        val bindable = bindableView ?: return
        val model = viewModel ?: return
        val layoutWrapper = layoutWrapper ?: return

        // Only a view bound earlier is unbound, so the first build skips unbind.
        if (isBound) {
            bindable.unbind(this)
        }

        setAppCompatDelegateTheme()
        // Recorded before inflating, so a later emission equal to these settings does not trigger
        // another rebuild.
        currentThemeSettings = ThemeSettings(getThemeManager().userSelectedTheme, getThemeManager().followSystemTheme)

        val view = bindable.createView(getThemedLayoutInflater(), this, layoutWrapper)
        bindable.bind(model, viewActions, this)
        isBound = true

        // The wrapper stays the fragment's root view; only its child is swapped, so a rebuild
        // never changes the view returned from onCreateView.
        layoutWrapper.removeAllViews()
        layoutWrapper.addView(view)

        onViewCreated()
    }

    private fun setAppCompatDelegateTheme() {
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity != null) {
            // Keeps the activity's night mode in line with the current auth theme
            val themeId = getThemeManager().getAuthTheme(requireContext()).compatMode
            // setting the local night mode applies it to a created activity at once
            val delegate = appCompatActivity.delegate
            // Assigns only on a change, so the delegate is left alone when the mode already
            // matches.
            if (delegate.localNightMode != themeId) {
                delegate.localNightMode = themeId
            }
        }
    }

    private fun getThemedLayoutInflater(): LayoutInflater {
        return layoutInflater.cloneInContext(requireThemedContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val model = viewModel

        val layout = FrameLayout(getThemedLayoutInflater().context)
            .apply { layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) }
        layoutWrapper = layout

        @Suppress("SafeCast")
        model?.onBind()

        recreateView()
        return layoutWrapper
    }

    override fun onDestroyView() {
        super.onDestroyView()

        bindableView?.unbind(this)
        viewModel?.onUnbind()
        isBound = false
        getThemeManager().themeSettingsChanged.removeObserver(themeObserver)
    }

    fun requireThemedContext(): Context =
        ContextThemeWrapper(requireContext(), getTheme())

    open fun onViewCreated() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so each new view registers again and observation stops with
        // that view.
        getThemeManager().themeSettingsChanged.observe(viewLifecycleOwner, themeObserver)
    }
}
