/*
 * Holds the immutable setup of a panel preview, built from a fragment's argument Bundle plus the
 * host activity's navigation state. fromArguments reads each Bundle key with a default for a
 * missing Bundle or key, and falls back to the home page URL when no URL is stored. It calls
 * isOverNativeHp and the activity's navigation manager to fill overNativeHp and module.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.sbrowser.favorites.FragmentUtils
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.navigation.NavigationActivity
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import java.io.Serializable
import java.util.HashMap
import androidx.core.os.BundleCompat

data class PreviewState(
    val overNativeHp: Boolean,
    val isSecondPanelPreview: Boolean,
    val canShowSecondPreview: Boolean,
    val url: String,
    val source: String?,
    val isAnonymous: Boolean,
    val isUrlSafe: Boolean,
    val goToProperty: PanelPreviewGoToProperty? = null,
    val initAdditionalHeaders: HashMap<String, String> = HashMap(),
    val popupResultMessageForSetup: Message? = null,
    val module: AppModule = AppModule.HP,
    val hasSwipeToRefresh: Boolean = false
) {
    companion object {
        /**
         * True when the home page module is current and either its fragment has no child fragments
         * or the email module's fragment is the visible one.
         */
        private fun isOverNativeHp(context: Context): Boolean {
            // Any other activity type, or none, means the preview is not over the native home
            // page.
            val navigationActivity = context.getActivity() as? NavigationActivity ?: return false
            // A null anywhere in this chain yields null, which fails the HP comparison below and
            // returns false.
            val currentComponent = navigationActivity
                .flowHandler
                ?.navigationProvider
                ?.navigationManager
                ?.currentAppComponent
                ?.value

            // The && short-circuits, so the visible fragment is inspected only when HP is the
            // current module.
            return currentComponent == AppModule.HP && navigationActivity
                .supportFragmentManager
                ?.let { FragmentUtils.getCurrentVisibleFragment(it) }
                .let {
                    // A null visible fragment has a null tag and falls to the else branch.
                    when (it?.tag) {
                        AppModule.HP.tag -> {
                            it!!.childFragmentManager.fragments.isEmpty()
                        }

                        AppModule.EMAIL.tag -> {
                            true
                        }

                        else -> {
                            false
                        }
                    }
                }
        }

        /**
         * The suppressions cover the unchecked HashMap cast and the deprecated untyped
         * getSerializable used on older platforms.
         */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun fromArguments(
            context: Context,
            canShowSecondPreview: Boolean,
            arguments: Bundle?,
            popupResultMessageForSetup: Message? = null,
            hasSwipeToRefresh: Boolean = false
        ): PreviewState {
            return PreviewState(
                overNativeHp = isOverNativeHp(context),
                isSecondPanelPreview = arguments?.getBoolean("key_second_panel_preview", false) ?: false,
                canShowSecondPreview = canShowSecondPreview,
                url = arguments?.getString("key_url") ?: SeznamSoftware.getHomePageUrl(context),
                source = arguments?.getString("key_source"),
                isAnonymous = arguments?.getBoolean("key_anonymous") ?: false,
                isUrlSafe = arguments?.getBoolean("key_url_safe") ?: false,
                goToProperty = arguments?.let {
                    BundleCompat.getParcelable(it, "key_go_to_property", PanelPreviewGoToProperty::class.java)
                },
                initAdditionalHeaders = if (arguments != null) {
                    // API 34 and up use the typed overload, and older releases filter the untyped
                    // result with isInstance; on both paths a value that is not a HashMap becomes
                    // null.
                    val serializable: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        arguments.getSerializable("key_additional_headers", HashMap::class.java)
                    } else {
                        arguments.getSerializable("key_additional_headers")
                            .takeIf { HashMap::class.java.isInstance(it) }
                    }
                    (serializable as? HashMap<String, String>) ?: HashMap()
                } else {
                    HashMap()
                },
                popupResultMessageForSetup = popupResultMessageForSetup,
                module = (context.getActivity() as? NavigationActivity)?.navigationManager?.currentAppComponent?.value ?: AppModule.HP,
                hasSwipeToRefresh = hasSwipeToRefresh
            )
        }
    }
}
