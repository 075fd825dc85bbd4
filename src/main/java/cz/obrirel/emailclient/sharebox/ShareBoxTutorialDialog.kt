/*
 * Shows the sharebox tutorial as a themed bottom sheet with two buttons: one only dismisses it,
 * and the other dismisses it and then opens accounts settings through the flow controller. The
 * dialog style is chosen from the theme manager before construction, and the content is inflated
 * with a separately themed inflater.
 */
package cz.obrirel.emailclient.sharebox

import com.google.android.material.bottomsheet.BottomSheetDialog

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.databinding.DialogShareboxTutorialBinding
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.IUiFlowController
import androidx.appcompat.app.AppCompatActivity

class ShareBoxTutorialDialog(
    activity: AppCompatActivity,
    private val themeManager: IThemeManager,
    private val flowController: IUiFlowController
) : BottomSheetDialog(activity, resolveTheme(activity, themeManager)) {

    /**
     * This is a getter, so each access builds a new inflater wrapped in the theme manager's
     * current theme resource.
     */
    private val themedLayoutInflater: LayoutInflater
        get() = layoutInflater.cloneInContext(
            ContextThemeWrapper(context, themeManager.getTheme(context).themeRes)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DialogShareboxTutorialBinding.inflate(themedLayoutInflater)

        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }

        binding.goToAccountsSettingsButton.setOnClickListener {
            onGoToAccountsSettingsClicked(it)
        }

        super.setContentView(binding.root)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onGoToAccountsSettingsClicked(view: View) {
        dismiss()
        flowController.openAccountsSettings()
    }

    companion object {
        /**
         * Uses the dark style when the user picked a dark theme, or when following the system
         * theme and the system is dark; otherwise light.
         */
        fun resolveTheme(context: Context, themeManager: IThemeManager): Int =
            if (themeManager.userSelectedTheme.isDark ||
                (themeManager.followSystemTheme && themeManager.isSystemInDarkTheme(context))
            ) R.style.EmailCardDialog_Dark
            else R.style.EmailCardDialog_Light
    }
}
