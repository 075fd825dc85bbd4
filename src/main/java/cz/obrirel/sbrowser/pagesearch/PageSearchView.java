/*
 * Find-in-page bar: every edit of the text field is sent to a PageSearchViewListener as the new
 * query, the prev and next buttons are forwarded to the same listener, and the clear button
 * empties the field and closes the bar. show() and hide() bracket a search session. show() reveals
 * the bar, pulls the sibling bottom bar up by a fixed margin, starts a KeyboardDetector on the
 * grandparent and focuses the field. hide() undoes each of these and reports onDismiss, and the
 * host sends match counts back through setResults. The view must sit in a RelativeLayout that
 * holds the bottom bar, inside a FrameLayout, because both casts rely on it.
 */
package cz.obrirel.sbrowser.pagesearch;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.KeyboardDetector;
import cz.obrirel.sbrowser.view.ViewUtils;

public class PageSearchView extends FrameLayout implements KeyboardDetector.KeyboardListener {

    /**
     * The listener may be null, so every call site checks it before calling.
     */
    public interface PageSearchViewListener {

        void onPrev();

        void onNext();

        void onDismiss();

        void onQueryChanged(String query);
    }

    /**
     * Pixel size read from bottom_bar_top_margin. While the bar is shown it is applied to the
     * bottom bar as a negative top margin.
     */
    private int defaultTopMargin;

    private EditText editText;
    private TextView results;
    private View inputClear;

    private TextWatcher textWatcher;
    private PageSearchViewListener listener;
    private KeyboardDetector keyboardDetector;

    /**
     * True once the start event has been logged in the current show/hide session, so further
     * typing logs it only once. It is reset in both show() and hide().
     */
    private boolean searching = false;

    public PageSearchView(Context context) {
        super(context);
        init(context);
    }

    public PageSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.view_page_search, this);

        editText = findViewById(R.id.page_search_edit);
        inputClear = findViewById(R.id.page_search_clear);
        // Clearing the text first runs the watcher with empty text, which hides the counter and
        // sends an empty query, and then hide() dismisses the bar.
        inputClear.setOnClickListener(view -> {
            editText.setText("");
            hide();
            ViewUtils.hideKeyboard(context, editText);
            Analytics.logEvent(AnalyticsEvent.EVENT_PAGE_SEARCH_CLOSED);
        });
        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query hides the match counter. A non-empty query shows it and logs the
                // start event at most once per session.
                if (TextUtils.isEmpty(s.toString())) {
                    results.setVisibility(View.GONE);
                } else {
                    results.setVisibility(View.VISIBLE);
                    if (!searching) {
                        searching = true;
                        Analytics.logEvent(AnalyticsEvent.EVENT_PAGE_SEARCH_START);
                    }
                }

                // The query is forwarded on every change, including a change to empty.
                if (listener != null) {
                    listener.onQueryChanged(s.toString());
                }
            }
        };
        // The watcher reads results, which is only assigned below. This works because the watcher
        // runs on later edits, never during registration.
        editText.addTextChangedListener(textWatcher);

        results = findViewById(R.id.page_search_result);

        View prev = findViewById(R.id.page_search_prev);
        prev.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPrev();
            }
        });

        View next = findViewById(R.id.page_search_next);
        next.setOnClickListener(view -> {
            // Next hides the keyboard before moving to the next match, while Prev leaves the
            // keyboard open.
            ViewUtils.hideKeyboard(context, editText);
            if (listener != null) {
                listener.onNext();
            }
        });

        defaultTopMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_bar_top_margin);
    }

    @Override
    public void onKeyboardShown(boolean shown) {
        // Only the hidden case is handled. Showing the keyboard leaves focus unchanged.
        if (!shown) {
            editText.clearFocus();
        }
    }

    public void setListener(PageSearchViewListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Repeated calls do nothing, so a second show() does not build a second KeyboardDetector.
        if (isVisible()) {
            return;
        }

        searching = false;
        // The grandparent must be a FrameLayout, or this cast throws.
        keyboardDetector = new KeyboardDetector((FrameLayout) getParent().getParent());
        keyboardDetector.setKeyboardListener(this);
        setTopMargin(defaultTopMargin);
        setVisibility(View.VISIBLE);

        editText.requestFocus();
        // The keyboard request is deferred with post(), so it runs on a later pass of the UI
        // thread after focus and visibility are set.
        post(() -> ViewUtils.showKeyboardPostponed(getContext(), editText));
    }

    public void hide() {
        if (!isVisible()) {
            return;
        }

        searching = false;
        setVisibility(View.GONE);
        // A margin of 0 lets the bottom bar back down. setQuery(null) empties the field, so the
        // watcher sends the listener an empty query before onDismiss.
        setTopMargin(0);
        setQuery(null);
        keyboardDetector.destroy();

        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setQuery(String query) {
        editText.setText(query);
    }

    /**
     * When found is false nothing changes, so the last count stays on screen. The index is shown
     * one-based only when there are matches: index 2 and count 5 give "3/5", while index 0 and
     * count 0 give "0/0".
     */
    public void setResults(int index, int count, boolean found) {
        if (!found) {
            return;
        }

        int i = count > 0 ? (index + 1) : index;
        results.setText(i + "/" + count);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * A negative margin shifts the bottom bar up by that many pixels, and 0 restores it. The
     * parent must be a RelativeLayout that contains bottom_bar.
     */
    private void setTopMargin(int margin) {
        View bottomBar = ((RelativeLayout) getParent()).findViewById(R.id.bottom_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params.setMargins(0, -margin , 0,  0);
        bottomBar.setLayoutParams(params);
    }

}
