package cz.obrirel.common.util.kexts

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * The activity this context belongs to, found through the ContextWrapper chain; null when the chain
 * ends elsewhere.
 */
fun Context.getActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/** The activity that shows this view. */
fun View.getActivity(): FragmentActivity? = context.getActivity()

val View.activity: FragmentActivity?
    @JvmName("activityOf")
    get() = getActivity()

/** Takes the view out of its parent, if it has one. */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setTopMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = margin
        layoutParams = it
    }
}

fun View.setRightMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.rightMargin = margin
        layoutParams = it
    }
}
