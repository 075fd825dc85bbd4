/*
 * Receives finished suggestion lists and passes them to the adapter; on tablets it also hides the
 * root layout when the adapter has no items and shows it otherwise.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsAdapter;

import java.util.List;

public class SuggestionListenerImpl implements SuggestionListener {

    private final Context context;
    private final SuggestionsAdapter suggestionsAdapter;
    private final ViewGroup rootLayout;

    public SuggestionListenerImpl(Context context, SuggestionsAdapter suggestionsAdapter, ViewGroup rootLayout) {
        this.context = context;
        this.suggestionsAdapter = suggestionsAdapter;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onSuggestionCompleted(List<Suggestion> suggestions) {
        // The data is set first so that isEmpty below reflects the new list.
        suggestionsAdapter.setData(suggestions);
        // A null rootLayout is allowed and skips the toggle; INVISIBLE keeps the layout's space,
        // unlike GONE.
        if (rootLayout != null && ActionBarConfig.isTablet(context)) {
            if (suggestionsAdapter.isEmpty()) {
                rootLayout.setVisibility(View.INVISIBLE);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
