/*
 * Shows the update screen as a bottom-sheet dialog whose pages come from an
 * UpdateScreenRemoteConfig held by an activity-scoped view model. onViewCreated finds the
 * UpdateScreenView, restores the saved page position, wires the action listener and close button,
 * then gives the view the config's current value. onSaveInstanceState writes the pager position
 * into the bundle so recreation keeps the page. showUpdateScreen is the entry point; it reuses an
 * instance already added under its tag.
 */
package cz.obrirel.sbrowser.updatescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BrowserDialogFragment
import cz.obrirel.sbrowser.updatescreen.core.Action
import cz.obrirel.sbrowser.updatescreen.core.TemplateData
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenRemoteConfig
import cz.obrirel.sbrowser.updatescreen.view.UpdateScreenAdapter

class UpdateScreenDialogFragment : BrowserDialogFragment() {

    /**
     * Lazy, so requireActivity is not called before the fragment is attached; the first access
     * happens in onViewCreated.
     */
    private val updateScreenViewModel by lazy { obtainViewModel(this) }

    private lateinit var updateScreenView: UpdateScreenView

    override fun getTheme() = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_screen_dialog, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(
            KEY_PAGE_POSITION,
            updateScreenView.currentPagePosition
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        roundTopCorners(view)
        updateScreenView = view.findViewById(R.id.update_screen_view)

        // Defaults to the first page when there is no saved state or the key is absent.
        var pagePosition = 0
        savedInstanceState?.let {
            pagePosition = it.getInt(KEY_PAGE_POSITION, 0)
        }
        updateScreenView.currentPagePosition = pagePosition

        updateScreenView.listener = object : UpdateScreenAdapter.UpdateScreenItemListener {
            override fun onActionClick(action: Action?) {
                // A null action or an unknown type opens nothing, but the click is still logged
                // and the dialog dismissed.
                when (action?.type) {
                    "web" -> {
                        // Without a localized URL this returns from onActionClick, so the click is
                        // not logged and the dialog stays open.
                        val langUrl = action?.getLangUrl() ?: return
                        IPreviewFragment.showPreview(
                            requireActivity().supportFragmentManager,
                            langUrl,
                            false
                        )
                    }
                    "toast" -> {
                        // The toast shows the text that TemplateData picks for the current
                        // language.
                        val toastText = action?.toastText
                        if (toastText != null) {
                            Toast.makeText(
                                context,
                                TemplateData.getTextByLanguage(toastText),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                Analytics.logEvent(AnalyticsEvent.UPDATE_SCREEN_CLICK)
                dismiss()
            }
        }

        // Closing through this button dismisses without logging the click event.
        view.findViewById<ImageView>(R.id.update_screen_close).setOnClickListener {
            dismiss()
        }

        // Only the value present at this point is applied; nothing here observes later changes.
        showScreen(updateScreenViewModel.showUpdateScreen.value)
    }

    override fun setBottomSheetParams(bottomSheet: View) {}

    private fun showScreen(config: UpdateScreenRemoteConfig?) {
        updateScreenView.screenConfig = config
    }

    companion object {

        private val TAG = UpdateScreenDialogFragment::class.java.name

        private const val KEY_PAGE_POSITION = "key_page_position"

        @JvmStatic
        fun showUpdateScreen(fragmentManager: FragmentManager): UpdateScreenDialogFragment {
            // Returns the existing dialog instead of showing a second copy under the same tag; the
            // cast expects anything found under TAG to be this class.
            val existingFragment = fragmentManager.findFragmentByTag(TAG)
            if (existingFragment != null) {
                return existingFragment as UpdateScreenDialogFragment
            }

            val transaction = fragmentManager.beginTransaction()
            val fragment = newInstance()
            fragment.show(transaction, TAG)

            return fragment
        }

        private fun newInstance(): UpdateScreenDialogFragment {
            return UpdateScreenDialogFragment()
        }

        private fun obtainViewModel(fragment: UpdateScreenDialogFragment): UpdateScreenViewModel {
            // The view model is the host activity's, shared with the update screen fragment.
            val activity = fragment.requireActivity()

            // ViewModelProvider on the activity returns the same instance each time this dialog is
            // recreated, so the config outlives dismissal and rotation.
            return ViewModelProvider(activity).get(UpdateScreenViewModel::class.java)
        }
    }
}
