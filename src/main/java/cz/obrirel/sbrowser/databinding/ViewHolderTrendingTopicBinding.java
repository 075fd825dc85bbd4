package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the layout {@code view_holder_trending_topic}, which is generated
 * from {@code /res/layout/view_holder_trending_topic.xml}.
 */
public final class ViewHolderTrendingTopicBinding implements ViewBinding {
  /**
   * The root RelativeLayout is also exposed as ttRoot, so getRoot and ttRoot return the same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ttImg;

  @NonNull
  public final RelativeLayout ttRoot;

  @NonNull
  public final TextView ttTitle;

  @NonNull
  public final FrameLayout ttTrend;

  @NonNull
  public final ImageView ttTrendImg;

  /**
   * Creates a new instance of this binding class around the already-found views.
   */
  private ViewHolderTrendingTopicBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ttImg,
                                         @NonNull RelativeLayout ttRoot, @NonNull TextView ttTitle, @NonNull FrameLayout ttTrend,
                                         @NonNull ImageView ttTrendImg) {
    this.rootView = rootView;
    this.ttImg = ttImg;
    this.ttRoot = ttRoot;
    this.ttTitle = ttTitle;
    this.ttTrend = ttTrend;
    this.ttTrendImg = ttTrendImg;
  }

  /**
   * Returns the root view of the XML layout this binding represents.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a new instance of this binding class from the given {@code LayoutInflater}. This is
   * a convenience overload of {@link #inflate(LayoutInflater, ViewGroup, boolean)}, which passes
   * {@code false} to {@code attachToParent}.
   */
  @NonNull
  public static ViewHolderTrendingTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of this binding class and inflates its root with
   * {@code R.layout.view_holder_trending_topic}, optionally attached to the {@code parent}.
   *
   * @param inflater {@code LayoutInflater} used to inflate the root.
   * @param parent Optional hierarchy parent which the layout's root will be attached to as a child.
   * @param attachToParent Whether the inflated hierarchy should be attached to the {@code parent}.
   * If {@code false}, {@code parent} is only used to create the correct subclass of
   * {@link ViewGroup.LayoutParams} for the root node.
   */
  @NonNull
  public static ViewHolderTrendingTopicBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated RelativeLayout is returned, and it is what bind
    // receives.
    View root = inflater.inflate(R.layout.view_holder_trending_topic, parent, false);
    if (attachToParent) {
      // This throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of an already inflated hierarchy.
   * @param rootView View hierarchy root.
   * @return Binding object for the views of the layout.
   */
  @NonNull
  public static ViewHolderTrendingTopicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null. If tt_title and tt_trend_img are
      // both missing, only tt_title is named.
      id = R.id.tt_img;
      ImageView ttImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ttImg == null) {
        break missingId;
      }

      // This is not a lookup, so id keeps tt_img. A root that is not a RelativeLayout throws
      // ClassCastException here, before tt_title is checked.
      RelativeLayout ttRoot = (RelativeLayout) rootView;

      id = R.id.tt_title;
      TextView ttTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ttTitle == null) {
        break missingId;
      }

      id = R.id.tt_trend;
      // The cast throws ClassCastException if this id refers to a view that is not a FrameLayout.
      FrameLayout ttTrend = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ttTrend == null) {
        break missingId;
      }

      id = R.id.tt_trend_img;
      ImageView ttTrendImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ttTrendImg == null) {
        break missingId;
      }

      // ttRoot and the first argument are the same view.
      return new ViewHolderTrendingTopicBinding((RelativeLayout) rootView, ttImg, ttRoot, ttTitle,
              ttTrend, ttTrendImg);
    }
    // Resources.getResourceName throws NotFoundException if id is unknown, replacing the
    // missing-view exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
