/*
 * Host contract for favorites screens: it supplies the shared view model, toolbar and tab bar, and
 * it manages child views through pushChild and popMe, each with a Payload.
 */
package cz.obrirel.sbrowser.favorites.views;

import android.view.View;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import cz.obrirel.sbrowser.favorites.FavoritesViewModel;

public interface FavoriteView {
    FavoritesViewModel getFavoritesViewModel();
    MaterialToolbar getToolbar();
    TabLayout getTabLayout();
    void addItem();
    void popMe(View containerView, FavoritesSpecialView.Payload payload);
    void pushChild(View containerView, FavoritesSpecialView.Payload payload);
}
