/*
 * Dimmed overlay that provides the text input for a home-screen search widget. onCreate reads the
 * widget id and sends SSearchWidgetProvider a DISAPPEAR=true broadcast, skipped for homepage
 * widgets, then wires the field, buttons and shared Suggestions. A search from typing or from a
 * suggestion goes to IntentProxyService as ACTION_WEB_SEARCH. Every exit path calls finish, and
 * onPause sends DISAPPEAR=false and finishes again, so the overlay never survives going to the
 * background.
 */
package cz.obrirel.sbrowser.widgets.support.search;

import android.app.Activity;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionClickListener;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestions;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;
import cz.obrirel.sbrowser.widgets.SSearchWidgetProvider;

public class SearchWidgetActivity extends Activity {
    private Context context;

    private LinearLayout rootLayout;
    private RelativeLayout widgetLayout;
    private SearchWidgetActivityEditText searchEdit;
    private ImageView backBtn;
    private ImageView searchBtn;
    private FrameLayout suggestionsPlaceholder;

    private Suggestions suggestions;
    /**
     * Set once in onCreate; when true, updateWidget sends nothing for the whole lifetime of the
     * overlay.
     */
    private boolean isHomepage;
    /**
     * Defaults to 0 when the launching intent has no widget id extra.
     */
    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Window window = getWindow();
        // Dims whatever is behind the overlay to half brightness.
        window.getAttributes().dimAmount = .5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // On Lollipop and later the status bar becomes transparent, so the dim also shows under
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        isHomepage = HomepageWidgetProvider.isWidgetHomepageWidget(this, widgetId);

        // Sends DISAPPEAR=true before the layout is built, while every later call passes false.
        updateWidget(widgetId, true);

        setContentView(R.layout.widget_search_activity);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        widgetLayout = (RelativeLayout) findViewById(R.id.widget_layout);
        searchEdit = (SearchWidgetActivityEditText) findViewById(R.id.search_edit);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        suggestionsPlaceholder = (FrameLayout) findViewById(R.id.suggestions_placeholder);

        // The keyboard is forced open only if the field actually took focus.
        if (searchEdit.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }


        Typeface font = TypefaceHelper.get(context, "Roboto-Regular");
        searchEdit.setTypeface(font);


        // A tap on the root outside the widget hides the keyboard and the widget row, sends the
        // restore broadcast, and closes.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                widgetLayout.setVisibility(View.INVISIBLE);
                updateWidget(widgetId, false);

                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the IME search action is consumed; other actions return false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    launchSearch(searchEdit.getText().toString().trim());

                    handled = true;
                }

                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit, including deletions, asks for suggestions for the whole current text,
                // not just the changed part.
                suggestions.suggest(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This path finishes without its own broadcast; the onPause that follows finish sends
        // DISAPPEAR=false.
        searchEdit.setOnKeyboardHiddenListener(new IKeyboardHidden() {
            @Override
            public void onKeyboardHidden() {
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateWidget(widgetId, false);
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchSearch(searchEdit.getText().toString().trim());
            }
        });

        // getInstance returns a shared object, so clear runs before show to drop results left from
        // earlier use. The mic and QR callbacks are empty, so those actions do nothing here.
        suggestions = Suggestions.getInstance(context);
        suggestions.addToLayout(suggestionsPlaceholder, new SuggestionClickListener() {
            @Override
            public void onSuggestionClick(String id, String text, int suggestionType, String query, int rank, int all) {
                // Searches with the suggestion's text rather than the typed query, and passes its
                // type on in the intent.
                launchSearch(text, suggestionType);
            }

            @Override
            public void onMicClicked(String param) {
            }

            @Override
            public void onQrClicked(String param) {
            }

            @Override
            public void onSuggestionListTouch() {
            }
        }, false);
        suggestions.clear();
        suggestions.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.onStart(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(context);

        // Because other exit paths already call updateWidget(false), the restore broadcast can be
        // sent twice; the receiver gets the same flag both times.
        updateWidget(widgetId, false);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.onStop(context);
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to SSearchWidgetProvider with the widget
     * id and the DISAPPEAR flag.
     */
    protected void updateWidget(int widId, boolean disappear) {
        if (isHomepage == false) {
            Intent intent = new Intent(context, SSearchWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widId);
            intent.putExtra(SSearchWidgetProvider.DISAPPEAR, disappear);

            context.sendBroadcast(intent);
        }
    }

    private void launchSearch(String query) {
        launchSearch(query, -1);
    }

    private void launchSearch(String query, int suggestionType) {
        // Callers trim the input, so an empty or blank query does nothing and the overlay stays
        // open.
        if (!TextUtils.isEmpty(query)) {
            Intent intent = new Intent(context, IntentProxyService.class);
            intent.setAction(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            // -1 means the search did not come from a suggestion
            if (suggestionType != -1)
                intent.putExtra("extra_suggestion_type", suggestionType);
            // Sent to a service rather than an activity, then the widget is restored and the
            // overlay closes.
            startService(intent);

            updateWidget(widgetId, false);

            finish();
        }
    }
}
