/*
 * Bottom navigation bar for browser panels. Its buttons pass back, forward, add and close actions
 * to the panel view model, and a long press on close opens page search. Once the view is attached,
 * it observes the notifier's navigation state to show or hide the back and forward buttons. It
 * also observes the panel list to show an animated panel count. Observation starts at once if the
 * view is already attached, otherwise on its first attach.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.lifecycle.findViewTreeLifecycleOwner

import com.google.android.material.bottomnavigation.BottomNavigationView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener

class BrowserBottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr), BrowserComponent {

    private val view: View
    private val backView: ImageButton
    private val forwardView: ImageButton
    private val addView: ImageButton
    private val removeView: ImageButton
    internal val panelsCountView: TextSwitcher

    init {
        view = inflate(context, R.layout.bottom_bar_browser, this)
        backView = view.findViewById(R.id.panel_back)
        forwardView = view.findViewById(R.id.panel_forward)
        addView = view.findViewById(R.id.panel_add)
        removeView = view.findViewById(R.id.panel_remove)
        panelsCountView = view.findViewById(R.id.bottom_bar_panels_count)

        // A TextSwitcher alternates between two children. Each setText fills the hidden child and
        // swaps it in using the in and out animations set below.
        panelsCountView.addView(createPanelsCountSwitcherTextView())
        panelsCountView.addView(createPanelsCountSwitcherTextView())
        panelsCountView.inAnimation = AnimationUtils.loadAnimation(context, R.anim.panels_count_in)
        panelsCountView.outAnimation = AnimationUtils.loadAnimation(context, R.anim.panels_count_out)

        backView.setOnClickListener { panelViewModel.goBackward() }
        forwardView.setOnClickListener { panelViewModel.goForward() }
        addView.setOnClickListener { panelViewModel.addEmptyPanel() }
        removeView.setOnClickListener { panelViewModel.closePanel() }
        // Returning true consumes the long press, so the close click does not also fire.
        removeView.setOnLongClickListener {
            obtainFlowHandler(context).showPageSearch()
            true
        }

        // Observers need the view tree's lifecycle owner, which can only be found once the view is
        // attached. If no owner is found, nothing is observed.
        if (isAttachedToWindow) {
            val lifecycleOwner = this.findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                val notifier = obtainNotifier(context = context)
                notifier.navigationState.observe(lifecycleOwner) { state ->
                    updateNavigationIcons(state)
                }

                // A null panel list shows 0.
                notifier.panels.observe(lifecycleOwner) { panels ->
                    panelsCountView.setText((panels?.size ?: 0).toString())
                }
            }
        } else {
            // The listener removes itself on the first attach, so later re-attachments do not
            // register the observers again.
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    this@BrowserBottomBar.removeOnAttachStateChangeListener(this)
                    val lifecycleOwner = this@BrowserBottomBar.findViewTreeLifecycleOwner()
                    if (lifecycleOwner != null) {
                        val notifier = obtainNotifier(context = context)
                        notifier.navigationState.observe(lifecycleOwner) { state ->
                            updateNavigationIcons(state)
                        }

                        notifier.panels.observe(lifecycleOwner) { panels ->
                            panelsCountView.setText((panels?.size ?: 0).toString())
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    private fun createPanelsCountSwitcherTextView(): TextView {
        val tv = TextView(context)
        tv.setTextColor(context.getColor(R.color.primary_1))
        tv.gravity = Gravity.CENTER
        tv.setTextAppearance(R.style.Mini_Bold)
        return tv
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden button's space in the layout.
     */
    internal fun updateNavigationIcons(navigationState: PanelNavigationState) {
        if (navigationState.canGoBack) {
            backView.visibility = VISIBLE
        } else {
            backView.visibility = INVISIBLE
        }

        if (navigationState.canGoForward) {
            forwardView.visibility = VISIBLE
        } else {
            forwardView.visibility = INVISIBLE
        }
    }

    /**
     * Looked up from the context on every access, so each click resolves the view model again
     * instead of holding a reference to it.
     */
    private val panelViewModel: PanelActionListener
        get() {
            return obtainPanelViewModel(context)
        }

}
