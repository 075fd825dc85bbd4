/*
 * Binds the activity_media layout to typed final fields: a RelativeLayout root holding a
 * FrameLayout top bar, an ImageButton, a MaterialToolbar and a ViewPager2. The inflate overloads
 * delegate to bind, which finds the four views in a fixed order and returns a binding only when
 * all of them are present.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMediaBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout mediaPlayerTopBar;

  public final ImageButton playerArrow;

  public final MaterialToolbar toolbar;

  public final ViewPager2 viewPager;

  private ActivityMediaBinding(RelativeLayout rootView, FrameLayout mediaPlayerTopBar,
      ImageButton playerArrow, MaterialToolbar toolbar, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.mediaPlayerTopBar = mediaPlayerTopBar;
    this.playerArrow = playerArrow;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMediaBinding inflate(LayoutInflater inflater) {
    // The short form never attaches: it passes a null parent and false.
    return inflate(inflater, null, false);
  }

  public static ActivityMediaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so root stays the layout's own top
    // view and bind receives that view rather than the parent.
    View root = inflater.inflate(R.layout.activity_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMediaBinding bind(View rootView) {
    int id;
    // On a missing view the break jumps to the error with id still holding that view's id, so only
    // the first absent view in this order is reported.
    missingId: {
      id = R.id.media_player_top_bar;
      FrameLayout mediaPlayerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayerTopBar == null) {
        break missingId;
      }

      id = R.id.player_arrow;
      ImageButton playerArrow = ViewBindings.findChildViewById(rootView, id);
      if (playerArrow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMediaBinding((RelativeLayout) rootView, mediaPlayerTopBar, playerArrow,
          toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
