package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.behavior.DisableableAppBarLayoutBehavior

/**
 * AppBarLayout,that can be disabled.
 */
open class DisableableAppBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppBarLayout(context, attrs, defStyleAttr) {

    /**
     * Allow deciding if we want restore to an expanded state on specific height of this.
     */
    interface ExpandedStateBehavior {
        /**
         * `offset` is the behavior's topAndBottomOffset at save time.
         */
        fun isExpandedAfterRestore(offset: Int): Boolean
    }

    /**
     * Default implementation, restores expanded state only when the offset is zero.
     */
    class DefaultExpandedStateBehavior : ExpandedStateBehavior {
        override fun isExpandedAfterRestore(offset: Int): Boolean {
            // Only a fully expanded bar is restored as expanded. An offset of -1 after even a
            // slight scroll restores it as collapsed.
            return offset == 0
        }
    }

    /**
     * Wraps the superclass state and adds the expanded flag.
     */
    class PositionState(val state: Parcelable, val expanded: Boolean) : View.BaseSavedState(state) {

        /**
         * The write order (parcelable, then int) must match the read order in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            dest.writeInt(if (expanded) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PositionState> {
                override fun createFromParcel(parcel: Parcel): PositionState {
                    // This throws if the nested state reads back as null. State written by this
                    // class is never null, because the constructor takes a non-null value.
                    return PositionState(
                        parcel.readParcelable(PositionState::class.java.classLoader)!!, parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PositionState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Custom behaviour - allow disable dragging
     */
    private val customBehavior: DisableableAppBarLayoutBehavior = DisableableAppBarLayoutBehavior(context)

    /**
     * Setting can drag
     */
    var canBeDragged: Boolean  = true

    /**
     * Behavior that allows storing expanded state specified by final height offset
     */
    var expandedStateBehavior: ExpandedStateBehavior = DefaultExpandedStateBehavior()

    /**
     * Dragging is allowed only while [canBeDragged] is set.
     */
    init {
        // canBeDragged is read on every call rather than captured, so later assignments apply
        // without registering again.
        customBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return canBeDragged
            }
        })
    }

    /**
     * Disabling here is passed to the behavior, which is the same instance that getBehavior
     * returns.
     */
    open var canBeWrapped = true
        set(value) {
            customBehavior.enabled = value
            field = value
        }

    /**
     * The same instance is always returned, so the drag callback and enabled flag set in this
     * class are the ones in effect.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> {
        return customBehavior
    }

    /**
     * Restores the expanded state saved in [PositionState].
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state type is passed to the superclass unchanged.
        if (state is PositionState) {
            super.onRestoreInstanceState(state.state)
            val isExpanded = state.expanded
            setExpanded(isExpanded)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Allow saving state by final height offset
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the superclass returns no state, no expanded flag is saved.
        superState?.let { currentState ->
            val currentPosBeh = customBehavior
            val expanded = expandedStateBehavior.isExpandedAfterRestore(currentPosBeh.topAndBottomOffset)
            return PositionState(currentState, expanded)
        }

        return superState
    }
}
