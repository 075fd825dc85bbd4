package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the layout {@code item_trending_topic}, which is generated
 * from {@code /res/layout/item_trending_topic.xml}.
 */
public final class ItemTrendingTopicBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind throws ClassCastException unless the root is a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView title;

  /**
   * Creates a new instance of this binding class around the already-found views.
   */
  private ItemTrendingTopicBinding(@NonNull CardView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  /**
   * Returns the root view of the XML layout this binding represents.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Creates a new instance of this binding class from the given {@code LayoutInflater}. This is
   * a convenience overload of {@link #inflate(LayoutInflater, ViewGroup, boolean)}, which passes
   * {@code false} to {@code attachToParent}.
   */
  @NonNull
  public static ItemTrendingTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Creates a new instance of this binding class and inflates its root with
   * {@code R.layout.item_trending_topic}, optionally attached to the {@code parent}.
   *
   * @param inflater {@code LayoutInflater} used to inflate the root.
   * @param parent Optional hierarchy parent which the layout's root will be attached to as a child.
   * @param attachToParent Whether the inflated hierarchy should be attached to the {@code parent}.
   * If {@code false}, {@code parent} is only used to create the correct subclass of
   * {@link ViewGroup.LayoutParams} for the root node.
   */
  @NonNull
  public static ItemTrendingTopicBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout root and not parent, so bind receives the
    // CardView.
    View root = inflater.inflate(R.layout.item_trending_topic, parent, false);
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
  public static ItemTrendingTopicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.title;
      // The cast throws ClassCastException if the view with this id is not a TextView.
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only the root is cast here, after every lookup has succeeded. A wrong root type therefore
      // shows up as ClassCastException, never as the missing-view exception.
      return new ItemTrendingTopicBinding((CardView) rootView, title);
    }
    // id is the one whose lookup returned null, because it is assigned before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
