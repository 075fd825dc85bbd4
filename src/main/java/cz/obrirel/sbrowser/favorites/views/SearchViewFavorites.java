/*
 * Wraps an inflated search input with a clear button that is visible only while the input holds
 * text. Every edit, whether typed, set through setQuery or cleared by the button, reaches the text
 * watcher. The watcher toggles the clear button and passes the new text to the registered listener
 * as onQueryChanged. A clear click empties the field first, so the listener gets onQueryChanged
 * with an empty string before onClearText.
 */
package cz.obrirel.sbrowser.favorites.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;

public class SearchViewFavorites extends FrameLayout {

    private EditText editText;
    private View inputClear;
    private InputViewListener listener;

    public SearchViewFavorites(Context context) {
        super(context);
        init();
    }

    public SearchViewFavorites(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchViewFavorites(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here. The textWatcher field is already assigned when this runs,
     * because field initializers run after the super constructor and before init.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.favorites_actionbar_input, this);
        editText = view.findViewById(R.id.edit_search_view_favorites);
        inputClear = view.findViewById(R.id.clear_search_btn);
        inputClear.setOnClickListener(v -> {
            editText.setText("");
            if (listener != null) {
                listener.onClearText();
            }
        });

        editText.addTextChangedListener(textWatcher);
    }

    /**
     * The listener may be null or replaced at any time, and both callbacks check for null before
     * calling it.
     */
    public void setListener(InputViewListener listener) {
        this.listener = listener;
    }

    /**
     * Programmatic text also passes through the watcher, so the listener hears it as
     * onQueryChanged.
     */
    public void setQuery(String query) {
        editText.setText(query);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Callback interface for text changes in input.
     */
    public interface InputViewListener {
        void onQueryChanged(String query);

        void onClearText();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text, including the result of a clear click, sets GONE, so the button also
            // gives up its layout space.
            if (TextUtils.isEmpty(editable.toString())) {
                inputClear.setVisibility(GONE);
            } else {
                inputClear.setVisibility(VISIBLE);
            }
            if (SearchViewFavorites.this.listener != null) {
                SearchViewFavorites.this.listener.onQueryChanged(editable.toString());
            }
        }
    };
}
