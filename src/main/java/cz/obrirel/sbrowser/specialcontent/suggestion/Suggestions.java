/*
 * Keeps one suggestion view for the whole process, created from the context of the first
 * getInstance call; later contexts are ignored. addToLayout moves the view into a layout, and
 * removeInstance detaches it and drops the singleton, so the next getInstance builds a fresh view.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.sbrowser.panels.refaktor.special.suggestion.SuggestionView;

/**
 * The suggestion list as a process-wide singleton, like SpeedNavigation: one SuggestionView built
 * from the first context passed, moved into whichever layout addToLayout names.
 */
public class Suggestions
{
    private static Suggestions instance = null;

    private final SuggestionView suggestionView;
    private ViewGroup rootLayout = null;

    public static Suggestions getInstance(Context context)
    {
        if (instance == null) {
            instance = new Suggestions(context);
        }
        return instance;
    }

    public static void removeInstance()
    {
        if (instance == null)
            return;

        // Detaching here keeps the old view from staying in the layout after the singleton is
        // gone.
        if (instance.rootLayout != null)
            instance.rootLayout.removeView(instance.suggestionView);

        instance = null;
    }

    private Suggestions(Context context)
    {
        suggestionView = new SuggestionView(context);
    }

    public void addToLayout(ViewGroup rootLayout,
                            SuggestionClickListener listener,
                            boolean showMiniSpeedNavigation)
    {
        // A view can have only one parent, so it leaves the old layout before addView. Passing the
        // same layout again re-adds the view as its last child.
        if (this.rootLayout != null)
            this.rootLayout.removeView(suggestionView);

        this.rootLayout = rootLayout;
        rootLayout.addView(suggestionView);
        suggestionView.setSuggestionListener(listener);
        suggestionView.showMiniSpeedNavigation(showMiniSpeedNavigation);
    }

    public void suggest(String query)
    {
        suggestionView.suggest(query);
    }

    public void clear()
    {
        suggestionView.clearSuggestion();
    }

    public void show()
    {
        suggestionView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        suggestionView.setVisibility(View.GONE);
    }

    public boolean isShown()
    {
        // Only VISIBLE counts as shown; hide uses GONE, and INVISIBLE would also read as not
        // shown.
        return suggestionView.getVisibility() == View.VISIBLE;
    }

    /**
     * The layout the list was added to; null before addToLayout.
     */
    public View getRootLayout()
    {
        return rootLayout;
    }
}
