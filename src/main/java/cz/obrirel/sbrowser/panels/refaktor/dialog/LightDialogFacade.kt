/*
 * Decides whether an anchored popup may be shown and how tall it can be, and keeps the open popup
 * in an observable holder so only one is open at a time. A show request passes three checks in
 * order: no popup is already held, the persisted count and last-shown time allow it, and the popup
 * has not been resolved. The popup's height is the window height minus the system bars and the
 * app's own bars. Its dismiss callback clears the holder, and its click listener marks the popup
 * resolved.
 */
package cz.obrirel.sbrowser.panels.refaktor.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.popup.PornModePopup
import cz.obrirel.sbrowser.view.SmartOnClickListener
import cz.obrirel.sbrowser.view.ViewUtils
import java.lang.ref.WeakReference
import androidx.lifecycle.MutableLiveData as MutableObservableFlag
import androidx.lifecycle.LiveData as ObservableFlag
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cz.obrirel.sbrowser.popup.ArrowPopup

open class LightDialogFacade(activity: FragmentActivity) {

    val config: PersistentConfig = PersistentConfig.getInstance(Application.getAppContext())

    /**
     * A weak reference lets the activity be collected, and isTablet returns false once it is gone.
     */
    val activityWeakReference =  WeakReference(activity)
    /**
     * Subclasses override these; when both stay zero, getPopUpHeight returns null.
     */
    open val addressBarHeight: Int = 0
    open val bottomBarHeight: Int = 0

    //POPUPS
    val activePopup: ObservableFlag<ArrowPopup?> get() = _activePopup

    /**
     * This is the writable backing for activePopup; LiveData.setValue must run on the main thread.
     */
    val _activePopup = MutableObservableFlag<ArrowPopup?>()

    /**
     * Example: a decor height of 2000 with a top inset of 80, a bottom inset of 120 and bars of
     * 150 and 100 gives 2000-80-120-150-100 = 1550.
     */
    fun getPopUpHeight(context: Context): Int? {
        return if (bottomBarHeight == 0 && addressBarHeight == 0) {
            // do not show popup
            null
        } else {
            val screenHeight = ViewUtils.getScreenHeight(context)
            val decorView = context.getActivity()?.window?.decorView
            // top and bottom insets of the root window (inset type mask 519)
            val insets = decorView?.let { ViewCompat.getRootWindowInsets(it) }?.getInsets(WindowInsetsCompat.Type.systemBars())

            // Without a decor view, the screen height is used and no insets are subtracted.
            val popUpHeight =
                (if (decorView != null) decorView.height - (insets?.top
                    ?: 0) - (insets?.bottom
                    ?: 0) else screenHeight) - this.bottomBarHeight - this.addressBarHeight
            popUpHeight
        }
    }

    fun isTablet() = activityWeakReference.get()?.let { ActionBarConfig.isTablet(it) }?: false

    /**
     * Example: count 2 and last shown eight days ago gives true; count 3 gives false whatever the
     * time. A timestamp of 0 always passes the time check.
     */
    fun shouldShowDialog(count: Int, lstTS : Long) : Boolean {
        if(count >= 3) return false
        val now = System.currentTimeMillis()
        // seven days in milliseconds
        val ts = lstTS + 604800000L
        return now >= ts
    }


    fun showPornModePopup(anchor:View) {
        // Stops a second popup from stacking over the one already shown.
        if (activePopup.getValue() != null) return
        val shouldShowPopUp = shouldShowDialog( config.pornModePopupShownCount , config.pornModePopupLastShown)
        if(!config.wasPornModePopupResolved() && shouldShowPopUp){
            _activePopup.setValue(
                PornModePopup.show(
                    anchor,
                    getPopUpHeight(anchor.context),
                    isTablet(),
                    {
                        // Clearing the holder here is what lets the guard above admit a later
                        // popup.
                        config.setPornModePopupShown()
                        _activePopup.setValue(null)
                    },
                    object : SmartOnClickListener() {
                        override fun onSmartClick(v: View) {
                            // Marks the popup resolved, so the check above blocks it from now on;
                            // this does not clear the holder.
                            config.setPornModePopupResolved(true)
                        }
                    })
            )

        }
    }
}
