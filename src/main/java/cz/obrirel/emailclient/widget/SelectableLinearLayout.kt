package cz.obrirel.emailclient.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cz.obrirel.kommons.kexts.getChildren

class SelectableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The currently selected view.
     */
    var selectedView: View? = null
        private set

    var onViewSelectionChanged: ((View) -> Unit)? = null

    fun clearSelection() {
        selectedView?.let {
            it.isSelected = false
            onViewSelectionChanged?.invoke(it)
        }

        selectedView = null
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        // setup view
        child.setOnClickListener { view -> selectView(view) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)

        // unselect view if presented
        if (child == selectedView) selectedView = null
    }

    /**
     * Selects a view by the given view ID.
     *
     * @param viewId
     *         The ID of the view which should be selected.
     */
    fun selectViewById(viewId: Int) {
        getChildren().forEach {
            // Children sharing an ID are each selected in turn. The last one wins, and the
            // listener hears every change.
            if (it.id == viewId) selectView(it)
        }
    }

    /**
     * Selects a view by the given tag.
     *
     * @param tag
     *         The tag of the view which should be selected.
     */
    fun selectViewbyTag(tag: Any) {
        getChildren().forEach {
            if (it.tag == tag) selectView(it)
        }
    }

    private fun selectView(view: View) {
        // A disabled view leaves the current selection untouched.
        if (!view.isEnabled) return

        // unselect last selected view if any
        selectedView?.let {
            it.isSelected = false
            // The listener gets the deselected view first, then the new one, and can tell them
            // apart by isSelected. Reselecting the same view fires both callbacks for it.
            onViewSelectionChanged?.invoke(it)
        }

        // select view
        view.isSelected = true
        onViewSelectionChanged?.invoke(view)
        selectedView = view
    }
}
