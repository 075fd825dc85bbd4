/*
 * Hosts content in a bottom-sheet dialog that opens expanded at full height, keeps a top gap under
 * the status bar from window insets, and turns swipes, collapses and back presses into dismissals.
 * onCreateDialog builds the dialog and registers BaseBottomSheetCallback. When the dialog attaches
 * to its window, onAttachToWindow sizes the sheet and installs an insets listener; that listener
 * re-runs onApplyWindowInsets and updateFakeWindowInsets on each insets change. The activity
 * orientation is set when the dialog is created and reset in onDestroy. Subclasses react through
 * the open hooks onExpanded, onSlide, onSwipedToDismiss and onBackPressed.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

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
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import cz.obrirel.sbrowser.view.ViewUtils

open class BrowserDialogFragment: SafeBottomSheetDialogFragment() {
    var disableSwipeToDismiss = false
    var fullScreen: Boolean = false
        set(value) {
            // The early return skips redundant show or hide calls; before the dialog exists the
            // visibility call does nothing, but the value is still stored.
            if (value == field) return

            updateSystemBarsVisibility(!value)

            field = value
        }

    private val bottomSheetBehaviorCallback = BaseBottomSheetCallback()
    private val windowInsetsListener = androidx.core.view.OnApplyWindowInsetsListener { _, insets ->
        onApplyWindowInsets(insets)
    }

    private val activity2
        get() = context?.getActivity() as? MainActivity
    private val navigationManager
        get() = activity2?.navigationManager

    var autoDismissWhenCollapsed: Boolean = true

    /**
     * Until the forceLandScape setter runs once, its getter reports the current configuration
     * orientation instead of the stored field.
     */
    private var forceLandScapeSet = false

    var forceLandScape: Boolean = false
        get() = if (forceLandScapeSet) field else context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        set(value) {
            // requireActivity throws if the fragment is not attached, so set this only while
            // attached.
            requireActivity().requestedOrientation = if (value) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            field = value
            forceLandScapeSet = true
        }

    open fun onApplyWindowInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        // The top gap applies only in portrait and when not full screen; in landscape or full
        // screen the sheet sits at offset 0.
        updateFakeWindowInsets(if (context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE && !fullScreen) {
            getTopOffset()
        } else {
            0
        })

        // Insets are returned unchanged, so views further down still receive them.
        return insets
    }

    private fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // getIdentifier returns 0 when the dimension is missing, which gives a height of 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")

        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    // TODO: Long term ... we should figure out better way
    private fun updateFakeWindowInsets(topOffset: Int = getTopOffset()) {
        val dialog = dialog
        // Edge-to-edge dialogs move the whole coordinator with margins; other dialogs only get top
        // padding on the sheet view.
        if (dialog is BottomSheetDialog && dialog.edgeToEdgeEnabled) {
            val window = dialog?.window ?: return
            val bootomSheet = dialog?.findViewById<CoordinatorLayout>(R.id.coordinator) ?: return

            val insets = ViewCompat.getRootWindowInsets(window.decorView)
            val statusBar = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
            // Falls back to the status bar dimension when no top inset is reported
            val statusBarHack = if (statusBar == 0) {
                getStatusBarHeight(requireContext())
            } else null

            // The visible top inset is subtracted and the top inset ignoring visibility is added
            // back. Example: both 63 px with a 72 px offset gives a 72 px margin; if the visible
            // inset is 0 and the dimension lookup also gives 0, the margin is 63 + 72 = 135 px.
            val topInset =
                -(statusBarHack ?: statusBar) + (insets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())?.top
                    ?: 0) + topOffset
            // Navigation-bar insets ignoring visibility leave out the keyboard, so an open
            // keyboard does not change these margins.
            val insetsWithoutKeyboard =
                insets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
            val bottom = insetsWithoutKeyboard?.bottom ?: 0
            val right = insetsWithoutKeyboard?.right ?: 0
            val left = insetsWithoutKeyboard?.left ?: 0

            bootomSheet.layoutParams = bootomSheet.layoutParams.apply {
                // Margins are written only when the coordinator's layout params support them;
                // otherwise the params are reassigned unchanged.
                if (this is ViewGroup.MarginLayoutParams) {
                    this.topMargin = topInset
                    this.bottomMargin = bottom
                    this.rightMargin = right
                    this.leftMargin = left
                }
            }
        } else {
            dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                it.setPadding(
                    it.paddingLeft,
                    topOffset,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        }
    }

    private fun updateSystemBarsVisibility(show: Boolean) {
        dialog?.window?.decorView?.apply {
            // This runs only when the dialog, its window and decor view exist; with no dialog the
            // call does nothing.
            val windowInsetsController = WindowInsetsControllerCompat(dialog?.window!!, this)
            if (show) {
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The subclass forwards onAttachedToWindow so that sheet sizing and the insets listener
        // run once the sheet view is in the window.
        val dialog = object : BottomSheetDialog(requireContext(), theme) {
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                this@BrowserDialogFragment.onAttachToWindow()
            }
        }

        setWhiteNavigationBar(dialog)

        // Returning true on key-up consumes the back key, so the dialog does not run its own back
        // handling for it and closes only if onBackPressed dismisses it.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackPressed()

                return@setOnKeyListener true
            }

            false
        }

        val behavior = dialog.behavior
        behavior.addBottomSheetCallback(bottomSheetBehaviorCallback)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        dialog.dismissWithAnimation = true

        // Orientation comes from getDefaultOrientation, which is portrait unless overridden;
        // onDestroy resets it.
        activity2?.requestedOrientation = getDefaultOrientation()

        return dialog
    }

    open fun onBackPressed() {}

    override fun onDestroy() {
        super.onDestroy()

        val appModule = navigationManager?.currentAppComponent?.value

        // A null app component counts as no landscape support, so the activity goes back to
        // portrait.
        activity2?.requestedOrientation = if (appModule?.isLandscapeSupported == true) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // System bars are shown again in case fullScreen hid them.
        updateSystemBarsVisibility(true)
    }

    open fun onExpanded() { }

    open fun onSlide(offset: Float, dismissAfterAnimation: Boolean) { }

    open fun onSwipedToDismiss() { }

    inner class BaseBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback() {
        /**
         * The flag is true when the latest slide offset rose above the previous one, meaning the
         * sheet is moving up.
         */
        private var moveUp = false
        /**
         * Starts at 1.0, the expanded position, until the first onSlide reports a real offset.
         */
        private var offset: Float = 1.0f
        private val dismissOffset = 0.85f

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            moveUp = slideOffset > offset

            offset = slideOffset

            this@BrowserDialogFragment.onSlide(slideOffset, dismissAfterAnimation)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // State changes are ignored unless the fragment is resumed, so dismiss is not called
            // when it is not.
            if (!isResumed) return
            
            when(newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // Hiding reports a swipe dismissal and dismisses unless dismissAfterAnimation
                    // is set.
                    if (!dismissAfterAnimation) {
                        onSwipedToDismiss()

                        dismiss()
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    if (!autoDismissWhenCollapsed) {
                        return
                    }

                    // The last offset decides the result. Example: collapsing from 0.9 snaps back
                    // to expanded; from 0.5 it hides, and the hidden state then dismisses.
                    if (offset > dismissOffset) {
                        getSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        getSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
                BottomSheetBehavior.STATE_EXPANDED -> onExpanded()
                BottomSheetBehavior.STATE_DRAGGING -> {
                    // A drag that starts while the last offset is still above 0.85 is snapped back
                    // to expanded. Example: the first drag after opening sees the starting offset
                    // 1.0 and re-expands.
                    if ((offset > dismissOffset || disableSwipeToDismiss) && !dismissAfterAnimation) {
                        getSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
                        return
                    }

                    //check if we move up or down
                    if (moveUp) {
                        return
                    }

                    // A downward drag below the threshold dismisses right away instead of waiting
                    // for the sheet to settle.
                    onSwipedToDismiss()

                    dismiss()
                }
                BottomSheetBehavior.STATE_SETTLING -> { }
            }
        }

        /**
         * Null when there is no dialog or it is not a BottomSheetDialog, so the state changes
         * above are skipped.
         */
        private fun getSheetBehavior(): BottomSheetBehavior<FrameLayout>? {
            return (dialog as? BottomSheetDialog)?.behavior
        }
    }

    /**
     * Default 24 dp top gap; onApplyWindowInsets uses 0 instead in landscape or full screen.
     */
    open fun getTopOffset(): Int = ViewUtils.convetrDpToPx(requireContext(), 24F)
    open fun getDefaultOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    open fun setBottomSheetParams(bottomSheet: View) {
        val params = bottomSheet.layoutParams

        // The sheet fills the parent, and the margins computed next set its visible size.
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        bottomSheet.layoutParams = params

        updateFakeWindowInsets()
    }

    /**
     * Called from the dialog's onAttachedToWindow; the listener keeps the margins current as
     * insets change.
     */
    open fun onAttachToWindow() {
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            setBottomSheetParams(bottomSheet)
        }

        dialog?.window?.decorView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, windowInsetsListener)
        }
    }

    open fun setWhiteNavigationBar(dialog: Dialog?) {
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)

                val dimDrawable = GradientDrawable()

                val navigationBarDrawable = GradientDrawable()
                navigationBarDrawable.shape = GradientDrawable.RECTANGLE
                navigationBarDrawable.setColor(requireContext().getColor(R.color.base_1))

                val layers: Array<Drawable> = arrayOf<Drawable>(dimDrawable, navigationBarDrawable)

                val windowBackground = LayerDrawable(layers)
                // The colored layer is pushed down by the display height reported by the metrics,
                // so it shows only where the window extends below that height.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels)

                window.setBackgroundDrawable(windowBackground)
            }
        }
    }
    /**
     * The outline reaches one radius below the view, so only the top corners appear rounded.
     * Example: a 400 px view with a 16 px radius gets an outline 416 px high, and its bottom
     * corners fall outside the view.
     */
    fun roundTopCorners(view: View) {
        val radius = requireContext().resources
            .getDimensionPixelSize(R.dimen.bottom_sheet_top_corners_radius)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    0,
                    view!!.width,
                    view.height + radius,
                    radius.toFloat()
                )
            }
        }
        view.clipToOutline = true
    }
}
