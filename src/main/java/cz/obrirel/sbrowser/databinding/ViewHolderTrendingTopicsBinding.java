package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the layout {@code view_holder_trending_topics}, which is generated
 * from {@code /res/layout/view_holder_trending_topics.xml}.
 */
public final class ViewHolderTrendingTopicsBinding implements ViewBinding {
  /**
   * Binding for view_holder_trending_topics. The root must be a RelativeLayout, or bind throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ttClose;

  @NonNull
  public final RecyclerView ttRecycler;

  @NonNull
  public final TextView viewHolderTtText;

  /**
   * Creates a new instance of this binding class around the already-found views.
   */
  private ViewHolderTrendingTopicsBinding(@NonNull RelativeLayout rootView,
                                          @NonNull ImageView ttClose, @NonNull RecyclerView ttRecycler,
                                          @NonNull TextView viewHolderTtText) {
    this.rootView = rootView;
    this.ttClose = ttClose;
    this.ttRecycler = ttRecycler;
    this.viewHolderTtText = viewHolderTtText;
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
  public static ViewHolderTrendingTopicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of this binding class and inflates its root with
   * {@code R.layout.view_holder_trending_topics}, optionally attached to the {@code parent}.
   *
   * @param inflater {@code LayoutInflater} used to inflate the root.
   * @param parent Optional hierarchy parent which the layout's root will be attached to as a child.
   * @param attachToParent Whether the inflated hierarchy should be attached to the {@code parent}.
   * If {@code false}, {@code parent} is only used to create the correct subclass of
   * {@link ViewGroup.LayoutParams} for the root node.
   */
  @NonNull
  public static ViewHolderTrendingTopicsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root and not parent, so bind casts
    // the right view.
    View root = inflater.inflate(R.layout.view_holder_trending_topics, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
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
  public static ViewHolderTrendingTopicsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Lookups stop at the first null. With both tt_close and tt_recycler missing, only tt_close
      // is reported.
      id = R.id.tt_close;
      ImageView ttClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ttClose == null) {
        break missingId;
      }

      id = R.id.tt_recycler;
      // The cast throws ClassCastException if this id refers to a view that is not a RecyclerView.
      RecyclerView ttRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ttRecycler == null) {
        break missingId;
      }

      id = R.id.view_holder_tt_text;
      TextView viewHolderTtText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderTtText == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A wrong root type therefore throws
      // ClassCastException, never the missing-view exception.
      return new ViewHolderTrendingTopicsBinding((RelativeLayout) rootView, ttClose, ttRecycler,
              viewHolderTtText);
    }
    // id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
