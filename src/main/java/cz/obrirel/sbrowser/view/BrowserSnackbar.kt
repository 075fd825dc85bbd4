package cz.obrirel.sbrowser.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics

/**
 * Builds a snackbar styled for the browser: base_2 background, on_surface text and an optional
 * leading icon.
 */
object BrowserSnackbar {
    @JvmStatic
    fun make(
        view: View,
        text: CharSequence,
        duration: Int,
        @DrawableRes iconId: Int = Int.MIN_VALUE
    ): Snackbar {
        // Walk up the hierarchy looking for a CoordinatorLayout, the decor content view,
        // or else the outermost FrameLayout.
        var current: View? = view
        var parent: ViewGroup? = null
        // A CoordinatorLayout wins at once and android.R.id.content stops the walk. Otherwise each
        // FrameLayout overwrites parent, so the outermost one reached is kept.
        do {
            if (current is CoordinatorLayout) {
                parent = current
                break
            } else if (current is FrameLayout) {
                if (current.id == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    parent = current
                    break
                } else {
                    parent = current
                }
            }
            if (current != null) {
                val viewParent = current.parent
                current = if (viewParent is View) viewParent else null
            }
        } while (current != null)
        // Reached only when neither the view nor any View ancestor is a FrameLayout or
        // CoordinatorLayout.
        if (parent == null) {
            throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
        }
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Theme attributes deciding which snackbar layout gets inflated.
        val typedArray = context.obtainStyledAttributes(intArrayOf(com.google.android.material.R.attr.snackbarButtonStyle, com.google.android.material.R.attr.snackbarTextViewStyle))
        // -1 means the theme does not define the attribute. The mtrl layout is used only when both
        // are defined.
        val snackbarButtonStyleResId = typedArray.getResourceId(0, -1)
        val actionTextColorAlpha = typedArray.getResourceId(1, -1)
        // Recycled before inflating, since the values are already copied into locals.
        typedArray.recycle()
        val content = inflater
            .inflate(
                if (snackbarButtonStyleResId != -1 && actionTextColorAlpha != -1) {
                    R.layout.mtrl_layout_snackbar_include
                } else {
                    R.layout.design_layout_snackbar_include
                },
                parent,
                false
            ) as SnackbarContentLayout
        // Material's own factory builds the same snackbar on the parent found above.
        val snackbarInstance = Snackbar.make(context, parent, text, duration)
        val snackbar = snackbarInstance.view
        // Child 0 is the content layout inflated above and handed to the constructor.
        val snackbarLayout = ((snackbar as ViewGroup).getChildAt(0) as SnackbarContentLayout)
        val message = snackbarLayout.messageView
        message.text = text
        snackbarInstance.duration = duration
        val backgroundColorStateList = ColorStateList.valueOf(view.context.getColor(R.color.base_2))
        snackbar.backgroundTintList = backgroundColorStateList
        val actionTextColor = view.context.getColor(R.color.on_surface)
        val actionButton = ((snackbar as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
        actionButton.setTextColor(actionTextColor)
        // Styling failures are logged, not thrown. The snackbar is still returned with whatever
        // styling was applied before the failure.
        try {
            val snackbarView = snackbar as Snackbar.SnackbarLayout
            //If we want SnackBar fully visible, we have to change his backround to fully opacity
            snackbarView.alpha = 1.0f
            // Set elevation
            snackbarView.elevation = 120F
            val actionTextView = snackbarView
                .findViewById<TextView>(cz.obrirel.sbrowser.R.id.snackbar_action)
            // Only LinearLayout or FrameLayout params are expected. Any other type fails the cast
            // and ends up in the catch below.
            val layoutParams =
                if (actionTextView.layoutParams is LinearLayout.LayoutParams)
                    (actionTextView.layoutParams as LinearLayout.LayoutParams)
                else (actionTextView.layoutParams as FrameLayout.LayoutParams)
            layoutParams.leftMargin = 0
            actionTextView.layoutParams = layoutParams
            val titleTextView = snackbarView
                .findViewById<TextView>(cz.obrirel.sbrowser.R.id.snackbar_text)
            titleTextView.setTextColor(view.context.getColor(R.color.on_surface))
            // Int.MIN_VALUE is the default sentinel for no icon, so the title keeps no compound
            // drawable.
            if (iconId != Int.MIN_VALUE) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
                val iconPadding =
                    titleTextView.context.resources.getDimensionPixelOffset(R.dimen.dp16)
                titleTextView.compoundDrawablePadding = iconPadding
            }
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
        return snackbarInstance
    }

    @JvmStatic
    fun make(
        view: View,
        @StringRes resId: Int,
        duration: Int,
        @DrawableRes iconId: Int = Int.MIN_VALUE
    ): Snackbar {
        val text = view.resources.getText(resId)
        return make(view, text, duration, iconId)
    }

    /**
     * Sets the margins of this Snackbars container.
     *
     * @param left Value of left margin in pixels.
     * @param top Value of top margin in pixels.
     * @param right Value of right margin in pixels.
     * @param bottom Value of bottom margin in pixels.
     */
    @JvmStatic
    fun Snackbar.setMargins(
        left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): Snackbar {
        // Assumes the snackbar view has margin-capable params. Reassigning them makes the new
        // margins take effect.
        val marginLp = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLp.setMargins(left, top, right, bottom)
        view.layoutParams = marginLp
        return this
    }
}
