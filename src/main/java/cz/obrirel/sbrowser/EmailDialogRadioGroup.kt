/*
 * Extends RadioGroup with a check for whether any child is checked. It also adds a warning that
 * pulses the children one after another: each child shrinks and then restores its scale, with each
 * start delayed a little more than the last.
 */
package cz.obrirel.sbrowser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import androidx.core.view.children
import com.google.android.material.radiobutton.MaterialRadioButton

class EmailDialogRadioGroup @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    fun isAnyButtonSelected(): Boolean {
        // Every child must be a MaterialRadioButton, because the cast fails on any other view
        // type.
        return children.firstOrNull { (it as MaterialRadioButton).isChecked } != null
    }

    fun showSelectAtLeastOneOptionWarning() {
        // The start delay grows with the index; for example, the third child (index 2) waits 150
        // ms.
        children
                .forEachIndexed { index, view -> scaleView(view, index * ANIMATION_DELAY) }
    }

    /**
     * The view shrinks to 80% over 75 ms, and the end action then animates it back to full size.
     */
    private fun scaleView(view: View, animationDelay: Long) {
        view.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setStartDelay(animationDelay)
                .setDuration(ANIMATION_DURATION)
                .withEndAction {
                    resetScale(view)
                }
    }

    companion object {
        private const val ANIMATION_DELAY: Long = 75
        private const val ANIMATION_DURATION: Long = 75

        private fun resetScale(view: View) {
            view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(0)
                    .setDuration(ANIMATION_DURATION)
        }
    }
}
