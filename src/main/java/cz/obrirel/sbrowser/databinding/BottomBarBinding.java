package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.MailWithIndicatorView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class BottomBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton bottomBarBack;

  @NonNull
  public final ImageButton bottomBarForward;

  @NonNull
  public final ImageButton bottomBarHomepage;

  @NonNull
  public final LinearLayout bottomBarLayout;

  /**
   * Typed as the app's MailWithIndicatorView, so the view with this id must be that class or the
   * cast in bind throws ClassCastException.
   */
  @NonNull
  public final MailWithIndicatorView bottomBarMail;

  @NonNull
  public final ImageButton bottomBarMenu;

  @NonNull
  public final ImageView bottomBarPanels;

  /**
   * TextSwitcher, so count text set through it swaps between its child views instead of editing
   * one label.
   */
  @NonNull
  public final TextSwitcher bottomBarPanelsCount;

  /**
   * Parent area for the panels icon and count; found by id like its children, so each of the three
   * must exist.
   */
  @NonNull
  public final FrameLayout bottomBarPanelsLayout;

  /**
   * Same object as rootView, filled in from the root rather than by lookup.
   */
  @NonNull
  public final FrameLayout bottomBarPlaceholder;

  @NonNull
  public final ImageButton bottomBarPodcast;

  /**
   * Takes the root plus eleven views in the same order bind gathers them; bottomBarPlaceholder
   * receives the root again.
   */
  private BottomBarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton bottomBarBack,
      @NonNull ImageButton bottomBarForward, @NonNull ImageButton bottomBarHomepage,
      @NonNull LinearLayout bottomBarLayout, @NonNull MailWithIndicatorView bottomBarMail,
      @NonNull ImageButton bottomBarMenu, @NonNull ImageView bottomBarPanels,
      @NonNull TextSwitcher bottomBarPanelsCount, @NonNull FrameLayout bottomBarPanelsLayout,
      @NonNull FrameLayout bottomBarPlaceholder, @NonNull ImageButton bottomBarPodcast) {
    this.rootView = rootView;
    this.bottomBarBack = bottomBarBack;
    this.bottomBarForward = bottomBarForward;
    this.bottomBarHomepage = bottomBarHomepage;
    this.bottomBarLayout = bottomBarLayout;
    this.bottomBarMail = bottomBarMail;
    this.bottomBarMenu = bottomBarMenu;
    this.bottomBarPanels = bottomBarPanels;
    this.bottomBarPanelsCount = bottomBarPanelsCount;
    this.bottomBarPanelsLayout = bottomBarPanelsLayout;
    this.bottomBarPlaceholder = bottomBarPlaceholder;
    this.bottomBarPodcast = bottomBarPodcast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches inside inflater.inflate; the view is added afterwards only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so breaking out of this block leaves id at the first
    // absent view. With bottom_bar_mail missing, the four earlier views are discarded and the
    // exception names bottom_bar_mail.
    missingId: {
      id = R.id.bottom_bar_back;
      ImageButton bottomBarBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarBack == null) {
        break missingId;
      }

      id = R.id.bottom_bar_forward;
      ImageButton bottomBarForward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarForward == null) {
        break missingId;
      }

      id = R.id.bottom_bar_homepage;
      ImageButton bottomBarHomepage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarHomepage == null) {
        break missingId;
      }

      id = R.id.bottom_bar_layout;
      LinearLayout bottomBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar_mail;
      MailWithIndicatorView bottomBarMail = (MailWithIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMail == null) {
        break missingId;
      }

      id = R.id.bottom_bar_menu;
      ImageButton bottomBarMenu = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMenu == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels;
      ImageView bottomBarPanels = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanels == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels_count;
      TextSwitcher bottomBarPanelsCount = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanelsCount == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels_layout;
      FrameLayout bottomBarPanelsLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanelsLayout == null) {
        break missingId;
      }

      // The placeholder is the root itself, cast without a null check, so it cannot trigger the
      // missing-id path; a root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout bottomBarPlaceholder = (FrameLayout) rootView;

      id = R.id.bottom_bar_podcast;
      ImageButton bottomBarPodcast = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPodcast == null) {
        break missingId;
      }

      // Reached only when all ten looked-up views are non-null; the root is cast again for the
      // rootView field.
      return new BottomBarBinding((FrameLayout) rootView, bottomBarBack, bottomBarForward,
          bottomBarHomepage, bottomBarLayout, bottomBarMail, bottomBarMenu, bottomBarPanels,
          bottomBarPanelsCount, bottomBarPanelsLayout, bottomBarPlaceholder, bottomBarPodcast);
    }
    // getResourceName converts the id that failed, giving a readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
