/*
 * A switch preference that can put a chosen view id on its toggle widget. setCustomViewId stores
 * the id and calls notifyChanged, so the row is bound again. On that bind, onBindViewHolder
 * searches the row's views for the first CompoundButton and assigns the id to it.
 */
package cz.obrirel.sbrowser.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

class IdSwitchPreferenceCompat : SwitchPreferenceCompat {

    private var customViewId: Int = -1

    /**
     * Searches depth-first in child order, so the first CompoundButton at any depth wins. Returns
     * null when the tree holds none.
     */
    fun findCompoundRecursively(viewGroup: ViewGroup): View? {
        for (i in 0 until viewGroup.getChildCount()) {
            val child = viewGroup.getChildAt(i)

            if (child is CompoundButton) {
                return child
            } else if (child is ViewGroup) {
                val compound = findCompoundRecursively(child)
                
                if (compound != null) {
                    return compound
                }
            }
        }

        return null
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        
        // -1 means no id was set, so the widget keeps the id its layout gave it.
        if (customViewId != -1) {
            (holder.itemView as? ViewGroup?)?.let {
                findCompoundRecursively(it)?.let { compound ->
                    compound.id = customViewId
                }
            }
        }
    }

    fun setCustomViewId(viewId: Int) {
        customViewId = viewId
        notifyChanged()
    }
}
