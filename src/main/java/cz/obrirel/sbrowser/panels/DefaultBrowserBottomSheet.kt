/*
 * Bottom sheet that asks the user to make this app the default browser, logging each step to
 * analytics. Proceeding records the current default browser package. When the browser role exists
 * but is not held, it launches the system role request through defaultSettingsLauncher. That
 * callback compares the default browser afterwards with the recorded one to log confirm or cancel,
 * and opens the default apps settings screen if the request came back within 100 ms. On resume and
 * on each configuration change, the dialog window is resized and the sheet is forced to the
 * expanded state.
 */
package cz.obrirel.sbrowser.panels

import android.app.Activity
import android.app.Dialog
import android.app.role.RoleManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.graphics.Outline
import android.view.ViewOutlineProvider

import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.databinding.ViewDefaultBrowserBinding
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import cz.obrirel.sbrowser.view.ViewUtils

class DefaultBrowserBottomSheet : SafeBottomSheetDialogFragment() {

    private lateinit var binding: ViewDefaultBrowserBinding

    /**
     * Default browser package read just before the role request; compared with the package read
     * after the result to tell a real cancel from a change made anyway.
     */
    private var originalDefaultBrowser: String? = null
    /**
     * Wall-clock time of the role request launch in milliseconds, -1 before any launch; the result
     * callback subtracts it from the current time.
     */
    private var timeBrowserSettingsDialogOpened = -1L

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires.
     */
    private val defaultSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val newDefaultBrowser = Utils.getDefaultBrowserPackage(requireContext())
        val pm = requireContext().packageManager
        // Display label of the new default browser for the confirm event; it is empty when the
        // package cannot be found.
        val newBrowserName: String = try {
            val ai = pm.getApplicationInfo(newDefaultBrowser, PackageManager.GET_META_DATA)
            pm.getApplicationLabel(ai) as String
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

        when (result.resultCode) {
            Activity.RESULT_OK -> Analytics.logEvent(
                AnalyticsEvent.SETTINGS_DEFAULT_BROWSER_CONFIRM.addParam("name", newBrowserName)
            )

            Activity.RESULT_CANCELED -> {
                // An unchanged default, including no default on both reads since TextUtils.equals
                // treats two nulls as equal, logs cancel; a different package logs confirm even
                // though the result was RESULT_CANCELED.
                if (TextUtils.equals(originalDefaultBrowser, newDefaultBrowser)) {
                    Analytics.logEvent(AnalyticsEvent.SETTINGS_DEFAULT_BROWSER_CANCEL)
                } else {
                    Analytics.logEvent(
                        AnalyticsEvent.SETTINGS_DEFAULT_BROWSER_CONFIRM.addParam("name", newBrowserName)
                    )
                }
                // The role request returned almost at once, so open the default apps settings instead
                if (System.currentTimeMillis() - timeBrowserSettingsDialogOpened < 100) {
                    startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = object : BottomSheetDialog(requireContext(), getTheme()) {
            override fun onBackPressed() {
                super.onBackPressed()
                Analytics.logEvent(AnalyticsEvent.SETTING_SEZNAM_AS_DEFAULT_BROWSER_CLOSE)
            }
        }
        // Logged once per onCreateDialog call.
        Analytics.logEvent(AnalyticsEvent.SETTING_SEZNAM_AS_DEFAULT_BROWSER_DIALOG_SHOW)
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            d.setOnKeyListener { _, keyCode, event: KeyEvent ->
                keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action == KeyEvent.ACTION_UP
            }
            d.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            d.setDismissWithAnimation(true)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ViewDefaultBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        roundTopCorners(view)
        binding.proceed.setOnClickListener {
            Analytics.logEvent(
                AnalyticsEvent.SETTING_SEZNAM_AS_DEFAULT_BROWSER_CLICK.addParam("type", "yes")
            )
            // Closes the sheet right after, whether or not setDefaultBrowser actually launched a
            // role request.
            setDefaultBrowser()
            dismiss()
        }
        binding.later.setOnClickListener {
            Analytics.logEvent(
                AnalyticsEvent.SETTING_SEZNAM_AS_DEFAULT_BROWSER_CLICK.addParam("type", "notNow")
            )
            dismiss()
        }
    }

    /**
     * fix for the behavior of the dialog when the device is rotated
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onCustomConfigurationChange(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // Applies the same sizing on resume as after rotation, so a sheet first shown in landscape
        // also gets the limited width.
        onCustomConfigurationChange(resources.configuration)
    }

    override fun onCancel(di: DialogInterface) {
        super.onCancel(di)
        Analytics.logEvent(AnalyticsEvent.SETTING_SEZNAM_AS_DEFAULT_BROWSER_CLOSE)
    }

    private fun onCustomConfigurationChange(newConfig: Configuration) {
        // in landscape, limit the width to the portrait width
        val width =
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewUtils.getPercentageOfPortraitWidth(requireContext(), 1f)
            } else {
                WindowManager.LayoutParams.MATCH_PARENT
            }
        // Height stays MATCH_PARENT in both orientations; the null-checked calls do nothing when
        // there is no dialog or window yet.
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
        val pr = dialog as? BottomSheetDialog
        // Forces the expanded state after every resize; the as? cast skips this when the dialog is
        // not a BottomSheetDialog.
        pr?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun roundTopCorners(view: View) {
        val resources = requireContext().resources
        val radius = resources.getDimensionPixelSize(R.dimen.bottom_sheet_top_corners_radius)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The rect reaches radius pixels below the view, so its bottom corners fall
                // outside the view and only the top corners are rounded; e.g. radius 24 on a
                // 400x300 view gives the rect 0,0,400,324.
                outline?.setRoundRect(0, 0, view!!.width, view.height + radius, radius.toFloat())
            }
        }
        // Without clipToOutline the outline only shapes the shadow, not the drawn content.
        view.clipToOutline = true
    }

    private fun setDefaultBrowser() {
        // Set default browser
        originalDefaultBrowser = Utils.getDefaultBrowserPackage(requireContext())
        val roleManager =
            requireActivity().getSystemService(Context.ROLE_SERVICE) as RoleManager
        // Nothing is launched when the browser role does not exist or this app already holds it,
        // so no result event is logged in those cases.
        if (roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)) {
            if (!roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)) {
                // Explicitly wait for result
                val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER)
                defaultSettingsLauncher.launch(intent)
                // Set right after launch(), which returns before the result is delivered, so the
                // callback measures from this launch.
                timeBrowserSettingsDialogOpened = System.currentTimeMillis()
            }
        }
    }

    companion object {
        const val TAG = "DefaultBrowserBottomSheet"
    }
}
