/*
 * Hosts a browser-style panel toolbar: back and forward buttons, add and remove panel buttons, an
 * address bar with an SSL icon and URL text, and an animated panel counter. The companion's
 * openFragment either adds a new instance to navigation_container or shows the one already found
 * by tag. onCreateView binds the lateinit views. onViewCreated then fills the counter switcher,
 * subscribes to the inherited panelViewModel's panelStateNotifier LiveData and wires the clicks
 * back to that view model. The views must be bound before the observers and listeners touch them.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import androidx.appcompat.app.AppCompatActivity as HostActivity

/**
 * Sample implementation of a panel.
 *
 */

class SamplePanelFragment : BasePanelFragment() {

    companion object {

        /**
         * The class's fully qualified name serves as both the fragment tag and the back stack
         * entry name, so later lookups find the same instance.
         */
        private val PANEL_SAMPLE_FRAGMENT_TAG = SamplePanelFragment::class.java.name

        private fun newInstance(): SamplePanelFragment {
            return SamplePanelFragment()
        }

        /**
         * A new instance is created when none is found by tag or the found one is not added; it is
         * added and pushed onto the back stack. An added instance is only shown. When the activity
         * is finishing or destroyed nothing is committed, but the fragment is still returned.
         */
        fun openFragment(activity: HostActivity): SamplePanelFragment? {
            val transaction = activity.supportFragmentManager.beginTransaction()

            var samplePanelFragment: SamplePanelFragment? = (activity.supportFragmentManager.findFragmentByTag(PANEL_SAMPLE_FRAGMENT_TAG) as? SamplePanelFragment)
            if (samplePanelFragment == null || !samplePanelFragment.isAdded) {
                samplePanelFragment = newInstance()?.also {
                    transaction.add(R.id.navigation_container, it, PANEL_SAMPLE_FRAGMENT_TAG)
                    transaction.addToBackStack(PANEL_SAMPLE_FRAGMENT_TAG)
                }
            } else if (samplePanelFragment.isAdded) {
                transaction.show(samplePanelFragment)
            }

            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state; this check skips activities that are shutting down.
            if (!activity.isFinishing && !activity.isDestroyed) {
                transaction.commitAllowingStateLoss()
            }
            return samplePanelFragment
        }
    }

    /**
     * These views are assigned in onCreateView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backView: ImageButton
    private lateinit var forwardView: ImageButton
    private lateinit var addView: ImageButton
    private lateinit var removeView: ImageButton
    private lateinit var addressBar: View
    private lateinit var sslIcon: ImageView
    private lateinit var urlView: TextView
    private lateinit var panelsCountView: TextSwitcher

    /**
     * Each call builds a fresh view, because the TextSwitcher needs two separate children to
     * animate between.
     */
    private fun createPanelsCountSwitcherTextView(): TextView {
        // creates new TextView for ViewSwitcher
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setTextAppearance(R.style.Mini_Bold)
        }
    }

    private fun initObservers() {
        panelViewModel.panelStateNotifier.apply {
            navigationState.observe(viewLifecycleOwner) { state -> updateNavigationIcons(state) }
            url.observe(viewLifecycleOwner) { url -> updateAddressBar(url) }
            // setText on the TextSwitcher moves to its other child and runs the in and out
            // animations. For example, three panels shows "3".
            panels.observe(viewLifecycleOwner) { panels -> panelsCountView.setText(panels.size.toString()) }
            // The value is a drawable resource id, and 0 clears the icon. A null value throws at
            // the !!.
            sslState.observe(viewLifecycleOwner) { res ->
                if(res == 0) {
                    sslIcon.setImageDrawable(null)
                } else {
                    sslIcon.setImageResource(res!!)
                }
            }
        }
    }

    private fun updateAddressBar(url: String?) {
        // A null URL leaves the previously shown text unchanged.
        if (url == null) {
            return
        }

        urlView.text = Utils.removeHttpFromUrl(url)
    }

    private fun updateNavigationIcons(state:PanelNavigationState){
        // INVISIBLE keeps the button's space in the layout, so the neighbouring views do not
        // shift.
        backView.visibility = if(state.canGoBack) View.VISIBLE else View.INVISIBLE
        forwardView.visibility = if(state.canGoForward) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.panel_fragment_sample, container, false)
        // panelContainer is not declared in this file; it is assigned here from the inflated
        // layout.
        panelContainer = view.findViewById(R.id.panel_fragment_view_container)
        backView = view.findViewById(R.id.panel_sample_back)
        forwardView = view.findViewById(R.id.panel_sample_forward)
        addView = view.findViewById(R.id.panel_sample_add)
        removeView = view.findViewById(R.id.panel_sample_remove)
        addressBar = view.findViewById(R.id.panel_sample_ab)
        sslIcon = addressBar.findViewById(R.id.panel_sample_ssl_icon)
        urlView = addressBar.findViewById(R.id.panel_sample_url)
        panelsCountView = view.findViewById(R.id.bottom_bar_panels_count)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        panelsCountView.apply {
            // Exactly two children are added for each created view, which is what the counter
            // observer's setText relies on.
            addView(createPanelsCountSwitcherTextView())
            addView(createPanelsCountSwitcherTextView())

            // Set the in and out animations
            setInAnimation(AnimationUtils.loadAnimation(this@SamplePanelFragment.context, R.anim.panels_count_in))
            setOutAnimation(AnimationUtils.loadAnimation(this@SamplePanelFragment.context, R.anim.panels_count_out))
        }

        // Observers are registered only after the switcher has its children, so the first panel
        // count has views to display.
        initObservers()

        backView.setOnClickListener {
            panelViewModel.goBackward()
        }

        forwardView.setOnClickListener {
            panelViewModel.goForward()
        }

        addView.setOnClickListener {
            // Every new panel opens at this fixed address.
            panelViewModel.addPanel("www.homepage.example")
        }

        removeView.setOnClickListener {
            panelViewModel.closePanel()
        }
    }
}
