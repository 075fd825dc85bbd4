/*
 * Wraps the read-later list item layout. The inflate overloads turn the layout resource into a
 * view tree and hand its root to bind. bind looks up seven child views by id and passes them, with
 * the root, to the private constructor, which keeps them as final fields so callers reach them
 * directly instead of searching again. If any required child is absent, bind throws, so a binding
 * it returns has every field set to a found view.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemReadLaterBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; the background field points to this same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView iconSelection;

  @NonNull
  public final ImageView imageRlArchived;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageButton imageView3;

  @NonNull
  public final TextView itemBookmarkStoryHost;

  @NonNull
  public final TextView itemBookmarkStoryPerex;

  @NonNull
  public final TextView itemBookmarkStoryTitle;

  /**
   * Private, so instances come only from bind, after each argument has been found and checked for
   * null.
   */
  private ItemReadLaterBinding(@NonNull LinearLayout rootView,
                               @NonNull LinearLayout background,
                               @NonNull ImageView iconSelection, @NonNull ImageView imageRlArchived,
                               @NonNull ImageView imageView2, @NonNull ImageButton imageView3,
                               @NonNull TextView itemBookmarkStoryHost,
                               @NonNull TextView itemBookmarkStoryPerex,
                               @NonNull TextView itemBookmarkStoryTitle) {
    this.rootView = rootView;
    this.background = background;
    this.iconSelection = iconSelection;
    this.imageRlArchived = imageRlArchived;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.itemBookmarkStoryHost = itemBookmarkStoryHost;
    this.itemBookmarkStoryPerex = itemBookmarkStoryPerex;
    this.itemBookmarkStoryTitle = itemBookmarkStoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReadLaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is created detached and gets no layout params
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadLaterBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but attachToRoot false, so the inflater can use the parent's layout params
    // while attaching is left to the flag below; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_read_later, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadLaterBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    missingId: {
      // The background field is the root itself rather than a looked-up child; a layout whose root
      // is not a LinearLayout fails here with ClassCastException instead of the missing-view
      // error.
      LinearLayout background = (LinearLayout) rootView;

      // id is set before each lookup so that after a break it holds the id of the view just
      // missed. Checks run in field order, so if both imageView2 and the title are missing, the
      // message names R.id.imageView2.
      id = R.id.icon_selection;
      ImageView iconSelection = ViewBindings.findChildViewById(rootView, R.id.icon_selection);
      if (iconSelection == null) {
        break missingId;
      }

      id = R.id.image_rl_archived;
      ImageView imageRlArchived = ViewBindings.findChildViewById(rootView, R.id.image_rl_archived);
      if (imageRlArchived == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, R.id.imageView2);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageButton imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.item_bookmark_story_host;
      TextView itemBookmarkStoryHost = ViewBindings.findChildViewById(rootView, R.id.item_bookmark_story_host);
      if (itemBookmarkStoryHost == null) {
        break missingId;
      }

      id = R.id.item_bookmark_story_perex;
      TextView itemBookmarkStoryPerex = ViewBindings.findChildViewById(rootView, R.id.item_bookmark_story_perex);
      if (itemBookmarkStoryPerex == null) {
        break missingId;
      }

      id = R.id.item_bookmark_story_title;
      TextView itemBookmarkStoryTitle = ViewBindings.findChildViewById(rootView, R.id.item_bookmark_story_title);
      if (itemBookmarkStoryTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new ItemReadLaterBinding((LinearLayout) rootView, background, iconSelection,
          imageRlArchived, imageView2, imageView3, itemBookmarkStoryHost, itemBookmarkStoryPerex,
          itemBookmarkStoryTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
