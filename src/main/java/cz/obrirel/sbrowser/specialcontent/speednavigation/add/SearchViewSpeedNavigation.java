/*
 * Search bar for the add screen, with a text field, a clear button and an add button. A
 * TextWatcher shows the clear button while the field has text and forwards each edit to
 * SearchViewListener.onQueryChanged. The add button starts disabled and changes only through
 * enableAdding. setQuery changes the text and notifies the listener, while setQueryWithoutTrigger
 * sets it silently and selects it all.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.BrowserEditText;

public class SearchViewSpeedNavigation extends FrameLayout {
    private View btnAdd;
    private View btnClear;
    private BrowserEditText query;
    private SearchViewListener listener;
    /**
     * Suppresses the TextWatcher while setQueryWithoutTrigger changes the text.
     */
    private boolean doNoTriggerTextWatcher = false;

    public interface SearchViewListener {
        void onAddClicked();

        void onQueryChanged(String query);
    }

    public SearchViewSpeedNavigation(Context context) {
        super(context);
        init();
    }

    public SearchViewSpeedNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchViewSpeedNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.search_view_speed_navigation, this);
        btnAdd = view.findViewById(R.id.btn_search_view_speed_navigation_add);
        // Disabled until the owner calls enableAdding, for example once the query looks like a
        // URL.
        btnAdd.setEnabled(false);
        btnAdd.setOnClickListener(this::notifyAddClicked);
        btnClear = view.findViewById(R.id.btn_search_view_speed_navigation_clear);
        btnClear.setOnClickListener(this::clearQuery);
        query = view.findViewById(R.id.edit_search_view_speed_navigation_query);
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) { }

            public void onTextChanged(CharSequence cs, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs during setText, so the flag set around setText in
                // setQueryWithoutTrigger is still true when this check runs.
                if(!doNoTriggerTextWatcher) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        btnClear.setVisibility(VISIBLE);
                    } else {
                        btnClear.setVisibility(GONE);
                    }
                    if (listener != null) {
                        listener.onQueryChanged(editable.toString());
                    }
                }
            }
        };
        query.addTextChangedListener(textWatcher);
    }

    private void notifyAddClicked(View v) {
        if (listener != null) {
            listener.onAddClicked();
        }
    }

    private void clearQuery(View v) {
        // Goes through the TextWatcher, which hides the clear button and reports an empty query to
        // the listener.
        query.setText("");
    }

    private void selectAll() {
        // Posted so the selection is applied after the pending text change and layout, not in the
        // middle of setText.
        post(query::selectAll);
    }

    public void enableAdding(boolean isEnabled) {
        btnAdd.setEnabled(isEnabled);
    }

    public String getQuery() {
        return query.getText().toString();
    }

    public void setListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        // Empty values and text equal to the current text are ignored, so this can never clear the
        // field and never fires a duplicate change.
        if(!TextUtils.isEmpty(query) && !this.query.getText().toString().equals(query)) {
            this.query.setText(query);
            // Places the cursor after the last character of the new text.
            this.query.setSelection(this.query.getText().length());
        }
    }

    public void setQueryWithoutTrigger(String query) {
        if(!TextUtils.isEmpty(query) && !this.query.getText().toString().equals(query)) {
            doNoTriggerTextWatcher = true;
            this.query.setText(query);
            selectAll();
            // Set here because the suppressed TextWatcher does not update the clear button itself.
            btnClear.setVisibility(VISIBLE);
            doNoTriggerTextWatcher = false;
        }
    }
}
