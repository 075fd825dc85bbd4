/*
 * Coordinates the speed navigation and suggestions singletons inside the browser layout through
 * static calls. An empty query shows speed navigation and a non-empty one shows suggestions. On
 * phones both live in the root layout and replace each other outright, with suggestions cleared
 * when hidden. On tablets suggestions sit in a separate popup layout, sized and placed below the
 * address and panel bars, that fades in and out over speed navigation. addToLayout has to run
 * before show and hide, which only toggle views already attached, and it leaves both parts hidden.
 */
package cz.obrirel.sbrowser.specialcontent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigation;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationActionListener;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationListener;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionClickListener;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestions;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.lang.ref.WeakReference;

public class SpecialContentManager
{
    public static void addToLayout(Context context,
                                   ViewGroup rootLayout,
                                   ViewGroup suggestionsLayout,
                                   SpeedNavigationListener listener,
                                   SuggestionClickListener suggestionListener)
    {
        SpeedNavigation sn = SpeedNavigation.getInstance(context);
        Suggestions sgs = Suggestions.getInstance(context);
        // The callback gets past its check only for a null item; then any shown suggestions are
        // hidden.
        sn.addToLayout(rootLayout, listener, new SpeedNavigationActionListener() {
            @Override
            public void onSpeedNavClicked(SpeedNavigationItem speedNavigationItem) {
                if (speedNavigationItem != null)
                    return;

                if (sgs.isShown())
                    sgs.hide();
            }
        });

        // On tablets suggestions go into their own popup container, whose width and top margin are
        // set first; phones put them in the shared root layout.
        boolean tablet = ActionBarConfig.isTablet(context);
        if (tablet)
        {
            setSuggestionsPopupParams(context, suggestionsLayout);
            sgs.addToLayout(suggestionsLayout, suggestionListener, false);
        } else
            sgs.addToLayout(rootLayout, suggestionListener, false);

        // Both parts start hidden without animation, whatever was visible before.
        hide(context, false);
    }

    /**
     * Detaches the speed navigation view and drops both singletons; the next getInstance calls
     * build fresh ones, which need addToLayout again.
     */
    public static void removeInstance()
    {
        SpeedNavigation.removeInstance();
        Suggestions.removeInstance();
    }

    public static void updateGUI(Context context)
    {
        SpeedNavigation instance = SpeedNavigation.getInstance(context);
        instance.updateGUI();
    }

    public static void show(Context context)
    {
        // A null query selects speed navigation, shown with animation and without focusing the
        // query input.
        show(context, null, true, false);
    }

    /**
     * Show speednavigation or suggestions
     * @param context
     * @param query query for suggestions, use null for speednavigation (not trimmed, should be always not empty string)
     * @param animated
     * @param focusQueryInput
     */
    public static void show(Context context, String query, boolean animated, boolean focusQueryInput)
    {
        SpeedNavigation sn = SpeedNavigation.getInstance(context);
        Suggestions sgs = Suggestions.getInstance(context);
        boolean isTablet = ActionBarConfig.isTablet(context);

        // TextUtils.isEmpty treats null and "" alike; a query of only spaces is not empty and goes
        // to suggestions.
        if (TextUtils.isEmpty(query))
        {
            if (isTablet)
            {
                sn.show(focusQueryInput);
                hideSuggestionsPopup(sgs, animated);
            }
            else
            {
                sn.show(focusQueryInput);
                sgs.hide();
                sgs.clear();
            }
        }
        else
        {
            // On tablets speed navigation is left as it is and the suggestions popup appears over
            // it; on phones speed navigation is hidden first.
            if (isTablet)
            {
                showSuggestionsPopup(sgs, animated);
                sgs.suggest(query);
            }
            else
            {
                sn.hide();
                sgs.show();
                sgs.suggest(query);
            }
        }
    }

    public static void hide(Context context, boolean animated)
    {
        SpeedNavigation sn = SpeedNavigation.getInstance(context);
        Suggestions sgs = Suggestions.getInstance(context);
        boolean isTablet = ActionBarConfig.isTablet(context);

        // Tablets may fade the popup out; phones hide and clear suggestions at once, so animated
        // has no effect there.
        if (isTablet)
        {
            sn.hide();
            hideSuggestionsPopup(sgs, animated);
        }
        else
        {
            sn.hide();
            sgs.hide();
            sgs.clear();
        }
    }

    public static boolean isShown(Context context)
    {
        // SpeedNavigation.getInstance creates the instance on first call, so asking before
        // addToLayout builds one whose view is not attached yet.
        return isSpeednavShown(context) || isSuggestionsShown(context);
    }

    public static boolean isSpeednavShown(Context context)
    {
        SpeedNavigation sn = SpeedNavigation.getInstance(context);
        return sn.isShown();
    }

    public static boolean isSuggestionsShown(Context context)
    {
        Suggestions sgs = Suggestions.getInstance(context);
        return sgs.isShown();
    }

    public static boolean onBackedPressed(Context context)
    {
        SpeedNavigation sn = SpeedNavigation.getInstance(context);
        return sn.onBackedPressed();
    }

    public static boolean isSpeedNavigationInActionMode(Context context) {
        return SpeedNavigation.getInstance(context).isSpeedNavigationInActionMode();
    }

    public static void cancelSpeedNavigationActionMode(Context context) {
        SpeedNavigation.getInstance(context).cancelActionMode();
    }

    // --------------- PRIVATE METHODS ---------------------------------------------------------------------------------

    private static void showSuggestionsPopup(Suggestions sgs, boolean animated)
    {
        // Already shown means no restart, so repeated queries do not replay the fade-in. A pending
        // fade-out is replaced by a fade back to opaque with no listener, so it cannot hide and
        // clear the new suggestions.
        if (sgs.isShown())
        {
            View shownLayout = sgs.getRootLayout();
            if (shownLayout != null)
                shownLayout.animate().setListener(null).alpha(1f).setDuration(animated ? 300 : 0).start();
            return;
        }

        // sgs.show() runs before the root layout is read, so it takes effect even when there is no
        // layout to fade.
        sgs.show();
        View rl = sgs.getRootLayout();

        if (rl == null) return;

        if (animated)
        {
            rl.clearAnimation();
            rl.setAlpha(0f);
            rl.setVisibility(View.VISIBLE);
            // A view's property animator keeps its listener between runs, so clearing it here
            // stops a fade-out listener left from hideSuggestionsPopup from hiding and clearing
            // the suggestions when this fade-in ends.
            rl.animate().alpha(1f).setListener(null).setDuration(300).start();
        }
        else
        {
            rl.clearAnimation();
            // Alpha is reset to 1 so a view left partly faded by an earlier animation appears
            // fully opaque.
            rl.setAlpha(1f);
            rl.setVisibility(View.VISIBLE);
        }
    }

    private static void hideSuggestionsPopup(Suggestions sgs, boolean animated)
    {
        // Hiding and clearing are deferred to the end of the fade, so the suggestions stay in
        // place while they fade out.
        if (!sgs.isShown()) return;
        View rl = sgs.getRootLayout();
        if (rl == null) return;

        if (animated)
        {
            // The listener holds Suggestions only weakly, so a pending fade does not keep a
            // removed instance alive; if it has been collected, the end callback does nothing.
            final WeakReference<Suggestions> suggestionsWeakRef = new WeakReference<>(sgs);
            rl.clearAnimation();
            rl.setAlpha(1f);
            rl.setVisibility(View.VISIBLE);
            rl.animate().alpha(0f)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        Suggestions suggestions = suggestionsWeakRef.get();
                        if (suggestions != null)
                        {
                            suggestions.hide();
                            suggestions.clear();
                            View rootLayout = suggestions.getRootLayout();
                            if (rootLayout != null)
                            {
                                // After the fade the view is left GONE at full opacity, so either
                                // kind of later show starts from a known state.
                                rootLayout.setAlpha(1f);
                                rootLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setDuration(300).start();
        }
        else
        {
            rl.clearAnimation();
            rl.setAlpha(1f);
            rl.setVisibility(View.GONE);

            sgs.hide();
            sgs.clear();
        }
    }

    private static void setSuggestionsPopupParams(Context context, ViewGroup popupLayout)
    {

        int screenOrientation = ViewUtils.getScreenOrientation(context);
        int width;

        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            int screenWidth = ViewUtils.getScreenWidth(context);
            // Portrait uses 70% of the screen width, landscape 90% of the screen height; e.g. a
            // portrait screen 1080 px wide gives 756 px, a landscape screen 1080 px high gives 972
            // px.
            width = Math.round(0.7f * screenWidth);
        }
        else
        {
            int screenHeight = ViewUtils.getScreenHeight(context);
            width = Math.round(0.9f * screenHeight);
        }

        ViewUtils.setWidth(popupLayout, width);

        // top margin
        int actionBarHeight = ActionBarConfig.getConfig(context.getResources().getConfiguration()).getAddressBarHeight(context);
        int panelbarHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_bar_height);
        int shadow = ViewUtils.convetrDpToPx(context, 8f);
        int totalHeight = actionBarHeight + panelbarHeight;
        // The popup starts just below the address bar and panel bar, raised by 8 dp; e.g. bars of
        // 168 px and 120 px with 8 dp = 24 px at density 3 give a top margin of 264 px.
        int topMargin = totalHeight - shadow;

        // The cast needs the popup's parent to supply FrameLayout.LayoutParams, otherwise it
        // throws ClassCastException; setLayoutParams applies the new margin by requesting layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popupLayout.getLayoutParams();
        params.topMargin = topMargin;
        popupLayout.setLayoutParams(params);
    }
}
