/*
 * Binds a LinearLayout-rooted layout of four option rows, each a LinearLayout paired with a
 * TextView, to eight typed fields. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up all eight ids in a fixed order, each row followed by its text. It either
 * builds the instance with every view present or throws a NullPointerException carrying the
 * resource name of the first missing id. The fields are final and set once in the private
 * constructor, so a binding never changes which views it points to.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLessOfContentBottomSheetDialogFragmentBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row container and its text field come from distinct ids, so the row and its label are
   * separate views.
   */
  @NonNull
  public final LinearLayout lessOfContentFakeNews;

  @NonNull
  public final TextView lessOfContentFakeNewsText;

  @NonNull
  public final LinearLayout lessOfContentNotInterestedPost;

  @NonNull
  public final TextView lessOfContentNotInterestedPostText;

  @NonNull
  public final LinearLayout lessOfContentNotInterestedServer;

  @NonNull
  public final TextView lessOfContentNotInterestedServerText;

  @NonNull
  public final LinearLayout lessOfContentNotInterestedTag;

  @NonNull
  public final TextView lessOfContentNotInterestedTagText;

  /**
   * Private, so the only way in is bind, which has already checked that none of the eight views is
   * null.
   */
  private LayoutLessOfContentBottomSheetDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lessOfContentFakeNews,
      @NonNull TextView lessOfContentFakeNewsText,
      @NonNull LinearLayout lessOfContentNotInterestedPost,
      @NonNull TextView lessOfContentNotInterestedPostText,
      @NonNull LinearLayout lessOfContentNotInterestedServer,
      @NonNull TextView lessOfContentNotInterestedServerText,
      @NonNull LinearLayout lessOfContentNotInterestedTag,
      @NonNull TextView lessOfContentNotInterestedTagText) {
    this.rootView = rootView;
    this.lessOfContentFakeNews = lessOfContentFakeNews;
    this.lessOfContentFakeNewsText = lessOfContentFakeNewsText;
    this.lessOfContentNotInterestedPost = lessOfContentNotInterestedPost;
    this.lessOfContentNotInterestedPostText = lessOfContentNotInterestedPostText;
    this.lessOfContentNotInterestedServer = lessOfContentNotInterestedServer;
    this.lessOfContentNotInterestedServerText = lessOfContentNotInterestedServerText;
    this.lessOfContentNotInterestedTag = lessOfContentNotInterestedTag;
    this.lessOfContentNotInterestedTagText = lessOfContentNotInterestedTagText;
  }

  @NonNull
  public static LayoutLessOfContentBottomSheetDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLessOfContentBottomSheetDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. The inflater gets the parent only to create layout params,
    // and the view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_less_of_content_bottom_sheet_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLessOfContentBottomSheetDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block by break, and id was assigned just before that lookup,
    // so the code after the block knows which one failed. Example: if the post text view is
    // absent, the first three lookups pass, the fourth breaks, and id still holds
    // R.id.less_of_content_not_interested_post_text.
    missingId: {
      id = R.id.less_of_content_fake_news;
      // The generic lookup casts its result to the declared type, so a view of another class under
      // this id throws ClassCastException rather than being reported missing.
      LinearLayout lessOfContentFakeNews = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentFakeNews == null) {
        break missingId;
      }

      id = R.id.less_of_content_fake_news_text;
      TextView lessOfContentFakeNewsText = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentFakeNewsText == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_post;
      LinearLayout lessOfContentNotInterestedPost = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedPost == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_post_text;
      TextView lessOfContentNotInterestedPostText = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedPostText == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_server;
      LinearLayout lessOfContentNotInterestedServer = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedServer == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_server_text;
      TextView lessOfContentNotInterestedServerText = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedServerText == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_tag;
      LinearLayout lessOfContentNotInterestedTag = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedTag == null) {
        break missingId;
      }

      id = R.id.less_of_content_not_interested_tag_text;
      TextView lessOfContentNotInterestedTagText = ViewBindings.findChildViewById(rootView, id);
      if (lessOfContentNotInterestedTagText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new LayoutLessOfContentBottomSheetDialogFragmentBinding((LinearLayout) rootView,
          lessOfContentFakeNews, lessOfContentFakeNewsText, lessOfContentNotInterestedPost,
          lessOfContentNotInterestedPostText, lessOfContentNotInterestedServer,
          lessOfContentNotInterestedServerText, lessOfContentNotInterestedTag,
          lessOfContentNotInterestedTagText);
    }
    // This local String shares its name with the block label; Java keeps labels and variables
    // apart, so there is no conflict.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
