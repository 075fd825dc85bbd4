/*
 * Intercepts the back key before the input method handles it, so one back press either hides the
 * soft keyboard or, if no keyboard was hidden, clears focus from the field. In both cases a
 * registered listener is told which of the two happened.
 */
package cz.obrirel.sbrowser.actionbar.addressbar.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cz.obrirel.sbrowser.view.BrowserEditText;
import cz.obrirel.sbrowser.view.ViewUtils;

public class SearchViewInput extends BrowserEditText {

	private SearchViewKeyListener keyListener;

	public SearchViewInput(Context context) {
		super(context);
	}

	public SearchViewInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchViewInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setSearchViewKeyListener(SearchViewKeyListener listener) {
		keyListener = listener;
	}


	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of back while focused is handled here; the press and unfocused events
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasFocus() && event.getAction() == KeyEvent.ACTION_UP) {
			boolean isKeyboardHidden = ViewUtils.hideKeyboard(getContext(), SearchViewInput.this, null);
			if (!isKeyboardHidden) {
				clearFocus();
			}
			if (keyListener != null) {
				keyListener.onBackButtonKeyClicked(isKeyboardHidden);
			}
			// Returning true consumes the release, so the input method does not also act on it.
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public interface SearchViewKeyListener {
		void onBackButtonKeyClicked(boolean keyboardHidden);
	}
}
