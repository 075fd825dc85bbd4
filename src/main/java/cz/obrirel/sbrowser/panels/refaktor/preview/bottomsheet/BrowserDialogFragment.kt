/*
 * Provides a base bottom-sheet dialog fragment that opens expanded at full height and lets
 * subclasses react to back presses, sliding, expansion and swipe-dismissal through empty open
 * hooks. onCreateDialog builds a BottomSheetDialog whose attach-to-window call reaches
 * onAttachToWindow, which stretches the sheet and installs an insets listener. Each insets pass
 * then recomputes the sheet's top offset through updateFakeWindowInsets. BaseBottomSheetCallback
 * follows the slide offset and its direction to decide between snapping back and dismissing. The
 * fragment also sets the activity orientation while it is shown, hides or shows the system bars
 * for full screen, and restores both in onDestroy.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowInsetsController
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.navigation.INavigationManager
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import cz.obrirel.sbrowser.view.ViewUtils

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BrowserDialogFragment() : SafeBottomSheetDialogFragment() {

    /**
     * True hides the system bars and false shows them again; setting the current value again does
     * nothing. Before the dialog exists only the field changes, and the top offset is recomputed
     * only on the next insets pass.
     */
    var fullScreen = false
        set(value) {
            if (value == field) {
                return
            }
            updateSystemBarsVisibility(!value)
            field = value
        }

    /**
     * When true, a settling sheet is sent back to expanded instead of being dismissed, unless
     * dismissAfterAnimation is set.
     */
    var disableSwipeToDismiss: Boolean = false

    private val mainActivity: MainActivity?
        get() = this.context?.getActivity() as? MainActivity

    private val navigationManager: INavigationManager?
        get() = this.mainActivity?.navigationManager

    /**
     * The setter forces the activity to landscape or portrait at once, so it needs the fragment
     * attached, since requireActivity throws otherwise.
     */
    var forceLandScape: Boolean =
        this.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        set(value) {
            this.requireActivity().requestedOrientation = if (value) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            field = value
        }

    /**
     * When true, a sheet that reaches the collapsed state is never left there: it either expands
     * or hides.
     */
    var autoDismissWhenCollapsed: Boolean = true

    /**
     * Orientation applied to the activity when the dialog is created; onDestroy replaces it.
     */
    open val defaultOrientation: Int
        get() = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * Called for a released back key; the default does nothing, so back does not close the dialog
     * unless a subclass acts.
     */
    open fun onBackPressed() {
    }

    open fun onSlide(offset: Float, dismissAfterAnimation: Boolean) {
    }

    open fun onSwipedToDismiss() {
    }

    open fun onExpanded() {
    }

    /**
     * Runs from the dialog's onAttachedToWindow, once the design_bottom_sheet view and the window
     * exist, so the sheet can be resized and the insets listener installed.
     */
    open fun onAttachToWindow() {
        this.dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            setBottomSheetParams(bottomSheet)
        }
        this.dialog?.window?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it.decorView, windowInsetsListener)
        }
    }

    private val bottomSheetBehaviorCallback = BaseBottomSheetCallback()

    private val windowInsetsListener: OnApplyWindowInsetsListener = OnApplyWindowInsetsListener { _, insets -> onApplyWindowInsets(insets) }

    /**
     * Landscape and full screen drop the fake offset to 0 so the sheet reaches the top edge;
     * otherwise topOffset is kept. The insets are returned unchanged.
     */
    open fun onApplyWindowInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        val orientation = this.context?.resources?.configuration?.orientation
        updateFakeWindowInsets(if (orientation == Configuration.ORIENTATION_LANDSCAPE || fullScreen) {
            0
        } else {
            topOffset
        })
        return insets
    }

    /**
     * Clips the view to its outline, so children are cut at the rounded top corners as well.
     */
    fun roundTopCorners(view: View) {
        val radius = requireContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_top_corners_radius)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The rounded rect reaches below the view so that only the top corners are rounded
                outline?.setRoundRect(0, 0, view!!.width, view.height + radius, radius.toFloat())
            }
        }
        view.clipToOutline = true
    }

    open val topOffset: Int
        get() = ViewUtils.convetrDpToPx(this.requireContext(), 24f.toFloat())

    /**
     * Layer 0 is a GradientDrawable with no color; layer 1 is filled with base_1 and inset from
     * the top by the full display height, so it begins only at that height.
     */
    open fun setWhiteNavigationBar(dialog: Dialog?) {
        dialog?.window?.let { window ->
            val dm = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(dm)

            // Navigation bar background, shifted below the screen height
            val dividerLine = GradientDrawable()
            dividerLine.setShape(GradientDrawable.RECTANGLE)
            dividerLine.setColor(requireContext().getColor(R.color.base_1))

            val backgroundDrawable = GradientDrawable()

            val layers = arrayOf<Drawable>(backgroundDrawable, dividerLine)

            val layerDrawable = LayerDrawable(layers)

            layerDrawable.setLayerInsetTop(1, dm.heightPixels)

            window.setBackgroundDrawable(layerDrawable)
        }
    }

    /**
     * Makes the sheet match the parent's height, then applies the current top offset to it.
     */
    open fun setBottomSheetParams(bottomSheet: View) {
        val params = bottomSheet.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = params
        updateFakeWindowInsets()
    }

    /**
     * The anonymous subclass exists only to forward the window-attach event into this fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : BottomSheetDialog(this.requireContext(), theme) {
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                this@BrowserDialogFragment.onAttachToWindow()
            }
        }
        setWhiteNavigationBar(dialog)

        // Only ACTION_UP of the back key is consumed; its ACTION_DOWN and all other keys return
        // false and go on to the dialog.
        dialog.setOnKeyListener { _, keyCode, keyEvent -> // Check if the back key was pressed
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                onBackPressed()
                // Consume the event and prevent the dialog from closing
                return@setOnKeyListener true
            }

            // Let the dialog handle other key events
            false
        }

        val behavior = dialog.behavior
        behavior.addBottomSheetCallback(bottomSheetBehaviorCallback)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        dialog.setDismissWithAnimation(true)

        this.mainActivity?.requestedOrientation = defaultOrientation

        return dialog
    }

    /**
     * Orientation goes back to unspecified only if the current app component supports landscape,
     * otherwise to portrait; the system bars are shown again whatever fullScreen was.
     */
    override fun onDestroy() {
        super.onDestroy()

        val currentApp = this.navigationManager?.currentAppComponent?.value
        this.mainActivity?.requestedOrientation =
            if (currentApp?.isLandscapeSupported == true) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        updateSystemBarsVisibility(true)


    }

    /**
     * Reads the platform status_bar_height dimension and returns 0 if the resource is not found.
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Edge-to-edge dialogs get margins on the coordinator; other dialogs only get top padding on
     * the sheet. Without a window or coordinator nothing is changed.
     */
    private fun updateFakeWindowInsets(fakeTopBarOffset: Int = topOffset) {
        val dialog = this.dialog
        if (dialog is BottomSheetDialog && dialog.edgeToEdgeEnabled) {
            val window = this.dialog?.window ?: return
            val coordinatorRoot = this.dialog?.findViewById<CoordinatorLayout>(R.id.coordinator) ?: return
            val windowInsetss = ViewCompat.getRootWindowInsets(window.decorView)
            var statusBarSize = windowInsetss?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
            // Zero from the insets, such as before the first insets pass, falls back to the
            // resource height.
            if (statusBarSize == 0) {
                statusBarSize = getStatusBarHeight(requireContext())
            }
            // Top margin replaces the status bar space with the fake top offset
            val sizeToStatusBar = -statusBarSize + (windowInsetss?.getInsets(519)?.top ?: 0) + fakeTopBarOffset
            //navigation bar insets
            val navigationBarInsets = windowInsetss?.getInsets(2)
            val bottomInset = navigationBarInsets?.bottom ?: 0
            val rightInset = navigationBarInsets?.right ?: 0
            val leftInset = navigationBarInsets?.left ?: 0
            // The top margin is minus the status bar size, plus the top of the second inset query,
            // plus the fake offset; with 60, 60 and 63 pixels it becomes 63. Margins are set only
            // if the params are MarginLayoutParams, and assigning them back requests a new layout.
            val layoutParams = coordinatorRoot.layoutParams as ViewGroup.LayoutParams
            (coordinatorRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginParams ->
                marginParams.topMargin = sizeToStatusBar
                marginParams.bottomMargin = bottomInset
                marginParams.rightMargin = rightInset
                marginParams.leftMargin = leftInset
            }

            coordinatorRoot.layoutParams = layoutParams
        } else {
            dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                bottomSheet.setPadding(bottomSheet.paddingLeft, fakeTopBarOffset, bottomSheet.paddingRight, bottomSheet.paddingBottom)
            }
        }
    }

    private fun updateSystemBarsVisibility(show: Boolean) {
        this.dialog?.window?.let { window ->
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            if (show) {
                insetsController.show(WindowInsetsCompat.Type.systemBars())
            } else {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    /**
     * Starts from offset 1, the expanded sheet; moveUp records whether the last slide raised the
     * offset, and the states below use both values.
     */
    inner class BaseBottomSheetCallback() : BottomSheetBehavior.BottomSheetCallback() {
        private var offset = 1f
        private var moveUp = false

        private val dismissOffset = 0.85f

        private val behavior: BottomSheetBehavior<FrameLayout>?
            get() {
                return (this@BrowserDialogFragment.dialog as? BottomSheetDialog)?.behavior
            }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            moveUp = slideOffset > offset
            offset = slideOffset
            this@BrowserDialogFragment.onSlide(slideOffset, this@BrowserDialogFragment.dismissAfterAnimation)
        }

        /**
         * State changes are ignored unless the fragment is resumed, so no dismiss or expand
         * happens while it is paused.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (!this@BrowserDialogFragment.isResumed) {
                return
            }
            when (newState) {
                // With the 0.85 threshold, a collapse reached from offset 0.9 expands again, while
                // one from 0.5 hides the sheet.
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    if (autoDismissWhenCollapsed) {
                        if (offset > dismissOffset) {
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        } else {
                            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }
                }
                BottomSheetBehavior.STATE_EXPANDED -> this@BrowserDialogFragment.onExpanded()
                // Released at 0.9, or with swipe-to-dismiss disabled, the sheet is sent back to
                // expanded. Released at 0.5 while moving down, the hook runs and the dialog is
                // dismissed at once. While moving up with dismissAfterAnimation set, nothing
                // happens.
                BottomSheetBehavior.STATE_SETTLING -> {
                    if ((offset > dismissOffset || disableSwipeToDismiss) && !this@BrowserDialogFragment.dismissAfterAnimation) {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    } else if (!moveUp) {
                        this@BrowserDialogFragment.onSwipedToDismiss()
                        this@BrowserDialogFragment.dismiss()
                    }
                }
                // A hidden sheet dismisses the fragment here only if dismissAfterAnimation is not
                // set.
                BottomSheetBehavior.STATE_HIDDEN -> {
                    if (!this@BrowserDialogFragment.dismissAfterAnimation) {
                        this@BrowserDialogFragment.onSwipedToDismiss()
                        this@BrowserDialogFragment.dismiss()
                    }
                }
            }
        }
    }
}
