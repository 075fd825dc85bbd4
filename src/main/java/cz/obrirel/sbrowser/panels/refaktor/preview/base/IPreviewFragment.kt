/*
 * Defines what a preview dialog exposes and opens one through showPreview. isSecondPreviewPanel
 * picks TAG or TAG_SECOND, and a fragment already under that tag is returned unchanged. Otherwise
 * the arguments are packed into a Bundle, and PreviewABTest.isRcFullscreenEnabled() selects a
 * bottom-sheet or fullscreen instance. The optional message and listener are then set, and the
 * dialog is shown under that tag. isVisible and isSecondPreviewVisible query the same tags.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.os.Bundle
import android.os.Message
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.ab.preview.PreviewABTest
import cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet.BottomSheetPreview
import cz.obrirel.sbrowser.panels.refaktor.preview.fullscreen.FullscreenPreview
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import androidx.core.os.bundleOf

interface IPreviewFragment {

    /**
     * The dialog itself; showPreview shows it through this property rather than through the
     * interface.
     */
    val fragment: DialogFragment

    var listener: PanelPreviewProperty?

    var externalActionListener: PanelActionListener?

    var externalUrlHandler: IUrlHandler?

    fun setInitialPopupMessage(message: Message)

    companion object {
        // Keys under which createArguments stores each showPreview argument in the fragment
        // Bundle.
        const val KEY_URL = "key_url"
        const val KEY_ANONYMOUS = "key_anonymous"
        const val KEY_SOURCE = "key_source"
        const val KEY_SAFE = "key_url_safe"
        const val KEY_GO_TO_PROPERTY = "key_go_to_property"
        const val KEY_SECOND_PANEL_PREVIEW = "key_second_panel_preview"
        const val KEY_ADDITIONAL_HEADERS = "key_additional_headers"

        // Fragment tags for the first and second preview slot; showPreview looks up and shows
        // under the same tag, so each slot is reused rather than duplicated.
        val TAG :String = IPreviewFragment::class.java.name
        val TAG_SECOND = IPreviewFragment::class.java.name + "_SECOND"

        private fun createArguments(
            url: String,
            isAnonymous: Boolean,
            isUrlSafe: Boolean = false,
            source: String? = null,
            goTo: PanelPreviewGoToProperty? = null,
            isSecondPreviewPanel: Boolean,
            additionalHeaders: HashMap<String, String>
        ): Bundle {
            // bundleOf stores goTo as a Parcelable and the header HashMap as a Serializable; a
            // null source or goTo is kept as a null entry.
            return bundleOf(
                KEY_URL to url,
                KEY_ANONYMOUS to isAnonymous,
                KEY_SAFE to isUrlSafe,
                KEY_SOURCE to source,
                KEY_GO_TO_PROPERTY to goTo,
                KEY_SECOND_PANEL_PREVIEW to isSecondPreviewPanel,
                KEY_ADDITIONAL_HEADERS to additionalHeaders
            )
        }

        private fun createCardPreviewInstance(args: Bundle): BottomSheetPreview {
            return BottomSheetPreview()
                .apply {
                    arguments = args
                }
        }

        private fun createFullscreenPreviewInstance(args: Bundle): FullscreenPreview {
            return FullscreenPreview()
                .apply {
                    arguments = args
                }
        }

        // Checks only that a fragment is registered under TAG, not whether its dialog is on
        // screen.
        @JvmStatic
        fun isVisible(fragmentManager: FragmentManager): Boolean {
            return fragmentManager.findFragmentByTag(TAG) != null
        }

        @JvmStatic
        fun isSecondPreviewVisible(fragmentManager: FragmentManager): Boolean {
            return fragmentManager.findFragmentByTag(TAG_SECOND) != null
        }

        @JvmStatic
        fun showPreview(
            fragmentManager: FragmentManager,
            url: String,
            isAnonymous: Boolean = false,
            isUrlSafe: Boolean = false,
            source: String? = null,
            goTo: PanelPreviewGoToProperty? = null,
            listener: PanelPreviewProperty? = null,
            isSecondPreviewPanel: Boolean = false,
            resultMsg: Message? = null,
            additionalHeaders: HashMap<String, String> = HashMap()
        ): IPreviewFragment {


            val previewFragment = if (isSecondPreviewPanel) {
                fragmentManager.findFragmentByTag(TAG_SECOND)
            } else {
                fragmentManager.findFragmentByTag(TAG)
            }

            // A preview already shown under this tag is reused instead of opening a new one
            if (previewFragment != null)
                // The reused fragment keeps its old arguments; url, listener and resultMsg from
                // this call are ignored.
                return previewFragment as IPreviewFragment

            val transaction = fragmentManager.beginTransaction()
            val bundle = createArguments(url, isAnonymous, isUrlSafe, source, goTo, isSecondPreviewPanel, additionalHeaders)

            // With the fullscreen flag off a bottom-sheet card is built, with it on a fullscreen
            // preview; both get the same Bundle.
            return if (!PreviewABTest.isRcFullscreenEnabled()) {
                    createCardPreviewInstance(bundle)
                    } else {
                    createFullscreenPreviewInstance(bundle)
                }
                    .also {
                        val tag = if (isSecondPreviewPanel) {
                            TAG_SECOND
                        } else {
                            TAG
                        }

                        // The message is handed over before show, and only when one was given.
                        if (resultMsg != null) {
                            it.setInitialPopupMessage(resultMsg)
                        }

                        // The listener is assigned directly rather than through the Bundle; show
                        // adds the fragment under the slot's tag and commits the transaction.
                        it.listener = listener
                        it.fragment.show(transaction, tag)
                    }
        }
    }
}
