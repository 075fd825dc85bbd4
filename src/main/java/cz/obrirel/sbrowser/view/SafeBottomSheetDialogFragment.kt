package cz.obrirel.sbrowser.view

import android.content.DialogInterface
import java.lang.reflect.Field
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog as pr0
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as qr0

/**
 * Base bottom sheet dialog fragment whose dismiss calls tolerate an [IllegalStateException]
 * and which sets the parent's waitingForDismissAllowingStateLoss flag when dismissed.
 */
open class SafeBottomSheetDialogFragment : qr0() {

    // Keep my own track of dismissing with animation.
    var dismissAfterAnimation: Boolean = false
        private set

    override fun dismiss() {
        val dialog = dialog as? pr0
        // When not resumed, the animation is turned off so the dismiss happens immediately.
        if (!isResumed && dialog != null) {
            dialog.dismissWithAnimation = false
        }
        if (dialog != null && dialog.dismissWithAnimation) {
            // dismissAfterAnimation is set only for an animated dismiss while behavior.L is not 5.
            if (dialog.behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                dismissAfterAnimation = true
            }
        }

        // If dismiss throws IllegalStateException, it falls back to a dismiss that allows state
        // loss.
        try {
            super.dismiss()
        } catch (e: IllegalStateException) {
            // just in case we've missed some weird state
            super.dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        val dialog = dialog as? pr0
        if (!isResumed && dialog != null) {
            dialog.dismissWithAnimation = false
        }
        if (dialog != null && dialog.dismissWithAnimation) {
            if (dialog.behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                dismissAfterAnimation = true
            }
        }

        try {
            super.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // ignored for the same reason as above
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Set before super.onDismiss so the parent already sees the flag while it handles the
        // dismissal.
        setWaitingForDismissAllowingStateLoss()
        super.onDismiss(dialog)
    }

    /**
     * The animation stays off after pausing, so later dismiss calls are immediate.
     */
    override fun onPause() {
        super.onPause()

        val dialog = dialog as? pr0
        if (dialog != null) {
            // when going to background, disable the dismiss animation
            dialog.dismissWithAnimation = false
        }
    }

    /**
     * Sets the parent's private waitingForDismissAllowingStateLoss flag through reflection.
     */
    fun setWaitingForDismissAllowingStateLoss() {
        // XXX: what a hack :/
        try {
            // The string must match the parent's private field name. If it is absent, the stack
            // trace is printed and the flag stays unset.
            val declaredField: Field =
                qr0::class.java.getDeclaredField("waitingForDismissAllowingStateLoss")
            declaredField.setAccessible(true)
            declaredField.setBoolean(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
