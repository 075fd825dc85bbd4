package cz.obrirel.emailclient

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A class for listening of system windows insets
 */
open class SystemBarsWindowInsets : OnApplyWindowInsetsListener {
    /**
     * Starts at Insets.NONE until the first dispatch; StateFlow skips values equal to the current
     * one.
     */
    val insetsFlow: MutableStateFlow<Insets> =
        MutableStateFlow(Insets.NONE)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        onInsetsChanged(insets.getInsets(WindowInsetsCompat.Type.systemBars()))

        // Returned unconsumed so child views still receive the same insets.
        return insets
    }

    internal open fun onInsetsChanged(insets: Insets) {
        insetsFlow.value = insets
    }

    /**
     * This function registers a view for being notified about system window insets changes.
     *
     * @param[view] The view to listen on.
     */
    fun registerWindowInsets(view: View) {
        // Replaces any insets listener previously set on this view.
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
    }
}
