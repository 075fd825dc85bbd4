/*
 * Extensions that show or hide the soft keyboard through InputMethodManager and wrap EditText
 * listeners in lambdas. onQuerySubmited reacts to the Enter key, and onTextChanged forwards each
 * edit as a String.
 */
package cz.obrirel.kommons.kexts

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Hide the keyboard for the [EditText]. */
fun EditText.closeKeyboard() {
  val imm = this@closeKeyboard.context.getSystemService(
    Context.INPUT_METHOD_SERVICE
  ) as InputMethodManager
  // Hides the keyboard tied to the window holding this view. The flag value 0 adds no extra hide
  // conditions.
  imm.hideSoftInputFromWindow(this.windowToken, 0)
}

/** Register listener and callback for submited query. */
fun EditText.onQuerySubmited(
  allowBlankQuery: Boolean = false,
  callback: (String) -> Unit
) {
  // Only an Enter key-down counts. An editor action that arrives with a null event returns false,
  // so the default handling runs.
  setOnEditorActionListener { editText, _, event ->
    val eventFired = event != null &&
        event.keyCode == KeyEvent.KEYCODE_ENTER &&
        event.action == KeyEvent.ACTION_DOWN

    if (eventFired) {
      val text = editText.text.toString()
      if (text.isNotBlank() || allowBlankQuery) {
        callback(text)
      }
      // Enter is consumed even when a blank query is suppressed.
      true
    } else {
      false
    }
  }
}

/** Register listener for changes in [EditText]. */
fun EditText.onTextChanged(listener: (String) -> Unit) {
  this.addTextChangedListener(
    object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      // Fires on every change, including programmatic setText, and passes the full current text.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        listener(s.toString())
      }
    }
  )
}

/** Open the keyboard automatically for the [EditText]. */
fun EditText.openKeyboard() {
  val imm = this@openKeyboard.context.getSystemService(
    Context.INPUT_METHOD_SERVICE
  ) as InputMethodManager
  // Focus is not requested here, so the view must already be able to take input for this to show
  // anything.
  imm.showSoftInput(this, 0)
}
