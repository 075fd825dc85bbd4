/*
 * A search bar view that inflates its layout into itself and shows the clear button only while the
 * text field holds text. It forwards query changes, clear taps and back taps to one optional
 * InputViewListener. The listener can be set or replaced at any time, and events that happen while
 * no listener is set are dropped.
 */
package cz.obrirel.sbrowser.favorites.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton

import cz.obrirel.sbrowser.databinding.SearchViewToolbarBinding

class SearchViewToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated once in init with attachToParent true, so the layout's views become children of
     * this FrameLayout.
     */
    private val binding: SearchViewToolbarBinding

    val editText: EditText
        get() = binding.editSearchViewFavorites
    val inputClear: ImageButton
        get() = binding.clearSearchBtn

    /**
     * Null until setListener is called; each callback checks it and does nothing while it is
     * unset.
     */
    private var listener: InputViewListener? = null

    init {
        binding = SearchViewToolbarBinding.inflate(LayoutInflater.from(context), this, true)

        binding.back.setOnClickListener { handleBackClick(this) }

        binding.editSearchViewFavorites.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Runs after every edit, including setQuery and the clear button, so text set from
            // code also toggles the button and calls onQueryChanged.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    binding.clearSearchBtn.visibility = View.GONE
                } else {
                    binding.clearSearchBtn.visibility = View.VISIBLE
                }

                if (listener != null) {
                    listener!!.onQueryChanged(s.toString())
                }
            }
        })

        binding.clearSearchBtn.setOnClickListener { handleClearClick(this) }
    }

    fun setQuery(query: String?) {
        binding.editSearchViewFavorites.setText(query)
    }

    fun getText(): String {
        return binding.editSearchViewFavorites.text.toString()
    }

    fun setListener(listener: InputViewListener?) {
        this.listener = listener
    }

    /**
     * Clearing the text fires afterTextChanged first, so the listener gets onQueryChanged with an
     * empty string before onClearText.
     */
    private fun handleClearClick(toolbar: SearchViewToolbar) {
        toolbar.binding.editSearchViewFavorites.setText("")
        toolbar.listener?.onClearText()
    }

    private fun handleBackClick(toolbar: SearchViewToolbar) {
        toolbar.listener?.onBackClick()
    }

    interface InputViewListener {
        fun onQueryChanged(query: String?)
        fun onClearText()
        fun onBackClick()
    }
}
